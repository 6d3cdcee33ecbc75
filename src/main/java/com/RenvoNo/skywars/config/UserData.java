/*
 * Keeps one record per player in userdata.yml in the plugin's data folder, keyed by the UUID
 * string, with the player's name and a list of kit config names. The file is loaded lazily on the
 * first getConfig call. Every method that changes a record saves the whole file straight away.
 */
package com.RenvoNo.skywars.config;

import com.RenvoNo.skywars.Skywars;
import com.RenvoNo.skywars.kit.Kit;
import com.RenvoNo.skywars.kit.KitManager;
import com.RenvoNo.skywars.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class UserData {

	private static FileConfiguration config = null;
	private static File file = null;

	/**
	 * Rereading the file replaces the cached configuration, so changes made since the last
	 * saveConfig are discarded.
	 */
	public static void reloadConfig() {
		if (file == null) {
			file = new File(Skywars.plugin.getDataFolder(), "userdata.yml");
		}
		config = YamlConfiguration.loadConfiguration(file);

	}

	public static FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/**
	 * Before the first load there is nothing to write, so this returns without touching the disk.
	 */
	public static void saveConfig() {
		if (config == null || file == null) {
			return;
		}
		try {
			config.save(file);
		} catch (final IOException e) {
			Logger.severe("Failed to save userdata.yml!");
			e.printStackTrace();
		}
	}

	public static void saveDefaultConfig() {
		if (file == null) {
			file = new File(Skywars.plugin.getDataFolder(), "userdata.yml");
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (final IOException e) {
				Logger.severe("Could not create userdata.yml!");
			}
		}
	}

	/**
	 * Names that KitManager cannot resolve are skipped, so the result can be shorter than the
	 * stored list. A player with no record gets an empty list.
	 */
	public static List<Kit> getOwnedKits(final Player p) {
		final String uuid = p.getUniqueId().toString();
		final List<String> kitNames = getConfig().getStringList(uuid + ".kits");

		final List<Kit> kits = new ArrayList<>();
		for (final String name : kitNames) {
			final Kit k = KitManager.getByConfigName(name);
			if (k != null) { kits.add(k); }
		}

		return kits;
	}

	public static List<String> getOwnedKitsConfigNames(final Player p) {
		final String uuid = p.getUniqueId().toString();
		return getConfig().getStringList(uuid + ".kits");
	}

	public static void setKitsOwned(final List<String> confNames, final Player p) {
		final String uuid = p.getUniqueId().toString();
		getConfig().set(uuid + ".kits", confNames);
		saveConfig();
	}

	/**
	 * A known UUID only has its name updated. A new UUID gets its name and an empty kit list and
	 * is saved.
	 */
	public static void register(final Player p) {
		final String uuid = p.getUniqueId().toString();
		final String name = p.getName();

		if (getConfig().contains(uuid)) {

			final String oldName = getConfig().getString(uuid + ".name");
			// A change only in case is not written. A record with no name yet fails this check and
			// gets one.
			if (!name.equalsIgnoreCase(oldName)) {
				getConfig().set(uuid + ".name", name);
				saveConfig();
			}

			return;
		}

		getConfig().set(uuid + ".name", name);
		getConfig().set(uuid + ".kits", new ArrayList<String>());
		saveConfig();
	}
}
