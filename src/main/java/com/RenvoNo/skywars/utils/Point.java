/*
 * Mutable integer block coordinate with helpers to offset it by a location or another point.
 */
package com.RenvoNo.skywars.utils;

import org.bukkit.Location;

public class Point {
	
	public int x, y, z;
	
	public Point(){}
	
	public Point(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public Location relativeTo(Location loc) {
		// Adds the base block and centres x and z, e.g. point (1,2,3) at block (10,64,10) gives
		// 11.5, 66, 13.5.
		return new Location(loc.getWorld(), x+loc.getBlockX()+0.5, y+loc.getBlockY(), z+loc.getBlockZ()+0.5);
	}
	
	/**
	 * Unlike the Location overload, this shifts the point itself and returns nothing.
	 */
	public void relativeTo(Point p) {
		x+=p.x;
		y+=p.y;
		z+=p.z;
	}
	
	public static Point fromLocation(Location loc) {
		return new Point(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}
}
