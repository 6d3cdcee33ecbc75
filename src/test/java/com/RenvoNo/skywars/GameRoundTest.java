package com.RenvoNo.skywars;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.bukkit.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.Test;

import com.RenvoNo.skywars.chest.ChestItem;

/**
 * Plays whole rounds on the sample map: joining pastes the arena and clears the player, while
 * leaving, dying, quitting or disabling gives back what they had before. Countdown, chest filling,
 * spectating and winning follow config.yml, games.yml and chests.yml, which the helpers write
 * before enable. Tests that set game-spawn-region address arena blocks by fixed skywars
 * coordinates such as (4,101,4).
 */
public class GameRoundTest extends ServerTest {

	/**
	 * CLEAR is the tail of state() for a cleared player: no item, no helmet, health 20, food 20,
	 * level 0, survival; GEARED is HUB followed by exactly what geared() sets.
	 */
	static final String HUB = "world 0.0 64.0 0.0", CLEAR = " null null 20.0 20 0 SURVIVAL",
			GEARED = HUB + " DIAMOND x 5 IRON_HELMET x 1 7.0 3 9 CREATIVE", REGION = "game-spawn-region: 1";

	void config(String... lines) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())));
		// The key is the text before the first colon and works as a regex anchored at a line
		// start, so only the first unindented line with that key is replaced.
		for (String l : lines) text = text.replaceFirst("(?m)^" + l.split(":")[0] + ":.*$", l);
		write("config.yml", text);
	}

	void write(String file, String text) throws Exception {
		data.mkdirs();
		Files.write(new File(data, file).toPath(), text.getBytes());
	}

	Player join(Player p) {
		host.command(p, "/sw join");
		return p;
	}

	void start(Player p) {
		// Op is given so the start is not refused for lack of permission.
		p.setOp(true);
		host.command(p, "/sw start");
	}

	static Player geared(Player p) {
		p.getInventory().setItem(0, new ItemStack(DIAMOND, 5));
		p.getEquipment().setArmorContents(new ItemStack[] {new ItemStack(IRON_HELMET, 1)});
		p.setHealth(7);
		p.setFoodLevel(3);
		p.setLevel(9);
		p.setGameMode(GameMode.CREATIVE);
		return p;
	}

	static String state(Player p) {
		return p.getLocation() + " " + p.getInventory().getItem(0) + " " + p.getEquipment().getArmorContents()[0] + " "
				+ p.getHealth() + " " + p.getFoodLevel() + " " + p.getLevel() + " " + p.getGameMode();
	}

	String last(Player p) {
		return last(p.getMessages());
	}

	World sw() {
		return host.getWorld("skywars");
	}

	Material type(int x, int y, int z) {
		return sw().getBlockAt(x, y, z).getType();
	}

	String open(Player p, int x, int z) {
		host.open(p, x, 101, z);
		return last(p);
	}

	boolean fall(Player p) {
		// Fires a fall damage event of 4 and reports whether the plugin cancelled it.
		return host.call(new EntityDamageEvent(p, DamageCause.FALL, 4)).isCancelled();
	}

	List<?> games() throws Exception {
		// Goes through the plugin's own class loader, since the test's copy of the class is a
		// different one.
		return (List<?>) internal("game.GameManager").getMethod("getGames").invoke(null);
	}

	@Test
	public void joinPastesTheArenaAndClearsThePlayer() throws Exception {
		enable(true);
		Player alice = join(geared(host.connect("Alice")));
		Location a = alice.getLocation();
		// The first spawn is at offset (1,3,1) plus 0.5, so subtracting gives the arena's low
		// corner.
		int x = a.getBlockX() - 1, y = a.getBlockY() - 3, z = a.getBlockZ() - 1;
		assertEquals(CHEST, type(x + 4, y + 1, z + 4));
		// i takes 1 and 7, so all four spawn corners are checked for glass.
		for (int i = 1; i < 9; i += 6) {
			assertEquals(GLASS, type(x + i, y + 2, z + 8 - i));
			assertEquals(GLASS, type(x + i, y + 2, z + i));
		}
		assertEquals("skywars " + (x + 1.5) + " 103.0 " + (z + 1.5) + CLEAR, state(alice));
		assertTrue(said(alice.getMessages(), "Alice joined the game! 1/4"));
		Player bob = join("Bob");
		assertTrue(said(alice.getMessages(), "Bob joined the game! 2/4"));
		join(bob);
		assertEquals("You are already ingame! Leave that game first!", last(bob));
		host.command(host.getConsole(), "/sw join");
		assertEquals("You must be a player to run this command!", last(host.getConsole().getMessages()));
	}

	@Test
	public void leaveGivesBackWhatThePlayerHad() throws Exception {
		enable(true);
		Player alice = join(geared(host.connect("Alice")));
		// A few ticks pass so leaving happens mid-wait, not on the join tick.
		host.tick(5);
		host.command(alice, "/sw leave");
		assertEquals(GEARED, state(alice));
		host.command(alice, "/sw leave");
		assertEquals("You are not ingame!", last(alice));
	}

	@Test
	public void countdownResetsBelowTheMinimumThenStarts() throws Exception {
		config(REGION);
		enable(true);
		YamlConfiguration games = YamlConfiguration.loadConfiguration(new File(data, "games.yml"));
		// The defaults written for the map are a minimum of 2 players and a 30-second wait.
		assertEquals("2 30", games.getInt("arena.min-players") + " " + games.getInt("arena.wait-time"));
		Player bob = join("Bob"), alice = join("Alice");
		// After 200 ticks Bob leaves, which drops below the minimum and resets the count.
		host.tick(200);
		host.command(bob, "/sw leave");
		host.tick(20);
		join(bob);
		// The rejoin restarts the count at 30 seconds, so the start lands on the 620th tick after
		// it, not the 619th.
		host.tick(619);
		assertFalse(said(alice.getMessages(), "The game has begun!"));
		assertEquals(GLASS, type(1, 102, 7));
		assertFalse(fall(alice));
		host.tick(1);
		// The first 30 comes from the count that was reset and the rest from the restarted one.
		assertEquals("30 30 20 10 9 8 7 6 5 4 3 2 1", alice.getMessages().stream().map(ChatColor::stripColor)
				.filter(m -> m.startsWith("Game starts in")).map(m -> m.split(" ")[3]).collect(Collectors.joining(" ")));
		// Starting removes the cage glass at the spawns.
		assertEquals(AIR, type(1, 102, 1));
		assertEquals(AIR, type(7, 102, 7));
		host.tick(90);
		// Fall damage is cancelled for 90 ticks after the start and allowed again by 100, while
		// before the start it is not cancelled.
		assertTrue(fall(alice));
		host.tick(10);
		assertFalse(fall(alice));
	}

	@Test
	public void startNeedsAModAndAnAdminForceStarts() throws Exception {
		enable(true);
		Player alice = host.connect("Alice"), carol = host.connect("Carol");
		alice.addPermission("skywars.mod");
		join(alice);
		host.command(alice, "/sw start");
		// With one player a mod cannot start the game.
		assertEquals("Couldn't start game!", last(alice));
		Player bob = join("Bob");
		host.command(bob, "/sw start");
		assertEquals("You don't have permission to do this!", last(bob));
		host.command(alice, "/sw start");
		assertTrue(said(bob.getMessages(), "The game has begun!"));
		host.command(alice, "/sw start");
		assertEquals("The game has already started!", last(alice));
		carol.addPermission("skywars.admin");
		// With only herself in her game, an admin's start forces it.
		join(carol);
		host.command(carol, "/sw start");
		assertEquals("Couldn't start game, force started game.", last(carol));
	}

	@Test
	public void waitingPlayersCannotActOrChat() throws Exception {
		// Breaking, placing and opening chests are all blocked while waiting, as is the waiting
		// player's own chat, yet she still receives others' chat.
		config(REGION, "disable-chat-while-waiting: true");
		enable(true);
		Player alice = join("Alice"), bob = host.connect("Bob");
		host.breakBlock(alice, 1, 102, 1);
		host.place(alice, 1, 104, 1, STONE);
		host.open(alice, 4, 101, 4);
		assertEquals(GLASS, type(1, 102, 1));
		assertEquals(AIR, type(1, 104, 1));
		assertFalse(said(alice.getMessages(), "Chest"));
		host.chat(alice, "hi");
		assertEquals("You can't chat while waiting!", last(alice));
		host.chat(bob, "hey");
		assertFalse(said(bob.getMessages(), "<Alice> hi"));
		assertTrue(said(alice.getMessages(), "<Bob> hey"));
	}

	@Test
	public void chestsFillOnceByTier() throws Exception {
		config(REGION);
		// Tier N adds 8 * (N - 1): chance -3 never fills at tier 1 and always at tier 14.
		write("chests.yml", "contents:\n- DIAMOND 1 -3\n");
		enable(true);
		World w = sw();
		Player alice = join("Alice");
		// Tier metadata goes on (4,101,4), (5,101,4) and (6,101,7).
		for (int x = 4; x < 7; x++) w.getBlockAt(x, 101, x < 6 ? 4 : 7).setMetadata("tier", new FixedMetadataValue(plugin, 14));
		w.getBlockAt(2, 101, 4).setInventoryName("Tier 14");
		w.getBlockAt(2, 101, 4).setType(CHEST);
		w.getBlockAt(5, 101, 4).setType(CHEST);
		w.getBlockAt(4, 101, 7).setType(CHEST);
		start(alice);
		// Only the pasted chest with metadata and the chest named Tier 14 get filled; the chests
		// made here at (5,4) and (4,7) and the one placed during the round stay empty.
		assertEquals("Chest: [DIAMOND x 1]", open(alice, 4, 4));
		w.getBlockAt(4, 101, 4).getInventory().clear();
		// Emptying and reopening shows a chest is filled once, not on every open.
		assertEquals("Chest: []", open(alice, 4, 4));
		assertEquals("Chest: []", open(alice, 5, 4));
		assertEquals("Chest: []", open(alice, 4, 7));
		host.breakBlock(alice, 2, 101, 4);
		assertEquals("[DIAMOND x 1]", w.getDrops().toString());
		host.place(alice, 6, 101, 7, CHEST);
		assertEquals("Chest: []", open(alice, 6, 7));
	}

	@Test
	public void theDeadSpectateAndTheLastAliveWins() throws Exception {
		config(REGION);
		enable(true);
		Player alice = join("Alice"), bob = join(geared(host.connect("Bob"))), carol = join("Carol");
		start(alice);
		host.move(carol, 1.5, 36, 1.5);
		assertEquals(GameMode.SPECTATOR, carol.getGameMode());
		Object game = games().get(0);
		String spec = game.getClass().getMethod("getSpectatorSpawn").invoke(game).toString();
		assertEquals(spec, carol.getLocation().toString());
		host.move(carol, 200, 110, 200);
		assertEquals(spec, carol.getLocation().toString());
		assertEquals("Please don't get too far away! Type /sw Leave to leave!", last(carol));
		host.die(bob, alice);
		assertEquals(GEARED, state(bob));
		host.tick(100);
		assertEquals(HUB + CLEAR, state(alice));
		assertEquals(HUB + CLEAR, state(carol));
	}

	@Test
	public void quittingFreesTheSpawnOrLetsTheOtherWin() throws Exception {
		config(REGION);
		enable(true);
		Player alice = join("Alice"), bob = join("Bob");
		String spawn = bob.getLocation().toString();
		host.quit(bob);
		Player carol = join("Carol");
		assertEquals(spawn, carol.getLocation().toString());
		assertTrue(said(alice.getMessages(), "Carol joined the game! 2/4"));
		Player dan = join("Dan");
		start(alice);
		host.quit(dan);
		assertEquals(HUB + CLEAR, state(dan));
		host.quit(carol);
		host.tick(90);
		assertEquals(9, sw().getEntities().size());
		host.tick(10);
		assertEquals(10, sw().getEntities().size());
		assertEquals(HUB, alice.getLocation().toString());
		assertTrue(games().isEmpty());
		assertEquals(AIR, type(4, 101, 4));
		assertEquals(AIR, type(0, 100, 0));
	}

	@Test
	public void noMapsAndHelpForMods() throws Exception {
		// Without a map, joining is refused, and /sw help lists Start only for players holding mod
		// or admin, the nodes that Utils.isMod checks.
		enable(false);
		Player alice = join("Alice"), bob = host.connect("Bob"), carol = host.connect("Carol");
		assertEquals("There are no maps available!", last(alice));
		bob.addPermission("skywars.mod");
		carol.addPermission("skywars.admin");
		for (Player p : new Player[] {alice, bob, carol}) host.command(p, "/sw help");
		assertFalse(said(alice.getMessages(), "/sw Start"));
		assertTrue(said(bob.getMessages(), "/sw Start"));
		assertTrue(said(carol.getMessages(), "/sw Start"));
	}

	@Test
	public void disablingStopsEveryGame() throws Exception {
		// Bob joins after the game has started. Stopping the server drops the items Alice gained
		// in the round into the skywars world, and restores both players to what they had before
		// joining.
		enable(true);
		Player bob = geared(host.connect("Bob")), alice = join("Alice");
		start(alice);
		join(bob);
		geared(alice);
		host.stop();
		assertEquals("[DIAMOND x 5, IRON_HELMET x 1]", sw().getDrops().toString());
		assertEquals(GEARED, state(bob));
		assertEquals(HUB + CLEAR, state(alice));
	}

	// Rules the round rests on.

	@Test
	public void chestItemAmountsAndChances() {
		// A fixed amount always gives 3, while a range from 2 to 4 gives each value in it over 300
		// draws.
		ChestItem fixed = new ChestItem(STONE, 3, 0, (short) 0), range = new ChestItem(STONE, 2, 4, 0, (short) 0);
		Set<Integer> amounts = new TreeSet<>();
		for (int i = 0; i < 300; i++) {
			amounts.add(range.getAmount());
			assertEquals(3, fixed.getAmount());
			// With chance 0 the item never spawns for argument 0 and always spawns for 13.
			assertFalse(fixed.shouldSpawn(0));
			assertTrue(fixed.shouldSpawn(13));
		}
		assertEquals("[2, 3, 4]", amounts.toString());
		// A minimum above the maximum is rejected both in the constructor and in setAmount.
		assertThrows(IllegalArgumentException.class, () -> new ChestItem(STONE, 5, 4, 0, (short) 0));
		assertThrows(IllegalArgumentException.class, () -> range.setAmount(5, 4));
	}

	@Test
	public void badChestLinesAreSkipped() throws Exception {
		config(REGION);
		// The first four lines have an unknown material, a reversed range, a non-numeric amount
		// and no chance, so only the last one loads, and its chance of 200 always fills.
		write("chests.yml", "contents:\n- NOPE 1 200\n- DIAMOND 3-1 200\n- DIAMOND x 200\n- DIAMOND 1\n- DIAMOND 1 200\n");
		enable(true);
		assertEquals(4, host.getLog().stream().filter(l -> l.contains("Error while loading chest items!")).count());
		Player alice = join("Alice");
		start(alice);
		assertEquals("Chest: [DIAMOND x 1]", open(alice, 4, 4));
	}

	@Test
	public void configPlacesGamesAndGamesYmlSetsWaitAndMinimum() throws Exception {
		// map-height 40 moves the spawn to y 67.0, and games.yml sets a minimum of 0 and a
		// one-second wait.
		config(REGION, "map-height: 40");
		write("games.yml", "arena:\n  min-players: 0\n  wait-time: 1\n");
		enable(true);
		Player alice = join("Alice");
		assertEquals("skywars 1.5 67.0 1.5", alice.getLocation().toString());
		host.tick(39);
		// Even a one-second wait shows a last countdown message at tick 39 before the start at
		// tick 40.
		assertEquals("Game starts in 1 seconds", last(alice));
		host.tick(1);
		assertEquals("The game has begun!", last(alice));
		join("Bob");
		// Bob's join needs a second game, and the log counts the tries made to place it.
		assertTrue(said(host.getLog(), "Finding game spot took 11 tries!"));
	}

	@Test
	public void withoutSpectatingTheDeadGoToTheHub() throws Exception {
		// With spectating off, a dead player goes straight to the hub, and since Carol is still
		// alive the round goes on and Alice stays at her spawn.
		config(REGION, "allow-spectating: false");
		enable(true);
		Player alice = join("Alice"), bob = join("Bob");
		join("Carol");
		start(alice);
		host.die(bob, null);
		assertEquals(HUB + CLEAR, state(bob));
		host.tick(100);
		assertEquals("skywars 1.5 103.0 1.5", alice.getLocation().toString());
	}

	@Test
	public void breakingALootedChestKeepsOthersLooted() throws Exception {
		config(REGION);
		write("chests.yml", "contents:\n- DIAMOND 1 200\n");
		enable(true);
		Player alice = join("Alice");
		start(alice);
		open(alice, 4, 4);
		host.place(alice, 3, 101, 9, CHEST);
		host.breakBlock(alice, 4, 101, 4);
		assertEquals("Chest: []", open(alice, 3, 9));
	}
}
