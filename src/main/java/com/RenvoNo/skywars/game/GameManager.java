/*
 * Keeps a static registry of games in one configured world and hands players to them: getNewGame
 * reuses the first game that accepts the player, else registers a new one with the next ID. init
 * must run first, since it resolves the world and clamps the map height that getRandomMapLocation
 * and getDeathHeight rely on. Players are matched to games through their SPlayer in-game flag and
 * each game's player list. intersects checks whether two games' selections, padded by a configured
 * gap, overlap.
 */
package com.RenvoNo.skywars.game;

import com.RenvoNo.skywars.Skywars;
import com.RenvoNo.skywars.managers.SPlayerManager;
import com.RenvoNo.skywars.utils.Logger;
import com.RenvoNo.skywars.utils.Utils;
import com.RenvoNo.skywars.utils.WorldUtils;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class GameManager {
	
	private GameManager() {}
	
	private static List<Game> games = new ArrayList<>();
	private static int lastID = -1;
	/**
	 * Stays null while the configured world is missing, until init runs again.
	 */
	private static World world;
	private static int mapHeight;
	
	public static void init() {
		// A missing world is generated; WorldUtils calls init again once it is made.
		world=Bukkit.getWorld(Skywars.plugin.getConfig().getString("skywars-world"));
		if(world==null) {
			Logger.warning("Can't find skywars world!");
			WorldUtils.generateSkywarsWorld();
		}
		mapHeight = Skywars.plugin.getConfig().getInt("map-height");
		// Clamped to at least 64; e.g. a configured 40 becomes 64, giving a death height of 0.
		if(mapHeight<64) {
			mapHeight=64;
		}
		// The upper clamp is skipped while the world is still missing.
		if(world!=null && mapHeight>world.getMaxHeight()) {
			mapHeight=world.getMaxHeight();
		}
	}
	
	public static Game getNewGame(Player p) {
		SPlayer sp = SPlayerManager.getPlayer(p);
		for(Game g : games)
			if(g.canJoin(sp)) return g;
		// IDs count up from 0 and are never given twice, even after removeGame.
		Game g = new Game(nextID());
		games.add(g);
		return g;
	}
	
	public static boolean arenaExists(int id) {
		for(Game g : games) {
			if(g.getID()==id) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the live list, so callers that add or remove entries change the registry itself.
	 */
	public static List<Game> getGames(){
		return games;
	}
	
	public static boolean isInGame(Player p) {
		return SPlayerManager.getPlayer(p).isInGame();
	}
	
	/**
	 * Stops each game but leaves them all registered.
	 */
	public static void onDisable() {
		for(Game g : games)
			g.stop();
	}
	
	public static void removeGame(Game game) {
		// Games not in the registry are ignored; a registered one is stopped before it is dropped.
		if(!games.contains(game)) return;
		game.stop();
		games.remove(game);
	}
	
	public static Location getRandomMapLocation() {
		int reg = Skywars.plugin.getConfig().getInt("game-spawn-region");
		// x and z are picked independently from RANDOM, bounded by the region size read from
		// config on each call; y is always the map height.
		int x = Utils.RANDOM.nextInt(reg);
		int z = Utils.RANDOM.nextInt(reg);
		return new Location(world,x,mapHeight,z);
	}
	
	public static Game getGameFromPlayer(SPlayer sp) {
		// Players not flagged as in a game return null without scanning; otherwise the first game
		// listing them wins.
		if(!sp.isInGame()) return null;
		for(Game g : games)
			if(g.getPlayers().contains(sp))
				return g;
		return null;
	}
	
	public static Game getGameFromPlayer(Player p) {
		return getGameFromPlayer(SPlayerManager.getPlayer(p));
	}
	
	@SuppressWarnings("deprecation")
	public static boolean intersects(Game g1,Game g2) {
		int between = Skywars.plugin.getConfig().getInt("space-between-islands");
		Selection sel1 = g1.getSelection();
		Selection sel2 = g2.getSelection();
		Location loc1 = g1.getLocation();
		Location loc2 = g2.getLocation();
		// Each game's location is used as its minimum corner; both boxes grow by the gap on every
		// side, so the start moves back by between and the size grows by twice that.
		int tx = loc1.getBlockX() - between;
		int ty = loc1.getBlockY() - between;
		int tz = loc1.getBlockZ() - between;
		int rx = loc2.getBlockX() - between;
		int ry = loc2.getBlockY() - between;
		int rz = loc2.getBlockZ() - between;
		int tw = sel1.getWidth()  + between*2;
		int th = sel1.getHeight() + between*2;
		int tl = sel1.getLength() + between*2;
		int rw = sel2.getWidth()  + between*2;
		int rh = sel2.getHeight() + between*2;
		int rl = sel2.getLength() + between*2;
		
		// Sizes become end coordinates here. E.g. gap 2, game one at x 0 with width 10 spans -2 to
		// 12; game two at x 20 with width 5 spans 18 to 27; 12 <= 18 marks them separated on x, so
		// the method returns false.
		tw+=tx;
		th+=ty;
		tl+=tz;
		rw+=rx;
		rh+=ry;
		rl+=rz;
		
		// Separated along an axis when one box ends before the other begins
		boolean x = false;
		boolean y = false;
		boolean z = false;
		// The comparisons are inclusive, so boxes whose padded edges exactly touch count as
		// separated.
		if(rw>=rx&&rw<=tx) x=true;
		else if(rh>=ry&&rh<=ty) y=true;
		else if(rl>=rz&&rl<=tz) z=true;
		else if(tw>=tx&&tw<=rx) x=true;
		else if(th>=ty&&th<=ry) y=true;
		else if(tl>=tz&&tl<=rz) z=true;
		
		if(x||y||z){
			return false;
		}
		return true;
	}
	
	public static boolean intersectsWithOther(Game g) {
		for(Game g2 : games) {
			// Only the same instance is skipped, compared by reference.
			if(g==g2) continue;
			if(intersects(g,g2)) return true;
		}
		return false;
	}
	
	public static World getWorld() {
		return world;
	}
	
	public static int getMapHeight() {
		return mapHeight;
	}
	
	public static int getDeathHeight() {
		return mapHeight - 64;
	}
	
	public static boolean useSpectators() {
		return Skywars.plugin.getConfig().getBoolean("allow-spectating");
	}
	
	private static int nextID() {
		return ++lastID;
	}
}
