// Stand-in for Bukkit's Sign: four lines, written to the block by update().
package org.bukkit.block;

public class Sign extends BlockState {
	private final String[] lines;

	public Sign(Block block) {
		super(block);
		lines = block.getLines();
	}

	public String getLine(int index) { return lines[index]; }
	public void setLine(int index, String line) { lines[index] = line; }

	public boolean update() {
		block.setLines(lines);
		return true;
	}
}
