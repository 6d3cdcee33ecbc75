// Stand-in for WorldEdit's MaxChangedBlocksException: an edit session went past its block limit.
package com.sk89q.worldedit;

public class MaxChangedBlocksException extends Exception {
	private static final long serialVersionUID = 1L;

	public MaxChangedBlocksException(int maxBlocks) {
		super("Edit limit of " + maxBlocks + " blocks exceeded");
	}
}
