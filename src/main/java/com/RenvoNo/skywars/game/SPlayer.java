/*
 * Tracks one Bukkit player's plugin state: whether they are in a game, whether they are
 * spectating, and which kit they picked, stored by name and resolved through KitManager whenever
 * it is read or applied.
 */
package com.RenvoNo.skywars.game;

import com.RenvoNo.skywars.kit.Kit;
import com.RenvoNo.skywars.kit.KitManager;

import org.bukkit.entity.Player;

public class SPlayer {

	private Player bukkitPlayer;
	private boolean inGame;
	private boolean spectating;
	private String chosenKit;
	
	public SPlayer(Player bukkitPlayer){
		this.bukkitPlayer = bukkitPlayer;
	}
	
	public Player getBukkitPlayer(){
		return bukkitPlayer;
	}
	
	public void setInGame(boolean value) {
		// Both branches clear spectating and the chosen kit, so joining or leaving always starts
		// with no kit.
		if(value) {
			inGame = true;
			spectating=false;
		}else {
			inGame=false;
			spectating=false;
		}
		removeKit();
	}
	
	public void setSpectating(boolean value) {
		// Only a player in a game can become a spectator.
		if(!inGame&&value) throw new IllegalArgumentException("Player is not ingame!");
		this.spectating=value;
	}
	
	public void removeKit() {
		chosenKit=null;
	}
	
	public void setChosenKit(Kit kit) {
		chosenKit=kit.getName();
	}
	
	public void setChosenKit(String kit) {
		chosenKit=kit;
	}
	
	public boolean isInGame() {
		return inGame;
	}
	
	public boolean isSpectating() {
		return spectating;
	}
	
	public boolean hasChosenKit() {
		if(chosenKit!=null) return true;
		return false;
	}
	
	public Kit getChosenKit() {
		// Returns null when no kit is chosen or no loaded kit has that display name.
		return KitManager.getByName(chosenKit);
	}
	
	public void applyKit() {
		if(chosenKit==null) return;
		KitManager.getByName(chosenKit).giveToPlayer(bukkitPlayer);
	}
}
