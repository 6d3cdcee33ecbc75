// Stand-in for Bukkit's Firework entity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework implements Entity {
	private final Location location;
	private FireworkMeta meta = new FireworkMeta();

	public Firework(Location location) {
		this.location = location.clone();
	}

	public Location getLocation() { return location.clone(); }
	/**
	 * Gives the held meta itself, not a copy as the server does.
	 */
	public FireworkMeta getFireworkMeta() { return meta; }
	public void setFireworkMeta(FireworkMeta meta) { this.meta = meta; }
}
