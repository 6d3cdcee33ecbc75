// Stand-in for the Minecraft server: worlds, players, plugins, commands, events and the tick scheduler.
package standin;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;

/**
 * Everything runs on the calling thread: each event, command and scheduled task runs synchronously
 * inside the method that causes it, and time passes only when tick is called, unlike a running
 * server with its own tick loop and threads.
 */
public class Host {
	private static Host current;

	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final List<World> worlds = new ArrayList<>();
	private final List<Player> players = new ArrayList<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<JavaPlugin, File> sources = new HashMap<>();
	private final Map<BukkitRunnable, Plugin> owners = new HashMap<>();
	private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
	private final List<String> log = new ArrayList<>();
	private final Logger logger = Logger.getAnonymousLogger();
	private final Console console = new Console();
	private final Thread main = Thread.currentThread();
	private long tick;

	// The server console: it has every permission and keeps what it is sent.
	public static class Console implements CommandSender {
		private final List<String> messages = new ArrayList<>();

		public void sendMessage(String message) {
			messages.add(message);
			System.out.println("[CONSOLE] " + ChatColor.stripColor(message));
		}

		public boolean hasPermission(String node) { return true; }
		public String getName() { return "CONSOLE"; }
		public List<String> getMessages() { return messages; }
	}

	// Boots in the working directory, the server root: the default world "world", Vault and WorldEdit.
	public Host() {
		current = this;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) {
				String line = "[" + r.getLevel() + "] " + r.getMessage();
				log.add(line);
				System.out.println(line);
				if (r.getThrown() != null) r.getThrown().printStackTrace(System.out);
			}

			public void flush() {}

