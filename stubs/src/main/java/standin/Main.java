// Stand-in for the server's start: loads the plugin jar and reads, line by line, what players and the console do.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

import net.milkbowl.vault.economy.Economy;

public class Main {
	public static void main(String[] args) throws Exception {
		Host host = new Host();
		host.load(new File(args[0]));
		host.tick(1);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			try {
				run(host, line.trim().split(" +"), line.trim());
			} catch (RuntimeException e) {
				System.out.println("Could not do '" + line + "': " + e);
			}
		}
		host.stop();
		System.exit(0);
	}

	private static void run(Host host, String[] w, String line) {
		if (w[0].startsWith("/")) {
			host.command(host.getConsole(), line);
		} else if (w[0].equals("tick")) {
			host.tick(i(w[1]));
		} else if (w[0].equals("block")) {
			World world = host.getWorld(w[1]);
			System.out.println(world == null ? "No world " + w[1] : world.getBlockAt(i(w[2]), i(w[3]), i(w[4])).getType().toString());
		} else if (w[0].equals("connect")) {
			host.connect(w[1]);
		} else if (Arrays.asList("quit", "op", "perm", "money").contains(w[0])) {
			Player p = player(host, w[1]);
			if (w[0].equals("quit")) host.quit(p);
			else if (w[0].equals("op")) p.setOp(true);
			else if (w[0].equals("perm")) p.addPermission(w[2]);
			else host.getServicesManager().getRegistration(Economy.class).getProvider().depositPlayer(p, Double.parseDouble(w[2]));
		} else {
			act(host, player(host, w[0]), w, line.substring(line.indexOf(' ') + 1));
		}
	}

	private static void act(Host host, Player p, String[] w, String rest) {
		switch (w[1]) {
		case "say": host.chat(p, rest.substring(rest.indexOf(' ') + 1)); break;
		case "open": host.open(p, i(w[2]), i(w[3]), i(w[4])); break;
		case "break": host.breakBlock(p, i(w[2]), i(w[3]), i(w[4])); break;
		case "place": host.place(p, i(w[2]), i(w[3]), i(w[4]), Material.valueOf(w[5].toUpperCase())); break;
		case "sign":
			String[] parts = rest.split(" +", 5);
			host.sign(p, i(w[2]), i(w[3]), i(w[4]), Arrays.copyOf((parts.length > 4 ? parts[4] : "").split("\\|", -1), 4));
			break;
		case "move": host.move(p, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])); break;
		case "die": host.die(p, w.length > 2 ? player(host, w[2]) : null); break;
		case "where":
			System.out.println(p.getName() + " is in " + p.getWorld().getName() + " at " + p.getLocation().getX() + " " + p.getLocation().getY()
					+ " " + p.getLocation().getZ() + ", " + p.getGameMode() + ", inventory " + items(p));
			break;
		default:
			if (!w[1].startsWith("/")) throw new IllegalArgumentException("unknown line");
			host.command(p, rest);
		}
	}

	private static Player player(Host host, String name) {
		Player p = host.getPlayer(name);
		if (p == null) throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	private static String items(Player p) {
		StringBuilder sb = new StringBuilder("[");
		for (Object is : p.getInventory().getContents()) {
			if (is != null) sb.append(sb.length() > 1 ? ", " : "").append(is);
		}
		return sb.append("]").toString();
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}
}
