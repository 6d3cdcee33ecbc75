// Stand-in for Bukkit's WorldCreator.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;

public class WorldCreator {
	private final String name;
	private ChunkGenerator generator;

	public WorldCreator(String name) {
		this.name = name;
	}

	public String name() { return name; }
	public ChunkGenerator generator() { return generator; }

	/**
	 * Environment and structure settings are ignored here; Bukkit's creator stores them.
	 */
	public WorldCreator environment(World.Environment env) { return this; }
	public WorldCreator generateStructures(boolean generate) { return this; }

	public WorldCreator generator(String pluginName) {
		Plugin p = Bukkit.getPluginManager().getPlugin(pluginName);
		generator = p == null ? null : p.getDefaultWorldGenerator(name, "");
		return this;
	}

	public World createWorld() {
		return Bukkit.createWorld(this);
	}
}
