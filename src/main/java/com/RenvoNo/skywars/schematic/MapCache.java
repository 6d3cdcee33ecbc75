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
	public static void init() {
		for(File f : Skywars.plugin.getSchematicFolder().listFiles()) {
			if(f.getName().endsWith(".schematic") && f.isFile()) {
				// Each Map constructor may schedule its own spawn detection, so the count logged
				// below can include maps later removed. A file that cannot be loaded is skipped.
				try {
					maps.add(new Map(f));
				} catch (IllegalArgumentException e) {
					Logger.warning(e.getMessage());
				}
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
			if(m.getName().equalsIgnoreCase(name)) {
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
	protected static void removeMap(String name) {
		for(int i = 0; i < maps.size(); i++) {
			Map m = maps.get(i);
			// Matches case-insensitively, as getMap does, and removes only the first match.
			if(m.getName().equalsIgnoreCase(name)) {
				maps.remove(i);
				break;
			}
		}
	}
}
