package com.RenvoNo.skywars.schematic;

import com.RenvoNo.skywars.Skywars;
import com.RenvoNo.skywars.utils.Logger;
import com.RenvoNo.skywars.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds every map loaded from the schematic folder for the plugin's lifetime.
 */
public class MapCache {

	private static List<Map> maps = new ArrayList<Map>();
	// init and removeMap share the class lock, so a spawn-detection thread that drops a map waits
	// until init has added it.
	public static synchronized void init() {
		for(File f : Skywars.plugin.getSchematicFolder().listFiles()) {
			if(f.getName().endsWith(".schematic") && f.isFile()) {
				// Each Map constructor may start its own spawn-detection thread, so the count
				// logged below can include maps later removed.
				maps.add(new Map(f));
			}
		}
		if(maps.size() == 1) {
			Logger.info("Loaded "+maps.size()+" map.");
		}else {
			Logger.info("Loaded "+maps.size()+" maps.");
		}
	}
	public static Map getMap(String name) {
		for(Map m : maps) {
			if(m.getName().equals(name)) {
				return m;
			}
		}
		return null;
	}
	public static List<Map> getMaps() {
		return maps;
	}
	public static Map getRandomMap() {
		// Throws IllegalArgumentException when no maps are loaded; check mapsAvailable first.
		return maps.get(Utils.RANDOM.nextInt(maps.size()));
	}
	public static boolean mapsAvailable() {
		return !maps.isEmpty();
	}
	protected static synchronized void removeMap(String name) {
		for(int i = 0; i < maps.size(); i++) {
			Map m = maps.get(i);
			// Matches case-insensitively, unlike getMap, and removes only the first match.
			if(m.getName().equalsIgnoreCase(name)) {
				maps.remove(i);
				break;
			}
		}
	}
}
