/*
 * Keeps SPlayerManager's wrapper list in step with who is online: a join adds a wrapper for the
 * player and then passes the player to UserData.register, and a quit removes that wrapper.
 */
package com.RenvoNo.skywars.listeners;

import com.RenvoNo.skywars.config.UserData;
import com.RenvoNo.skywars.managers.SPlayerManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
	
	@EventHandler
	public void playerJoinEvent(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// Each join adds a new wrapper without looking for an existing one, so only the quit
		// handler keeps one entry per player.
		SPlayerManager.onJoin(p);
		UserData.register(p);
	}
	
	// Runs last, so a game's own quit handler still finds the player.
	@EventHandler(priority = EventPriority.MONITOR)
	public void playerQuitEvent(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		SPlayerManager.onLeave(p);
	}
}
