// Stand-in for Bukkit's ChunkGenerator: block sections of a chunk, indexed [y >> 4][((y & 15) << 8) | (z << 4) | x].
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.World;

public abstract class ChunkGenerator {
	public interface BiomeGrid {
	}

	public byte[][] generateBlockSections(World world, Random random, int x, int z, BiomeGrid biomes) {
		return null;
	}
}
