/*
 * Keeps signs.yml from the plugin data folder in one static FileConfiguration that getConfig loads
 * on first use and reloadConfig rereads from disk. saveConfig writes the held object back and does
 * nothing until a load has happened. saveDefaultConfig creates an empty file rather than copying a
 * bundled one.
 */
package com.RenvoNo.skywars.config;

import com.RenvoNo.skywars.Skywars;
import com.RenvoNo.skywars.utils.Logger;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds signs.yml in the data folder, with the same life cycle as UserData.
 */
public class Signs {

	private static FileConfiguration config = null;
	private static File file = null;

	public static void reloadConfig() {
		if (file == null) {
			file = new File(Skywars.plugin.getDataFolder(), "signs.yml");
		}
		config = YamlConfiguration.loadConfiguration(file);
	}

	public static FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public static void saveConfig() {
		// Returns silently before any load, so nothing is written then.
		if (config == null || file == null) {
			return;
		}
		try {
			config.save(file);
		} catch (final IOException e) {
			Logger.severe("Failed to save signs.yml!");
			e.printStackTrace();
		}
	}

	public static void saveDefaultConfig() {
		if (file == null) {
			file = new File(Skywars.plugin.getDataFolder(), "signs.yml");
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (final IOException e) {
				// The failure is logged without a stack trace and not rethrown.
				Logger.severe("Could not create signs.yml!");
			}
		}
	}
}
