/*
 * Bukkit plugin entry point: on enable it publishes itself in the static plugin field, writes the
 * default configs, wires the two command executors and two listeners, creates the schematics
 * folder, initializes the managers and then resolves the hub location. Other classes reach the
 * plugin, hub and schematic folder through that static field, which is cleared on disable only
 * after the game manager has shut down. Any world that uses this plugin as its generator gets a
 * WorldGenerator.
 */
package com.RenvoNo.skywars;

import com.RenvoNo.skywars.chest.ChestManager;
import com.RenvoNo.skywars.commands.AdminCommands;
import com.RenvoNo.skywars.commands.SkywarsCommands;
import com.RenvoNo.skywars.config.Chests;
import com.RenvoNo.skywars.config.Games;
import com.RenvoNo.skywars.config.Kits;
import com.RenvoNo.skywars.game.GameManager;
import com.RenvoNo.skywars.kit.KitManager;
import com.RenvoNo.skywars.listeners.BlockListener;
import com.RenvoNo.skywars.listeners.PlayerListener;
import com.RenvoNo.skywars.managers.SPlayerManager;
import com.RenvoNo.skywars.managers.SignManager;
import com.RenvoNo.skywars.schematic.MapCache;
import com.RenvoNo.skywars.utils.WorldGenerator;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Skywars extends JavaPlugin {
	
	public static final boolean USE_MULTITHREAD = true;
	
	public static Skywars plugin;
	private Location hub;
	private File schematicFolder;
	
	
	public void onEnable(){
		// Set before anything else, so code that reads the static field, such as the permission
		// check in SkywarsCommands, sees this instance.
		plugin = this;
		this.saveDefaultConfig();
		Chests.saveDefaultConfig();
		Kits.saveDefaultConfig();
		
		getCommand("swadmin").setExecutor(new AdminCommands());
		getCommand("sw").setExecutor(new SkywarsCommands());
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new PlayerListener(), this);
		pm.registerEvents(new BlockListener(), this);
		schematicFolder = new File(this.getDataFolder(), "schematics/");
		schematicFolder.mkdirs();
		
		SPlayerManager.init();
		GameManager.init();
		ChestManager.init();
		MapCache.init();
		SignManager.init();
		KitManager.init();
		// The hub is stored as "x y z world", the format written by /swadmin sethub; for example
		// "10.5 64.0 -3.2 world" gives a location in the world named "world". If that world is not
		// loaded, hub stays null here.
		if(Games.getConfig().contains("hub")){
			String s = Games.getConfig().getString("hub");
			String[] parts = s.split(" ");
			double x = Double.parseDouble(parts[0]);
			double y = Double.parseDouble(parts[1]);
			double z = Double.parseDouble(parts[2]);
			World w = Bukkit.getWorld(parts[3]);
			if(w != null)hub = new Location(w,x,y,z);
		}
		// Falls back to the spawn of the first loaded world when no hub is configured or its world
		// is not loaded.
		if(hub == null)hub = Bukkit.getWorlds().get(0).getSpawnLocation();
	    
	}
	
	public void onDisable(){
		// Games are shut down while the static reference is still set; it is cleared afterwards.
		GameManager.onDisable();
		plugin = null;
	}
	
	
	/**
	 * The Skywars world is made void by WorldGenerator (see WorldUtils).
	 */
	@Override
	public ChunkGenerator getDefaultWorldGenerator(String worldName, String id){
		return new WorldGenerator();
	}
	
	public Location getHubLocation(){
		return hub;
	}
	
	public File getSchematicFolder(){
		return schematicFolder;
	}
}
