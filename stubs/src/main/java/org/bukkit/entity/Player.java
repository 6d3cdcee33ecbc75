// Stand-in for Bukkit's Player: position, inventory, stats, permissions, and every message it is sent.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.PlayerInventory;

public class Player implements Damageable, CommandSender, OfflinePlayer {
	private final String name;
	private final UUID uuid;
	private final PlayerInventory inventory = new PlayerInventory();
	private final EntityEquipment equipment = new EntityEquipment();
	private final List<String> messages = new ArrayList<>();
	private final Set<String> permissions = new HashSet<>();
	private boolean op;
	private Location location;
	private double health = 20, maxHealth = 20;
	private int food = 20, level, fireTicks;
	private float exp, fallDistance;
	private boolean flying, allowFlight;
	private GameMode gameMode = GameMode.SURVIVAL;
	private int teleports;
	private Player killer;

	public Player(String name, Location location) {
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.location = location.clone();
	}

	public String getName() { return name; }
	public UUID getUniqueId() { return uuid; }

	/**
	 * Unlike the server, each message is kept in a list and echoed to standard output without
	 * colors.
	 */
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	// Everything this player was sent.
	public List<String> getMessages() { return messages; }

	public boolean hasPermission(String node) { return op || permissions.contains(node); }
	public void setOp(boolean op) { this.op = op; }
	public void addPermission(String node) { permissions.add(node); }

	public Location getLocation() { return location.clone(); }
	public World getWorld() { return location.getWorld(); }

	/**
	 * Always succeeds and counts the call; no teleport event is fired, unlike the server.
	 */
	public boolean teleport(Location to) {
		location = to.clone();
		teleports++;
		return true;
	}

	// How often this player was teleported, so the host can tell a handler's teleport.
	public int getTeleports() { return teleports; }

	public PlayerInventory getInventory() { return inventory; }
	public EntityEquipment getEquipment() { return equipment; }
	public double getHealth() { return health; }
	/**
	 * Takes any value, where the server throws on health below 0 or above the maximum.
	 */
	public void setHealth(double health) { this.health = health; }
	public double getMaxHealth() { return maxHealth; }
	public void setMaxHealth(double maxHealth) { this.maxHealth = maxHealth; }
	public void resetMaxHealth() { maxHealth = 20; }
	public int getFoodLevel() { return food; }
	public void setFoodLevel(int food) { this.food = food; }
	public float getExp() { return exp; }
	public void setExp(float exp) { this.exp = exp; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public float getFallDistance() { return fallDistance; }
	public void setFallDistance(float fallDistance) { this.fallDistance = fallDistance; }
	public boolean isFlying() { return flying; }
	public void setFlying(boolean flying) { this.flying = flying; }
	public boolean getAllowFlight() { return allowFlight; }
	public void setAllowFlight(boolean allowFlight) { this.allowFlight = allowFlight; }
	public int getFireTicks() { return fireTicks; }
	public void setFireTicks(int fireTicks) { this.fireTicks = fireTicks; }
	public GameMode getGameMode() { return gameMode; }
	public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
	public Player getKiller() { return killer; }
	public void setKiller(Player killer) { this.killer = killer; }
}