			public void close() {}
		});
		createWorld(new WorldCreator("world"));
		enable(new Vault(), "Vault");
		enable(new WorldEditPlugin(), "WorldEdit");
	}

	public static Host current() { return current; }

	public PluginManager getPluginManager() { return pluginManager; }
	public ServicesManager getServicesManager() { return servicesManager; }
	public Logger getLogger() { return logger; }
	public List<String> getLog() { return log; }
	public Console getConsole() { return console; }
	public List<World> getWorlds() { return new ArrayList<>(worlds); }
	public Collection<Player> getOnlinePlayers() { return new ArrayList<>(players); }

	public World getWorld(String name) {
		for (World w : worlds) {
			if (w.getName().equals(name)) return w;
		}
		return null;
	}

	// Worlds are made on the thread that made the host, each with its folder under the server root.
	public World createWorld(WorldCreator creator) {
		if (Thread.currentThread() != main) throw new IllegalStateException("Asynchronous world creation!");
		World w = getWorld(creator.name());
		if (w != null) return w;
		logger.info("Preparing level \"" + creator.name() + "\"");
		new File(creator.name()).mkdirs();
		w = new World(creator.name(), creator.generator());
		worlds.add(w);
		return w;
	}

	public boolean unloadWorld(World world) {
		return worlds.remove(world);
	}

	// Loads a plugin from its jar, or from a folder of classes, in a class loader of its own, and enables it.
	public JavaPlugin load(File jarOrFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jarOrFolder.toURI().toURL()}, Host.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					if (c != null) return c;
					try {
						return findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		URL description = loader.findResource("plugin.yml");
		if (description == null) throw new IllegalArgumentException(jarOrFolder + " holds no plugin.yml");
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(description.openStream(), StandardCharsets.UTF_8));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(yml.getString("main")).getDeclaredConstructor().newInstance();
		ConfigurationSection commands = yml.getConfigurationSection("commands");
		// Only main, name and command names are read from plugin.yml; dependencies and load order
		// are not honored, so plugins load in the order they are passed in.
		plugin.init(yml.getString("name"), commands == null ? Collections.<String>emptySet() : commands.getKeys(false));
		sources.put(plugin, jarOrFolder);
		enable(plugin, yml.getString("name"));
		return plugin;
	}

	private void enable(JavaPlugin plugin, String name) {
		if (plugin.getName() == null) plugin.init(name, Collections.<String>emptySet());
		pluginManager.addPlugin(plugin);
		plugins.add(plugin);
		logger.info("[" + name + "] Enabling " + name);
		try {
			plugin.onEnable();
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Error occurred while enabling " + name, t);
		}
	}

	// Disables every plugin, the last loaded first, with its listeners and tasks.
	public void stop() {
		List<JavaPlugin> list = new ArrayList<>(plugins);
		Collections.reverse(list);
		for (JavaPlugin p : list) {
			logger.info("[" + p.getName() + "] Disabling " + p.getName());
			p.onDisable();
			pluginManager.unregisterEvents(p);
			for (Map.Entry<BukkitRunnable, Plugin> e : new ArrayList<>(owners.entrySet())) {
				if (e.getValue() == p) cancel(e.getKey());
			}
		}
	}

	// Disables every plugin, then enables them again, each loaded plugin anew from its file.
	public void reload() {
		stop();
		for (JavaPlugin p : new ArrayList<>(plugins)) {
			plugins.remove(p);
			try {
				if (sources.containsKey(p)) load(sources.get(p));
				else enable(p, p.getName());
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Could not load " + p.getName(), e);
			}
		}
	}

	// Runs "/name args" for the sender, as the executor of the plugin command of that name.
	public void command(CommandSender sender, String line) {
		// Matches command names only, not the aliases from plugin.yml that the server also
		// accepts.
		String[] parts = line.trim().replaceFirst("^/", "").split(" +");
		for (JavaPlugin p : plugins) {
			for (PluginCommand c : p.getCommands().values()) {
				if (c.getName().equalsIgnoreCase(parts[0])) {
					c.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
					return;
				}
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	public <T extends Event> T call(T event) {
		pluginManager.callEvent(event);
		return event;
	}

	public Player connect(String name) {
		Player p = new Player(name, worlds.get(0).getSpawnLocation());
		players.add(p);
		call(new PlayerJoinEvent(p));
		return p;
	}

	public void quit(Player p) {
		call(new PlayerQuitEvent(p));
		players.remove(p);
	}

	public Player getPlayer(String name) {
		for (Player p : players) {
			if (p.getName().equalsIgnoreCase(name)) return p;
		}
		return null;
	}

	public void chat(Player p, String text) {
		// Fired on the caller's thread, where the server fires player chat off the main thread.
		if (!call(new AsyncPlayerChatEvent(p, text)).isCancelled()) Bukkit.broadcastMessage("<" + p.getName() + "> " + text);
	}

	// Right-clicks the block; an open chest shows its contents to the player.
	public void open(Player p, int x, int y, int z) {
		Block b = p.getWorld().getBlockAt(x, y, z);
		// Listing the contents as a chat message stands in for opening the chest window.
		if (!call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, b)).isCancelled() && b.getType() == Material.CHEST) {
			List<ItemStack> items = new ArrayList<>();
			for (ItemStack is : b.getInventory().getContents()) {
				if (is != null) items.add(is);
			}
			p.sendMessage(b.getInventory().getName() + ": " + items);
		}
	}

	// Breaks the block; a chest drops its contents.
	public void breakBlock(Player p, int x, int y, int z) {
		Block b = p.getWorld().getBlockAt(x, y, z);
		if (call(new BlockBreakEvent(b, p)).isCancelled()) return;
		if (b.getType() == Material.CHEST) {
			for (ItemStack is : b.getInventory().getContents()) {
				if (is != null) b.getWorld().dropItem(b.getLocation(), is);
			}
		}
		b.setType(Material.AIR);
	}

	// Sets the block, then asks the plugins; a cancelled place puts the old block back, as the server does.
	public void place(Player p, int x, int y, int z, Material m) {
		Block b = p.getWorld().getBlockAt(x, y, z);
		Material old = b.getType();
		b.setType(m);
		if (call(new BlockPlaceEvent(b, p)).isCancelled()) b.setType(old);
	}

	public void sign(Player p, int x, int y, int z, String[] lines) {
		Block b = p.getWorld().getBlockAt(x, y, z);
		if (b.getType() != Material.SIGN_POST && b.getType() != Material.WALL_SIGN) b.setType(Material.SIGN_POST);
		// Fewer than four lines are padded with null, where the server passes empty strings.
		SignChangeEvent e = call(new SignChangeEvent(b, p, Arrays.copyOf(lines, 4)));
		if (!e.isCancelled()) b.setLines(e.getLines());
	}

	// Moves the player; a teleport made by a handler stands.
	public void move(Player p, double x, double y, double z) {
		Location from = p.getLocation();
		Location to = new Location(p.getWorld(), x, y, z, from.getYaw(), from.getPitch());
		int teleports = p.getTeleports();
		boolean cancelled = call(new PlayerMoveEvent(p, from, to)).isCancelled();
		// A cancelled move leaves the player where they were, with no teleport back to the from
		// location as the server makes.
		if (!cancelled && p.getTeleports() == teleports) p.teleport(to);
	}

	public void die(Player p, Player killer) {
		// Only the killer is set; health, drops and respawn are left as they were.
		p.setKiller(killer);
		String message = killer == null ? p.getName() + " died" : p.getName() + " was slain by " + killer.getName();
		PlayerDeathEvent e = call(new PlayerDeathEvent(p, message));
		if (e.getDeathMessage() != null) Bukkit.broadcastMessage(e.getDeathMessage());
	}

	// A period of 0 runs the task once.
	public void schedule(BukkitRunnable task, Plugin plugin, long delay, long period) {
		owners.put(task, plugin);
		tasks.put(task, new long[] {tick + Math.max(delay, 1), period});
	}

	public void cancel(BukkitRunnable task) {
		owners.remove(task);
		tasks.remove(task);
	}

	// Lets n server ticks pass, running each task that is due.
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			tick++;
			List<Map.Entry<BukkitRunnable, long[]>> due = new ArrayList<>(tasks.entrySet());
			for (Map.Entry<BukkitRunnable, long[]> e : due) {
				if (!tasks.containsKey(e.getKey()) || e.getValue()[0] > tick) continue;
				if (e.getValue()[1] > 0) e.getValue()[0] += e.getValue()[1];
				else cancel(e.getKey());
				try {
					e.getKey().run();
				} catch (Throwable t) {
					logger.log(Level.WARNING, "Task " + e.getKey().getClass().getName() + " generated an exception", t);
				}
			}
		}
	}
}
