/*
 * Snapshots a player's armor, inventory, health, food, experience, fall distance, flight, fire
 * ticks and game mode on construction or saveState, and writes that snapshot back with resetState.
 */
package com.RenvoNo.skywars.game;

import org.bukkit.GameMode;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerState {
	private Player player;
	private boolean savedState;
	
	private ItemStack[] armor;
	private ItemStack[] inventory;
	private double maxHealth;
	private double health;
	private int food;
	private float exp;
	private int expLevel;
	private float fallDistance;
	private boolean flying;
	private int fireTicks;
	private GameMode gameMode;
	
	public PlayerState(Player player) {
		this.player = player;
		saveState();
	}
	
	public void saveState() {
		armor     = player.getEquipment().getArmorContents();
		inventory = player.getInventory().getContents();
		maxHealth = ((Damageable)player).getMaxHealth();
		health    = ((Damageable)player).getHealth();
		food      = player.getFoodLevel();
		exp       = player.getExp();
		expLevel  = player.getLevel();
		fallDistance = player.getFallDistance();
		flying    = player.isFlying();
		fireTicks = player.getFireTicks();
		gameMode  = player.getGameMode();
		savedState=true;
	}
	
	public void resetState() {
		if(!savedState) return;
		player.getEquipment().setArmorContents(armor);
		player.getInventory().setContents(inventory);
		// Max health is restored before health, so the saved health is not rejected for exceeding
		// a lower current maximum.
		player.setMaxHealth(maxHealth);
		player.setHealth(health);
		player.setFoodLevel(food);
		player.setExp(exp);
		player.setLevel(expLevel);
		player.setFallDistance(fallDistance);
		// Flight is only turned on when the player may fly, since Bukkit rejects setFlying(true)
		// otherwise; a saved non-flying state leaves current flight unchanged.
		if(flying&&player.getAllowFlight())
			player.setFlying(true);
		player.setFireTicks(fireTicks);
		player.setGameMode(gameMode);
	}
	
	public Player getPlayer() {
		return player;
	}
}
