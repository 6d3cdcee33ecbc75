// Stand-in for WorldEdit's LocalWorld: WorldEdit's handle on a Bukkit world.
package com.sk89q.worldedit;

import org.bukkit.World;

public class LocalWorld {
	private final World world;

	public LocalWorld(World world) {
		this.world = world;
	}

	public World getWorld() { return world; }
}
