// Stand-in for Bukkit's Chest: the block's live inventory and the metadata the host set on the block.
package org.bukkit.block;

import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.metadata.MetadataValue;

public class Chest extends BlockState {
	public Chest(Block block) {
		super(block);
	}

	public Inventory getInventory() { return block.getInventory(); }
	public boolean hasMetadata(String key) { return block.hasMetadata(key); }
	public List<MetadataValue> getMetadata(String key) { return block.getMetadata(key); }
}
