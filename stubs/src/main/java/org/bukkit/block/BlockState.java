// Stand-in for Bukkit's BlockState: a snapshot of a block, equal to another of the same world, position and type.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class BlockState {
	protected final Block block;
	private final Material type;

	public BlockState(Block block) {
		this.block = block;
		this.type = block.getType();
	}

	public Block getBlock() { return block; }
	public World getWorld() { return block.getWorld(); }
	public Location getLocation() { return block.getLocation(); }
	public Material getType() { return type; }

	@Override
	public boolean equals(Object o) {
		// The data value is not compared here, unlike Bukkit's block states, which also compare
		// it.
		if (!(o instanceof BlockState)) return false;
		BlockState s = (BlockState) o;
		return s.getWorld() == getWorld() && s.block.getX() == block.getX() && s.block.getY() == block.getY()
				&& s.block.getZ() == block.getZ() && s.type == type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getWorld().getName(), block.getX(), block.getY(), block.getZ(), type);
	}
}
