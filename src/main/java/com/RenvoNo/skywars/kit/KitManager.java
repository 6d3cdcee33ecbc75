package com.RenvoNo.skywars.kit;

import com.RenvoNo.skywars.config.Kits;
import com.RenvoNo.skywars.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class KitManager {
	
	private KitManager() {}
	
	private static List<Kit> kits = new ArrayList<>();
	
	/**
	 * Each top-level config key is one kit. A kit that fails to parse is logged and skipped, so
	 * the others still load.
	 */
	public static void init() {
		for(String s : Kits.getConfig().getKeys(false)) {
			try {
				Kit kit = new Kit(s);
				kits.add(kit);
			}catch(Exception e) {
				Logger.severe("Error while loading kit "+s+": "+e);
			}
		}
	}
	
	public static Kit getByName(String name) {
		for(Kit k : kits) {
			// Matches on display name ignoring case; on duplicates the first loaded wins. A kit
			// with no name matches none.
			if(k.getName() != null && k.getName().equalsIgnoreCase(name)) {
				return k;
			}
		}
		return null;
	}
	
	public static Kit getByConfigName(String confName) {
		for(Kit k : kits) {
			if(k.getConfigName().equalsIgnoreCase(confName)) {
				return k;
			}
		}
		return null;
	}
	
	public static List<Kit> getKits(){
		return kits;
	}
}
