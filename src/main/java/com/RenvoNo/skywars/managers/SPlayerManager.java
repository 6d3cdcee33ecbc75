/*
 * Holds one SPlayer wrapper per Bukkit player in a static list, which init fills for players
 * already online, onJoin extends and onLeave shrinks.
 */
package com.RenvoNo.skywars.managers;

import com.RenvoNo.skywars.game.SPlayer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SPlayerManager {
	private SPlayerManager() {}
	private static List<SPlayer> players = new ArrayList<SPlayer>();
	
	/**
	 * Calling this twice adds every online player twice, since onJoin does no duplicate check.
	 */
	public static void init() {
		for(Player p : Bukkit.getOnlinePlayers()) {
			onJoin(p);
		}
	}
	
	public static void onJoin(Player bukkitPlayer) {
		players.add(new SPlayer(bukkitPlayer));
	}
	
	public static void onLeave(Player bukkitPlayer) {
		SPlayer player = getPlayer(bukkitPlayer);
		onLeave(player);
	}
	
	public static void onLeave(SPlayer player) {
		if(player == null) {
			return;
		}
		if(!players.contains(player)) {
			return;
		}
		players.remove(player);
	}
	
	public static SPlayer getPlayer(Player bukkitPlayer) {
		for(SPlayer p : players) {
			// Compares by reference, so a wrapper is found only for the same Player object it was
			// made with; null when none matches.
			if(p.getBukkitPlayer() == bukkitPlayer) {
				return p;
			}
		}
		return null;
	}
}
