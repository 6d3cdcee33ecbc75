/*
 * Keeps every kit loaded from the kits config in one static list, filled by init and searched by
 * name lookups that ignore case.
 */
package com.RenvoNo.skywars.managers;

import com.RenvoNo.skywars.config.Kits;
import com.RenvoNo.skywars.kit.Kit;
import com.RenvoNo.skywars.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class KitManager {

	private KitManager(){}
	
	private static List<Kit> kits = new ArrayList<>();

	/**
	 * Each top-level key of the kits config becomes one kit, and a kit whose constructor throws is
	 * logged and skipped. A second call appends to the list.
	 */
	public static void init(){
		for(String configName : Kits.getConfig().getKeys(false)){
			try{
				Kit kit = new Kit(configName);
				kits.add(kit);
			}catch(Exception e){
				Logger.severe("Error while loading kit " + configName + ": " + e);
			}
		}
	}
	
	/**
	 * Returns the first kit whose name matches, or null.
	 */
	public static Kit getByName(String name){
		for(Kit kit : kits){
			if(kit.getName().equalsIgnoreCase(name))return kit;
		}
		return null;
	}
	
	public static Kit getByConfigName(String confName){
		for(Kit kit : kits){
			if(kit.getConfigName().equalsIgnoreCase(confName))return kit;
		}
		return null;
	}
	
	public static List<Kit> getKits(){
		return kits;
	}
	
}
