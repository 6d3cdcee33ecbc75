/*
 * Runs one round on a pasted map. The constructor picks a random map, moves the location until the
 * region no longer overlaps another game, pastes the map, builds a housing at each spawn,
 * registers itself as a listener and schedules run every tick. run drives the WAITING countdown,
 * clears fall protection after the start and plays the win fireworks, and asks GameManager to drop
 * the game when it empties or the fireworks end. The event handlers only react to players in the
 * players list. They share selection, noFall and lootedChests with the round logic. handleDeath,
 * removePlayer and win decide whether a player spectates, leaves or wins, and stop tears
 * everything down.
 */
package com.RenvoNo.skywars.game;

import com.RenvoNo.skywars.Skywars;
import com.RenvoNo.skywars.chest.ChestManager;
import com.RenvoNo.skywars.managers.SPlayerManager;
import com.RenvoNo.skywars.schematic.Map;
import com.RenvoNo.skywars.schematic.MapCache;
import com.RenvoNo.skywars.utils.Logger;
import com.RenvoNo.skywars.utils.Point;
import com.RenvoNo.skywars.utils.Utils;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class Game extends BukkitRunnable implements Listener {

	/**
	 * The margin passed to calculateSelection. calculateSpecSpawn subtracts it again when placing
	 * the spectator spawn.
	 */
	private static final int SELECTION_BOUNDS_INCRESEMENT = 30;
	/**
	 * At 20 ticks per second, 100 ticks give five seconds of fall protection after the start.
	 */
	private static final int NOFALL_TIMEOUT = 100;

	private final int id;

	private List<SPlayer> players = new ArrayList<>();
	private List<Spawn> spawns = new ArrayList<>();
	/**
	 * Holds one entry per joined player. removePlayer calls resetState on it and removes it.
	 */
	private List<PlayerState> pStates = new ArrayList<>();
	/**
	 * Holds chests that were already filled or were placed by players, so a right-click does not
	 * fill them again.
	 */
	private List<Chest> lootedChests = new ArrayList<>();

	private GameState state;
	private Location location;
	private boolean noFall;

	private CuboidSelection selection;

	private Map map;
	private Location specSpawn;

	/**
	 * ticks counts every run call, while ticksRunning only advances during INGAME.
	 */
	private long ticks;
	private long ticksRunning;

	/**
	 * Counts the seconds left before the start. Each second the game cannot start, it is reset to
	 * the map's wait time.
	 */
	private int timeLeft;

	protected Game(final int id) {
		this.id = id;

		map = MapCache.getRandomMap();
		location = GameManager.getRandomMapLocation();
		selection = Utils.calculateSelection(location, map.getClipboard(), SELECTION_BOUNDS_INCRESEMENT);

		// tries rises before the limit check, so at most 11 new locations are drawn. If the last
		// one still overlaps, it is used anyway.
		int tries = 0;
		final int maxTries = 10;
		while (GameManager.intersectsWithOther(this)) {
			tries++;
			location = GameManager.getRandomMapLocation();
			selection = Utils.calculateSelection(location, map.getClipboard(), SELECTION_BOUNDS_INCRESEMENT);

			if (tries > maxTries) { break; }
		}
		if (tries > maxTries / 2) {
			Logger.warning("Finding game spot took " + tries + " tries! Please increase 'game-spawn-region' in config!");
		}

		// An exception from pasting is caught and ignored, and the spawns are still built.
		try {
			map.paste(location);
		}
		catch (final Throwable e) {}

		for (final Point p : map.getSpawns()) {
			final Spawn s = new Spawn(p.relativeTo(location));
			s.createHousing();
			spawns.add(s);
		}

		calculateSpecSpawn();

		Bukkit.getPluginManager().registerEvents(this, Skywars.plugin);

		// The first run comes one tick later, after state and timeLeft below have been set.
		runTaskTimer(Skywars.plugin, 1L, 1L);
		state = GameState.WAITING;
		timeLeft = map.getWaitTime();
	}

	/**
	 * Ten fireworks, one every 10 ticks, last 100 ticks after a win.
	 */
	private static final int FIREWORK_TIMEOUT = 10;

	private int fireworks = 0;  
	private Entity fireworkTarget = null;
	
	@Override
	public void run() {
		ticks++;

		// A game with no player at its first tick, one tick after construction, is removed at
		// once.
		if (players.size() == 0) {
			GameManager.removeGame(this);
			return;
		}

		// With a wait time of 30, the first second brings it to 29. Messages go out at 20, at 10
		// and at every second from 9 to 1, and at 0 start is called.
		if (ticks % 20L == 0L) {
			if (state == GameState.WAITING && canStart()) {
				timeLeft--;
				if (timeLeft <= 0) { start(); }
				else if (timeLeft % 10 == 0 || timeLeft < 10) {
					broadcast(ChatColor.GOLD + "Game starts in " + timeLeft + " seconds");
				}
			}
			else {
				timeLeft = map.getWaitTime();
			}
		}

		if (state == GameState.INGAME) {
			ticksRunning++;
			
			// Together these checks first pass at ticksRunning 100, which ends the no-fall window
			// set by forceStart.
			if (ticksRunning % 20L == 0L && 
					noFall && (ticksRunning % NOFALL_TIMEOUT == 0L)) {
				noFall = false;
			}
			
		} else if (state == GameState.WAITING) {
			for (final SPlayer p : players) {
				// Keeps waiting players from losing hunger.
				p.getBukkitPlayer().setFoodLevel(25);
			}
		}
		
		// While fireworks remain, one is spawned at the winner every 10 ticks, and the game is
		// removed after the last one.
		if (ticks % 10L == 0L && fireworks > 0 && fireworkTarget != null) {	
			fireworks--;
			Utils.spawnRandomFirework(fireworkTarget.getLocation());
			
			if (fireworks == 0) {
				GameManager.removeGame(this);
			}
		}
	}

	@EventHandler
	public void entityDamageEvent(final EntityDamageEvent e) {
		// A fall is ignored only while noFall is set, which is from forceStart until the end of
		// the timeout.
		if (!containsEntity(e.getEntity())) { return; }

		if (e.getCause() == EntityDamageEvent.DamageCause.FALL && noFall) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void blockBreakEvent(final BlockBreakEvent e) {
		if (!containsEntity(e.getPlayer())) { return; }

		if (state != GameState.INGAME) {
			e.setCancelled(true);
			return;
		}

		final Block b = e.getBlock();
		// An unopened chest in the arena is filled as it is broken. Breaking an opened chest drops
		// it and its neighbours from lootedChests.
		if (b.getType() == Material.CHEST) {
			if (selection.contains(b.getLocation())) {
				final Chest c = (Chest) b.getState();

				if (lootedChests.contains(c)) {
					unregisterLootedChest(c);
				}
				else {
					ChestManager.populateChest(c);
				}
			}
		}
	}

	@EventHandler
	public void blockPlaceEvent(final BlockPlaceEvent e) {
		if (!containsEntity(e.getPlayer())) { return; }

		if (state != GameState.INGAME) {
			e.setCancelled(true);
			return;
		}

		final Block b = e.getBlock();
		// A chest a player places is marked as looted, so opening it never adds loot.
		if (b.getType() == Material.CHEST) {
			if (selection.contains(b.getLocation())) {
				final Chest c = (Chest) b.getState();
				registerLootedChest(c);
			}
		}
	}

	@EventHandler
	public void playerInteractEvent(final PlayerInteractEvent e) {
		if (!containsEntity(e.getPlayer())) { return; }

		if (state != GameState.INGAME) {
			e.setCancelled(true);
			return;
		}

		if (e.hasBlock()) {
			final Block b = e.getClickedBlock();
			if (b.getType() == Material.CHEST) {
				// The first right-click fills the chest. registerLootedChest then marks it and any
				// adjacent chest, so the other half of a double chest is not filled separately.
				if (e.getAction() == Action.RIGHT_CLICK_BLOCK && selection.contains(b.getLocation())) {
					final Chest c = (Chest) b.getState();

					if (!lootedChests.contains(c)) {
						ChestManager.populateChest(c);
						registerLootedChest(c);
					}
				}
			}
		}
	}

	@EventHandler
	public void playerChatEvent(final AsyncPlayerChatEvent e) {
		if (!containsEntity(e.getPlayer())) { return; }

		// The config value is read on each message, so changing it takes effect without restarting
		// the game.
		if (state == GameState.WAITING && Skywars.plugin.getConfig().getBoolean("disable-chat-while-waiting")) {
			e.getPlayer().sendMessage(ChatColor.RED + "You can't chat while waiting!");
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void playerMoveEvent(final PlayerMoveEvent e) {
		if (!containsEntity(e.getPlayer())) { return; }

		final Player p = e.getPlayer();
		final SPlayer sp = SPlayerManager.getPlayer(p);
		
		// Spectators are held inside the selection, while players who are alive die when they
		// reach the death height or go below it.
		if (sp.isSpectating()) {
			if (!selection.contains(e.getTo())) {
				p.sendMessage(ChatColor.RED + "Please don't get too far away! Type /sw Leave to leave!");
				p.teleport(Utils.pointingTo(specSpawn, p.getLocation()));
				return;
			}
		}
		else if (e.getTo().getBlockY() <= GameManager.getDeathHeight()) {
			handleDeath(SPlayerManager.getPlayer(p));
		}
	}

	@EventHandler
	public void playerDeathEvent(final PlayerDeathEvent e) {
		if (!containsEntity(e.getEntity())) { return; }

		e.setDeathMessage(null);

		final Player p = e.getEntity();
		handleDeath(SPlayerManager.getPlayer(p));
	}

	@EventHandler
	public void playerQuitEvent(final PlayerQuitEvent e) {
		if (!containsEntity(e.getPlayer())) { return; }

		final Player p = e.getPlayer();
		final SPlayer sp = SPlayerManager.getPlayer(p);
		
		// Spectators and players in the countdown just leave. A player who quits mid-round is
		// treated as dead first.
		if (sp.isSpectating() || state == GameState.WAITING) {
			removePlayer(sp);
		}
		else {
			handleDeath(sp);
			// A death that made the player a spectator leaves them in the game; they leave it too.
			if (players.contains(sp)) { removePlayer(sp); }
		}
	}

	public void broadcast(final String message) {
		for (final SPlayer sp : players) {
			sp.getBukkitPlayer().sendMessage(message);
		}
	}

	/**
	 * A PlayerState is created for the player before their armour, inventory, health, food,
	 * experience and game mode are reset. The player takes the first spawn without a player.
	 */
	public boolean addPlayer(final SPlayer player) {
		if (!canJoin(player)) { return false; }

		final Player bp = player.getBukkitPlayer();
		for (final Spawn s : spawns) {
			if (!s.hasPlayer()) {
				s.setPlayer(bp);
				s.createHousing();
				break;
			}
		}
		
		players.add(player);
		pStates.add(new PlayerState(bp));

		bp.getEquipment().setArmorContents(null);
		bp.getInventory().clear();
		bp.resetMaxHealth();
		bp.setHealth(((Damageable) bp).getMaxHealth());
		bp.setFoodLevel(20);
		bp.setExp(0);
		bp.setLevel(0);
		bp.setFallDistance(0);
		bp.setFlying(false);
		bp.setFireTicks(0);
		bp.setGameMode(GameMode.SURVIVAL);

		player.setInGame(true);

		broadcast(ChatColor.RED + bp.getName() + ChatColor.GOLD + " joined the game! " + players.size() + "/" + spawns.size());
		return true;
	}

	/**
	 * Nothing happens for a player not in this game, so calling this twice is harmless.
	 */
	public void removePlayer(final SPlayer player) {
		if (!players.contains(player)) { return; }

		player.setInGame(false);
		players.remove(player);

		final Player bp = player.getBukkitPlayer();
		for (final Spawn s : spawns) {
			if (s.getPlayer() == bp) { s.removePlayer(); }
		}
		// While running, what the player carries drops where they are, before the teleport and the
		// restore of what they had before.
		if (state == GameState.INGAME) {
			final Location loc = bp.getLocation();
			for (final ItemStack is : bp.getInventory().getContents()) {
				if (is != null && is.getType() != Material.AIR) {
					loc.getWorld().dropItem(loc, is);
				}
			}
			for (final ItemStack is : bp.getEquipment().getArmorContents()) {
				if (is != null && is.getType() != Material.AIR) {
					loc.getWorld().dropItem(loc, is);
				}
			}
		}
		// The teleport to the hub comes after any items have been dropped at the player's
		// position.
		bp.teleport(Skywars.plugin.getHubLocation());
		
		for (final PlayerState ps : pStates) {
			if (ps.getPlayer() == bp) {
				ps.resetState();
				pStates.remove(ps);
				// Leaving the loop right after removing keeps the for-each from touching the
				// changed list, which would throw ConcurrentModificationException.
				break;
			}
		}

		broadcast(ChatColor.RED + bp.getName() + ChatColor.GOLD + " left the game!");
		// The death message only applies while the game is running.
		if (state != GameState.INGAME) { return; }

		broadcast(getDeathMessage(bp));
	}

	/**
	 * A null player asks whether anyone could join. It passes when the game is waiting, has a free
	 * spawn and is set up.
	 */
	public boolean canJoin(final SPlayer player) {
		boolean emptySpawn = false;
		for (final Spawn s : spawns) {
			if (!s.hasPlayer()) {
				emptySpawn = true;
				break;
			}
		}

		if (state == GameState.WAITING && emptySpawn && isSetup()) {
			if (player != null && players.contains(player)) { return false; }
			return true;
		}
		return false;
	}

	public boolean canStart() {
		if (state == GameState.WAITING && players.size() >= map.getMinPlayers()) { return true; }
		return false;
	}

	public boolean start() {
		// start respects the minimum player count. forceStart skips it.
		if (!canStart()) { return false; }

		forceStart();
		return true;
	}

	public void forceStart() {
		broadcast(ChatColor.GOLD + "The game has begun!");

		state = GameState.INGAME;

		// Each spawn teleports its player and opens its housing, then kits are applied, and then
		// falls are blocked for NOFALL_TIMEOUT ticks.
		for (final Spawn s : spawns) {
			s.tpPlayer();
			s.open();
		}
		for (final SPlayer sp : players) {
			sp.applyKit();
		}

		setNoFall(true);
	}

	public void setNoFall(final boolean b) {
		noFall = b;
	}

	public void handleDeath(final SPlayer player) {
		if (!players.contains(player)) { return; }

		final Player bp = player.getBukkitPlayer();
		broadcast(getDeathMessage(bp));

		// With two players alive, the dying player is removed and the remaining one is the winner.
		// The count then drops to 1, so the next check returns.
		if (getActualPlaying().size() == 2) {
			removePlayer(player);
			win(getActualPlaying().get(0));
		}
		
		// The last player alive is removed instead of becoming a spectator.
		if (getActualPlaying().size() <= 1) {
			removePlayer(player);
			return;
		}

		if (GameManager.useSpectators()) {
			player.setSpectating(true);

			bp.setGameMode(GameMode.SPECTATOR);
			bp.teleport(specSpawn);
			bp.sendMessage(ChatColor.GOLD + "You died! Your'e now spectating. Type /sw Leave to leave!");
		}
		else {
			removePlayer(player);
		}
	}

	public String getDeathMessage(final Player p) {
		// The killer is whatever Bukkit recorded for the player. Without one, the plain "died"
		// message is used.
		final Player killer = p.getKiller();

		if (killer == null) {
			return ChatColor.GOLD + "Player " + ChatColor.RED + p.getName() + ChatColor.GOLD + " died!";
		}

		return ChatColor.GOLD + "Player " + ChatColor.RED + p.getName() + ChatColor.GOLD + " has been killed by " + ChatColor.RED + killer.getName() + ChatColor.GOLD + "!";
	}

	public void stop() {
		// The map is cleared before the players are removed.
		removeMap();

		// removePlayer shrinks the list, so the index stays at 0
		for (int i = 0; i < players.size();) {
			final SPlayer sp = players.get(i);
			removePlayer(sp);
		}
		players.clear();

		for (final Spawn s : spawns) {
			s.removePlayer();
		}

		// Cancelling the task and unregistering the listener end all ticking and event handling
		// for this game.
		cancel();
		HandlerList.unregisterAll(this);
	}

	public void removeMap() {

		// Runs on the caller's thread, the server thread, which alone may change the world's blocks.
		try {
			final Vector min = selection.getNativeMinimumPoint();
			final Vector max = selection.getNativeMaximumPoint();

			// Every block in the selection, margin included and both corners inclusive, becomes
			// air. Errors are logged rather than thrown.
			for (int x = min.getBlockX(); x <= max.getBlockX(); x++) {
				for (int y = min.getBlockY(); y <= max.getBlockY(); y++) {
					for (int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
						final Block b = GameManager.getWorld().getBlockAt(x, y, z);
						b.setType(Material.AIR);
						b.setData((byte) 0);
					}
				}
			}
		}
		catch (final Throwable e) {
			Logger.severe("Could not clear the map of game " + id + ": " + e);
		}
	}

	public boolean instersects(final Game g) {
		return GameManager.intersects(this, g);
	}

	public void win(final SPlayer player) {
		// The win only counts during INGAME and for a member. The fireworks in run then end the
		// game.
		if (state != GameState.INGAME || !players.contains(player)) { return; }

		final Player bp = player.getBukkitPlayer();
		fireworks = FIREWORK_TIMEOUT;
		fireworkTarget = bp;
	}

	public List<SPlayer> getPlayers() {
		// This is the live list, and the caller's changes affect the game.
		return players;
	}

	public int getID() {
		return id;
	}

	public World getWorld() {
		return GameManager.getWorld();
	}

	public boolean isSetup() {
		if (selection != null && !spawns.isEmpty() && GameManager.getWorld() != null && id >= 0) { return true; }
		return false;
	}

	public int getNumSpawns() {
		return spawns.size();
	}

	public int getNumPlayers() {
		return players.size();
	}

	public CuboidSelection getSelection() {
		return selection;
	}

	public GameState getState() {
		return state;
	}

	public int getMinPlayers() {
		return map.getMinPlayers();
	}

	public Map getMap() {
		return map;
	}

	public long getTicksRunning() {
		return ticksRunning;
	}

	public Location getSpectatorSpawn() {
		return specSpawn;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Returns a new list of players who are not spectating, so changing it does not affect the
	 * game.
	 */
	public List<SPlayer> getActualPlaying() {
		final List<SPlayer> l = new ArrayList<>();

		for (final SPlayer sp : players) {
			if (!sp.isSpectating()) { l.add(sp); }
		}

		return l;
	}

	private boolean containsEntity(final Entity en) {
		// Entities that are not players never count as part of the game.
		if (en instanceof Player && players.contains(SPlayerManager.getPlayer(((Player) en)))) { return true; }
		return false;
	}

	private void calculateSpecSpawn() {
		// x and z are the location plus half the selection's width and length. y is location.y
		// plus height minus the margin plus 5, so a height of 90 gives location.y + 65.
		final double x = location.getX() + (selection.getWidth() / 2d);
		final double y = location.getY() + selection.getHeight() - SELECTION_BOUNDS_INCRESEMENT + 5;
		final double z = location.getZ() + (selection.getLength() / 2d);

		specSpawn = new Location(location.getWorld(), x, y, z);
	}

	/**
	 * The four horizontal neighbours are checked so both halves of a double chest are marked.
	 */
	private void registerLootedChest(final Chest c) {
		lootedChests.add(c);

		final World w = c.getWorld();
		final Location loc = c.getLocation();

		final int x = loc.getBlockX();
		final int y = loc.getBlockY();
		final int z = loc.getBlockZ();

		Block b = w.getBlockAt(x - 1, y, z);
		if (b.getType() == Material.CHEST) {
			lootedChests.add((Chest) b.getState());
		}

		b = w.getBlockAt(x + 1, y, z);
		if (b.getType() == Material.CHEST) {
			lootedChests.add((Chest) b.getState());
		}

		b = w.getBlockAt(x, y, z - 1);
		if (b.getType() == Material.CHEST) {
			lootedChests.add((Chest) b.getState());
		}

		b = w.getBlockAt(x, y, z + 1);
		if (b.getType() == Material.CHEST) {
			lootedChests.add((Chest) b.getState());
		}
	}

	private void unregisterLootedChest(final Chest c) {
		lootedChests.remove(c);

		final Location loc = c.getLocation();

		final int x = loc.getBlockX();
		final int y = loc.getBlockY();
		final int z = loc.getBlockZ();

		// Removes the looted chests beside this one on the same level, the other half of a double
		// chest. The i-- compensates for the shift after a removal.
		for (int i = 0; i < lootedChests.size(); i++) {
			final Chest chest = lootedChests.get(i);
			final Location l = chest.getLocation();

			final int xx = l.getBlockX();
			final int yy = l.getBlockY();
			final int zz = l.getBlockZ();

			if (yy != y) { continue; }
			if ((Math.abs(xx - x) == 1 && zz == z) || (Math.abs(zz - z) == 1 && xx == x)) {
				lootedChests.remove(i);
				i--;
			}
		}
	}
}
