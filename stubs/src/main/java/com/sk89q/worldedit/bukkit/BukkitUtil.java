// Stand-in for WorldEdit's BukkitUtil: turns a Bukkit world into a LocalWorld.
package com.sk89q.worldedit.bukkit;

import org.bukkit.World;

import com.sk89q.worldedit.LocalWorld;

public class BukkitUtil {
	private BukkitUtil() {}

	public static LocalWorld getLocalWorld(World world) {
		return new LocalWorld(world);
	}
}
