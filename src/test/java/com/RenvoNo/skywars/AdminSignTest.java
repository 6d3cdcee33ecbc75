/*
 * Covers the two admin paths: /swadmin, which only skywars.admin may use, and join signs, which
 * only a mod may register. Both write into the data folder, and each test rereads those files and
 * restarts the server to check what survives an enable.
 */
package com.RenvoNo.skywars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.TreeSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

public class AdminSignTest extends ServerTest {

	/**
	 * Reads the file fresh from disk each time, so the assertions see what the plugin saved and
	 * not a cached copy.
	 */
	private YamlConfiguration yml(String name) {
		return YamlConfiguration.loadConfiguration(new File(data, name));
	}

	@Test
	public void sethubIsWhereLeavingPlayersArriveAfterTheNextEnable() throws Exception {
		enable(true);
		Player bob = host.connect("Bob");
		host.command(bob, "/swadmin help");
		assertEquals("You don't have permission to do this!", last(bob.getMessages()));
		Player a = host.connect("Alice");
		a.addPermission("skywars.admin");
		host.command(a, "/swadmin help");
		assertTrue(said(a.getMessages(), "/SWadmin Sethub - Sets the hub spawn."));
		host.command(a, "/swadmin hub");
		// Unknown subcommands get this reply even for an admin.
		assertEquals("Command not recognized. Type /SWadmin Help for help.", last(a.getMessages()));
		host.move(a, 5, 70, 5);
		host.command(a, "/swadmin sethub");
		// The saved hub is "x y z world", for example 5.0 70.0 5.0 in world.
		assertEquals("5.0 70.0 5.0 world", yml("games.yml").getString("hub"));

		// The hub is read at enable, so Carol only arrives there after the reload.
		host.reload();
		Player c = join("Carol");
		host.command(c, "/sw leave");
		Location l = c.getLocation();
		assertEquals("world 5.0 70.0 5.0", l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ());
	}

	private String lines(Block b) {
		// Lets 20 ticks pass before reading, so the sign shows its refreshed text.
		host.tick(20);
		return ChatColor.stripColor(String.join("|", b.getLines()));
	}

	@Test
	public void joinSignsFollowTheirMapsGameAndComeBackAfterARestart() throws Exception {
		enable(true);
		Player bob = host.connect("Bob");
		// Bob has no mod permission, so this sign is not registered, as the single key checked
		// below shows.
		host.sign(bob, 0, 65, 0, new String[] {"[skywars]", "arena", "", ""});
		Player m = host.connect("Mod");
		m.addPermission("skywars.mod");
		host.sign(m, 0, 65, 1, new String[] {"[skywars]", "nope", "", ""});
		assertTrue(said(m.getMessages(), "'nope' is not an existing map!"));
		// The map name matches regardless of case and is stored in lower case.
		host.sign(m, 0, 65, 2, new String[] {"[skywars]", "ARENA", "", ""});
		assertEquals("Succesfully registered a new Join Sign for map arena!", last(m.getMessages()));
		assertEquals(Collections.singleton("0/65/2/world"), yml("signs.yml").getConfigurationSection("signs").getKeys(false));
		Block b = host.getWorld("world").getBlockAt(0, 65, 2);
		assertEquals("[Skywars]|arena|0/4|Waiting", lines(b));
		Player a = join("Alice");
		assertEquals("[Skywars]|arena|1/4|Waiting", lines(b));
		a.setOp(true);
		host.command(a, "/sw start");
		assertEquals("[Skywars]|arena|1/4|In game", lines(b));
		host.command(a, "/sw leave");
		assertEquals("[Skywars]|arena|0/4|Waiting", lines(b));

		// Adds entries by hand: one in an unknown world, one where no sign block stands, one for
		// an unknown map and one with the name in upper case.
		YamlConfiguration y = yml("signs.yml");
		y.set("signs.1/65/1/nowhere", "arena");
		y.set("signs.0/65/3/world", "arena");
		for (int z = 4; z < 6; z++) host.getWorld("world").getBlockAt(0, 65, z).setType(Material.SIGN_POST);
		y.set("signs.0/65/4/world", "gone");
		y.set("signs.0/65/5/world", "ARENA");
		y.save(new File(data, "signs.yml"));
		host.reload();
		join("Dan");
		assertEquals("[Skywars]|arena|1/4|Waiting", lines(b));
		assertEquals(lines(b), lines(host.getWorld("world").getBlockAt(0, 65, 5)));
		assertFalse(said(host.getLog(), "generated an exception"));
		// After the restart the unknown-world entry and the one without a sign block are gone,
		// while the unknown-map entry stays.
		assertEquals("[0/65/2/world, 0/65/4/world, 0/65/5/world]", new TreeSet<>(yml("signs.yml").getConfigurationSection("signs").getKeys(false)).toString());
	}
}
