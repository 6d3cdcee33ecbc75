package com.RenvoNo.skywars.utils;

import com.RenvoNo.skywars.Skywars;
import com.RenvoNo.skywars.game.GameManager;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.scheduler.BukkitRunnable;

public class WorldUtils {
	
	private static boolean generatingWorld = false;
	
	public static String generateSkywarsWorld() {
		final String worldName = Skywars.plugin.getConfig().getString("skywars-world");
		// An existing world folder is deleted first, so each call starts from a fresh world.
		if(new File(worldName).exists()) {
			deleteSkywarsWorld();
		}
		// Generation runs on the server thread at the next tick, where the server allows it; the name
		// is returned before the world exists.
		generatingWorld = true;
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					World world = null;
					WorldCreator wC = new WorldCreator(worldName);
					wC.environment(World.Environment.NORMAL);
					wC.generateStructures(false);
					wC.generator("Skywars");
					world = wC.createWorld();
					world.setDifficulty(Difficulty.NORMAL);
					world.setSpawnFlags(false, false);
					world.setPVP(true);
					world.setStorm(false);
					world.setThundering(false);
					// The maximum duration keeps the clear weather from ending.
					world.setWeatherDuration(Integer.MAX_VALUE);
					world.setKeepSpawnInMemory(false);
					world.setTicksPerAnimalSpawns(0);
					world.setTicksPerMonsterSpawns(0);
					world.setAutoSave(false);
					world.setGameRuleValue("doFireTick", "false");
					// GameManager picks up the new world.
					GameManager.init();
				} catch (IllegalStateException e) {
					// On an IllegalStateException from the world setup the server is reloaded if the
					// world exists.
					reloadSkywarsWorld();
				} catch (Exception e) {
					Logger.severe("Could not generate Skywars world!: " + e);
					e.printStackTrace();
				} finally {
					generatingWorld = false;
				}
			}
		}.runTask(Skywars.plugin);
		return worldName;
	}

	public static boolean deleteSkywarsWorld() {
		World world = GameManager.getWorld();
		if (world != null) {
			// Refuses to delete a world that is loaded but not built by WorldGenerator.
			if (!(world.getGenerator() instanceof WorldGenerator)) {
				return false;
			}
		}
		File file = new File(Skywars.plugin.getConfig().getString("skywars-world"));
		boolean res = false;
		if (world != null) {
			res = Bukkit.unloadWorld(world, true);
			// A world that stays loaded keeps its folder.
			if (!res) { return false; }
		}
		res = Utils.deleteFolder(file);
		return res;
	}

	private static void reloadSkywarsWorld() {
		World world = Bukkit.getWorld(Skywars.plugin.getConfig().getString("skywars-world"));
		if (world == null) {
			return;
		}
		Bukkit.reload();
	}
	
	public static boolean isGeneratingWorld() {
		return generatingWorld;
	}
}
