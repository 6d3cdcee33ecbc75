// Stand-in for WorldEdit's CuboidClipboard: a box of blocks that can be pasted into a world.
package com.sk89q.worldedit;

import com.sk89q.worldedit.blocks.BaseBlock;

public class CuboidClipboard {
	private static final BaseBlock AIR = new BaseBlock(0, 0);
	private final BaseBlock[][][] blocks;
	private Vector offset = new Vector(0, 0, 0);
	private Vector origin = new Vector(0, 0, 0);

	public CuboidClipboard(Vector size) {
		blocks = new BaseBlock[size.getBlockX()][size.getBlockY()][size.getBlockZ()];
	}

	public int getWidth() { return blocks.length; }
	public int getHeight() { return blocks.length == 0 ? 0 : blocks[0].length; }
	public int getLength() { return getHeight() == 0 ? 0 : blocks[0][0].length; }

	public BaseBlock getBlock(Vector pos) {
		BaseBlock b = blocks[pos.getBlockX()][pos.getBlockY()][pos.getBlockZ()];
		return b == null ? AIR : b;
	}

	public void setBlock(Vector pos, BaseBlock block) {
		blocks[pos.getBlockX()][pos.getBlockY()][pos.getBlockZ()] = block;
	}

	public void setOffset(Vector offset) { this.offset = offset; }
	public void setOrigin(Vector origin) { this.origin = origin; }

	public void paste(EditSession es, Vector newOrigin, boolean noAir) throws MaxChangedBlocksException {
		int bx = (int) Math.floor(newOrigin.getX() + offset.getX());
		int by = (int) Math.floor(newOrigin.getY() + offset.getY());
		int bz = (int) Math.floor(newOrigin.getZ() + offset.getZ());
		for (int x = 0; x < getWidth(); x++) {
			for (int y = 0; y < getHeight(); y++) {
				for (int z = 0; z < getLength(); z++) {
					BaseBlock b = getBlock(new Vector(x, y, z));
					if (noAir && b.getId() == 0) continue;
					es.setBlock(new Vector(bx + x, by + y, bz + z), b);
				}
			}
		}
	}
}
