// Stand-in for WorldEdit's Selection: a region of a Bukkit world.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;

import com.sk89q.worldedit.Vector;

public interface Selection {
	int getWidth();

	int getHeight();

	int getLength();

	Vector getNativeMinimumPoint();

	Vector getNativeMaximumPoint();

	boolean contains(Location loc);
}
