// Stand-in for Bukkit's static server access, answered by the running stand-in host.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

import standin.Host;

public final class Bukkit {
	private Bukkit() {}

	public static PluginManager getPluginManager() { return Host.current().getPluginManager(); }
	public static ServicesManager getServicesManager() { return Host.current().getServicesManager(); }
	public static World getWorld(String name) { return Host.current().getWorld(name); }
	public static List<World> getWorlds() { return Host.current().getWorlds(); }
	public static World createWorld(WorldCreator creator) { return Host.current().createWorld(creator); }
	/**
	 * save is ignored here, unlike Bukkit.
	 */
	public static boolean unloadWorld(World world, boolean save) { return Host.current().unloadWorld(world); }
	public static Collection<Player> getOnlinePlayers() { return Host.current().getOnlinePlayers(); }
	public static Logger getLogger() { return Host.current().getLogger(); }
	public static void reload() { Host.current().reload(); }

	/**
	 * Bukkit also logs this and checks a permission; here every online player gets it.
	 */
	public static int broadcastMessage(String message) {
		Collection<Player> players = getOnlinePlayers();
		for (Player p : players) {
			p.sendMessage(message);
		}
		return players.size();
	}
}
