// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.generator.ChunkGenerator;

public interface Plugin {
	String getName();

	File getDataFolder();

	FileConfiguration getConfig();

	ChunkGenerator getDefaultWorldGenerator(String worldName, String id);

	void onEnable();

	void onDisable();
}
