// Stand-in for Bukkit's World: blocks in a map (unset blocks are AIR), dropped items and spawned entities kept.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;

public class World {
	public enum Environment { NORMAL, NETHER, THE_END }

	private final String name;
	private final ChunkGenerator generator;
	private final Map<Long, Block> blocks = new HashMap<>();
	private final List<ItemStack> drops = new ArrayList<>();
	private final List<Entity> entities = new ArrayList<>();

	// Made by the host; the generator, when there is one, fills the spawn chunk.
	public World(String name, ChunkGenerator generator) {
		this.name = name;
		this.generator = generator;
		if (generator == null) return;
		// Only chunk 0,0 is ever generated here, with a null biome grid.
		byte[][] sections = generator.generateBlockSections(this, new Random(), 0, 0, null);
		for (int s = 0; sections != null && s < sections.length; s++) {
			for (int i = 0; sections[s] != null && i < sections[s].length; i++) {
				if (sections[s][i] != 0) getBlockAt(i & 15, s * 16 + (i >> 8), (i >> 4) & 15).setType(Material.getMaterial(sections[s][i]));
			}
		}
	}

	public String getName() { return name; }
	public ChunkGenerator getGenerator() { return generator; }
	public int getMaxHeight() { return 256; }

	public Location getSpawnLocation() {
		// Always 0,64,0 here; Bukkit keeps a settable spawn per world.
		return new Location(this, 0, 64, 0);
	}

	public Block getBlockAt(int x, int y, int z) {
		long key = ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
		return blocks.computeIfAbsent(key, k -> new Block(this, x, y, z));
	}

	public void dropItem(Location loc, ItemStack item) {
		drops.add(item);
	}

	// What lies on the ground in this world.
	public List<ItemStack> getDrops() { return drops; }

	public Entity spawnEntity(Location loc, EntityType type) {
		// Every type spawns a Firework here.
		Entity e = new Firework(loc);
		entities.add(e);
		return e;
	}

	public List<Entity> getEntities() { return entities; }

	public void setPVP(boolean pvp) {}
	/**
	 * Always true, even for unknown rules; these settings are all ignored here.
	 */
	public boolean setGameRuleValue(String rule, String value) { return true; }
	public void setDifficulty(Difficulty d) {}
	public void setSpawnFlags(boolean monsters, boolean animals) {}
	public void setStorm(boolean storm) {}
	public void setThundering(boolean thundering) {}
	public void setWeatherDuration(int duration) {}
	public void setKeepSpawnInMemory(boolean keep) {}
	public void setTicksPerAnimalSpawns(int ticks) {}
	public void setTicksPerMonsterSpawns(int ticks) {}
	public void setAutoSave(boolean autoSave) {}
}
