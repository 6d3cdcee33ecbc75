/*
 * Looks up optional companion plugins through Bukkit, returning null when one is absent or of
 * another type; WorldEdit and Vault misses are logged as warnings, Multiverse-Core misses are not.
 */
package com.RenvoNo.skywars.utils;

import com.onarandombox.MultiverseCore.MultiverseCore;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

public class PluginUtils {

	public static WorldEditPlugin getWorldEdit() {
		Plugin p = Bukkit.getPluginManager().getPlugin("WorldEdit");
		if(p == null || !(p instanceof WorldEditPlugin)) {
			Logger.warning("Can't find WorldEdit plugin!");
			return null;
		}
		return (WorldEditPlugin) p;
	}
	public static Economy getEconomy() {
		if(Bukkit.getPluginManager().getPlugin("Vault") == null) {
			Logger.warning("Can't find Vault plugin!");
			return null;
		}
		// An installed Vault is not enough: the Economy comes from the services manager, which
		// returns null when no plugin has registered one.
		RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			Logger.warning("Error with grabbing Vault's economy system!");
			return null;
		}
		return rsp.getProvider();
	}
	public static boolean isMultiverseCoreInstalled() {
		// True only when a plugin named Multiverse-Core is loaded and is a MultiverseCore
		// instance.
		if (getMultiverseCore() != null) return true;
		return false;
	}
	public static MultiverseCore getMultiverseCore() {
		Plugin plugin = Bukkit.getPluginManager().getPlugin("Multiverse-Core");
		if (plugin != null && (plugin instanceof MultiverseCore)) return (MultiverseCore)plugin;
		return null;
	}
}
