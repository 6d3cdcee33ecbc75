// Stand-in for Bukkit's Block: one position of a world with its type, data, chest inventory, sign lines and metadata.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.metadata.MetadataValue;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data;
	private Inventory inventory;
	private String inventoryName = "Chest";
	private String[] lines = {"", "", "", ""};
	private final Map<String, MetadataValue> metadata = new HashMap<>();

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Material getType() { return type; }
	public byte getData() { return data; }
	public void setData(byte data) { this.data = data; }

	public void setType(Material type) {
		if (type != this.type) {
			inventory = null;
			lines = new String[] {"", "", "", ""};
		}
		this.type = type;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public BlockState getState() {
		if (type == Material.CHEST) return new Chest(this);
		if (type == Material.SIGN_POST || type == Material.WALL_SIGN) return new Sign(this);
		return new BlockState(this);
	}

	// The chest's one live inventory.
	public Inventory getInventory() {
		if (inventory == null) inventory = new Inventory(27, inventoryName);
		return inventory;
	}

	// Names the chest's inventory, as the host lets a player do.
	public void setInventoryName(String name) {
		inventoryName = name;
		inventory = null;
	}

	public String[] getLines() { return lines.clone(); }
	public void setLines(String[] lines) { this.lines = lines.clone(); }

	/**
	 * One value per key here, so a later set replaces an earlier one whatever plugin owns it;
	 * Bukkit keeps one per owning plugin.
	 */
	public void setMetadata(String key, MetadataValue value) { metadata.put(key, value); }
	public boolean hasMetadata(String key) { return metadata.containsKey(key); }

	/**
	 * So this list never has more than one element.
	 */
	public List<MetadataValue> getMetadata(String key) {
		List<MetadataValue> values = new ArrayList<>();
		if (metadata.containsKey(key)) values.add(metadata.get(key));
		return values;
	}
}
