package com.RenvoNo.skywars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import net.milkbowl.vault.economy.Economy;

/**
 * Tests kit listing, buying through the Vault economy, choosing a kit in a game and keeping player
 * data in userdata.yml. Each test writes userdata.yml before the enable so the plugin loads it,
 * and then rereads the file to check what was saved.
 */
public class KitTest extends ServerTest {

	String id(String name) {
		// A throwaway Player gives the same UUID the host assigns to a connected player of that
		// name, which is what keys userdata.yml.
		return new Player(name, new Location(null, 0, 0, 0)).getUniqueId().toString();
	}

	Economy bank() {
		// The economy is taken from the server's services manager, where the host registers a
		// provider.
		return host.getServicesManager().getRegistration(Economy.class).getProvider();
	}

	List<String> kits(String name) {
		return YamlConfiguration.loadConfiguration(new File(data, "userdata.yml")).getStringList(id(name) + ".kits");
	}

	void write(String file, String text) throws Exception {
		data.mkdirs();
		Files.write(new File(data, file).toPath(), text.getBytes());
	}

	Player alice(boolean map, String stored, int money) throws Exception {
		// The user entry is written before enable so the plugin reads it at load, and money is
		// deposited only after connecting.
		write("userdata.yml", id("Alice") + ": " + stored + "\n");
		enable(map);
		Player a = host.connect("Alice");
		bank().depositPlayer(a, money);
		return a;
	}

	@Test
	public void listShowsOwnedKitsGreenAndOthersWithCost() throws Exception {
		Player a = alice(false, "{name: Alice, kits: [warrior]}", 0);
		host.command(a, "/sw kit list");
		// An owned kit shows its name in green after a red number, while others show their cost.
		assertTrue(a.getMessages().contains(ChatColor.RED + "#1. " + ChatColor.GREEN + "Warrior"));
		assertTrue(said(a.getMessages(), "#2. Archer (150$)"));
		assertEquals("#3. Builder (50$)", last(a.getMessages()));
	}

	@Test
	public void buyWithdrawsTheCostAndSavesTheKit() throws Exception {
		Player a = alice(false, "{name: Alice, kits: []}", 130);
		host.command(a, "/sw kit buy warrior");
		// 130 minus the 100 cost leaves 30, and the kit is saved in lower case.
		assertEquals("Succesfully bought kit Warrior for 100$!", last(a.getMessages()));
		assertEquals(30, bank().getBalance(a));
		assertEquals(Arrays.asList("warrior"), kits("Alice"));
	}

	@Test
	public void failedBuysTakeAndSaveNothing() throws Exception {
		Player a = alice(false, "{name: Alice, kits: [warrior]}", 140);
		host.command(a, "/sw kit buy Archer");
		// 140 is below Archer's 150, so nothing is withdrawn and the owned list is unchanged.
		assertEquals("Could not affor 150$!", last(a.getMessages()));
		host.command(a, "/sw kit buy Warrior");
		assertEquals("You already own that kit!", last(a.getMessages()));
		assertEquals(140, bank().getBalance(a));
		assertEquals(Arrays.asList("warrior"), kits("Alice"));
		host.command(a, "/sw kit buy Nope");
		assertTrue(last(a.getMessages()).startsWith("'Nope' is not a kit! "));
		host.command(a, "/sw kit buy");
		assertEquals("Usage: /sw Kit Buy <KitName>", last(a.getMessages()));
	}

	@Test
	public void chosenOwnedKitReplacesTheInventoryAtTheStart() throws Exception {
		Player a = alice(true, "{name: Alice, kits: [warrior]}", 0);
		a.setOp(true);
		host.command(a, "/sw kit Warrior");
		// Choosing a kit outside a game is refused.
		assertEquals("You are not ingame!", last(a.getMessages()));
		host.command(a, "/sw join");
		host.command(a, "/sw kit Archer");
		assertTrue(last(a.getMessages()).startsWith("You do not own that kit yet! "));
		host.command(a, "/sw kit Warrior");
		assertEquals("Chosen kit Warrior!", last(a.getMessages()));
		// Dirt added before the start is gone afterwards, because the chosen kit replaces the
		// whole inventory.
		a.getInventory().addItem(new ItemStack(Material.DIRT, 1));
		host.command(a, "/sw start");
		List<ItemStack> items = new ArrayList<>(Arrays.asList(a.getInventory().getContents()));
		items.removeIf(i -> i == null);
		assertEquals("[STONE_SWORD x 1, IRON_CHESTPLATE x 1, COOKED_BEEF x 5]", items.toString());
	}

	@Test
	public void connectingRegistersThePlayerAndARenameKeepsTheKits() throws Exception {
		// On connect the stored name is updated to the current one with the kits kept, and a new
		// player gets an entry with an empty kit list.
		alice(false, "{name: OldName, kits: [archer]}", 0);
		host.connect("Bob");
		YamlConfiguration u = YamlConfiguration.loadConfiguration(new File(data, "userdata.yml"));
		assertEquals("Alice", u.getString(id("Alice") + ".name"));
		assertEquals(Arrays.asList("archer"), kits("Alice"));
		assertEquals("Bob", u.getString(id("Bob") + ".name"));
		assertTrue(u.contains(id("Bob") + ".kits") && kits("Bob").isEmpty());
	}

	@Test
	public void aKitThatDoesNotParseIsSkippedAndLogged() throws Exception {
		write("kits.yml", "bad:\n  name: Bad\n  cost: 5\n  contents: [NOT_A_THING]\n"
				+ "good:\n  name: Good\n  cost: 10\n  contents: [STONE 2]\n");
		enable(false);
		Player a = host.connect("Alice");
		host.command(a, "/sw kit list");
		assertTrue(said(host.getLog(), "Error while loading kit bad"));
		assertEquals("#1. Good (10$)", last(a.getMessages()));
	}
}
