// Stand-in for WorldEdit's EditSession: writes blocks into a world, up to a limit of changes.
package com.sk89q.worldedit;

import org.bukkit.Material;
import org.bukkit.block.Block;

import com.sk89q.worldedit.blocks.BaseBlock;

public class EditSession {
	private final LocalWorld world;
	private final int maxBlocks;
	private int changed;

	public EditSession(LocalWorld world, int maxBlocks) {
		this.world = world;
		this.maxBlocks = maxBlocks;
	}

	public boolean setBlock(Vector pos, BaseBlock block) throws MaxChangedBlocksException {
		if (maxBlocks >= 0 && changed >= maxBlocks) throw new MaxChangedBlocksException(maxBlocks);
		changed++;
		Block b = world.getWorld().getBlockAt(pos.getBlockX(), pos.getBlockY(), pos.getBlockZ());
		Material m = Material.getMaterial(block.getId());
		b.setType(m == null ? Material.AIR : m);
		b.setData((byte) block.getData());
		// Always true here, while WorldEdit's returns whether the block changed.
		return true;
	}
}
