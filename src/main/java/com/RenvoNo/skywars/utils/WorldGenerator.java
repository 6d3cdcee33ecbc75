package com.RenvoNo.skywars.utils;

import java.util.Random;

import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

/**
 * Generates empty chunks: the Skywars world is void and maps are pasted into it.
 */
public class WorldGenerator extends ChunkGenerator {

	@Override
	public byte[][] generateBlockSections(World world, Random random, int x, int z, BiomeGrid biomes) {
		// One null section per 16 block rows, all left as air. For example, a max height of 256
		// gives 16 entries.
		return new byte[world.getMaxHeight() / 16][];
	}
}
