// Stand-in for WorldEdit's CuboidSelection: the block box between two corners in one world.
package com.sk89q.worldedit.bukkit.selections;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;

import com.sk89q.worldedit.Vector;

public class CuboidSelection implements Selection {
	private final World world;
	private final int minX, minY, minZ, maxX, maxY, maxZ;

	public CuboidSelection(World world, Location a, Location b) {
		this.world = world;
		minX = Math.min(a.getBlockX(), b.getBlockX());
		minY = Math.min(a.getBlockY(), b.getBlockY());
		minZ = Math.min(a.getBlockZ(), b.getBlockZ());
		maxX = Math.max(a.getBlockX(), b.getBlockX());
		maxY = Math.max(a.getBlockY(), b.getBlockY());
		maxZ = Math.max(a.getBlockZ(), b.getBlockZ());
	}

	public int getWidth() { return maxX - minX + 1; }
	public int getHeight() { return maxY - minY + 1; }
	public int getLength() { return maxZ - minZ + 1; }
	public Vector getNativeMinimumPoint() { return new Vector(minX, minY, minZ); }
	public Vector getNativeMaximumPoint() { return new Vector(maxX, maxY, maxZ); }

	public boolean contains(Location loc) {
		if (loc == null || !Objects.equals(world, loc.getWorld())) return false;
		int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();
		return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
	}
}
