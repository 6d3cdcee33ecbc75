package com.RenvoNo.skywars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.flowpowered.nbt.ByteArrayTag;
import com.flowpowered.nbt.CompoundMap;
import com.flowpowered.nbt.CompoundTag;
import com.flowpowered.nbt.ShortTag;
import com.flowpowered.nbt.stream.NBTOutputStream;

/**
 * Covers what the enable prepares before any round: the void skywars world, maps loaded from the
 * schematics folder, spawn positions found in a map and saved to games.yml, maps that fail to load
 * or have too few spawns dropped, and joins refused until the world exists.
 */
public class StartTest extends ServerTest {

	@Test
	public void enablingMakesTheVoidWorldAndLoadsTheMapSpawns() throws Exception {
		enable(true);
		World w = host.getWorld("skywars");
		// The skywars world uses WorldGenerator, so an unpasted spot such as (3,10,3) is air.
		assertEquals("com.RenvoNo.skywars.utils.WorldGenerator", w.getGenerator().getClass().getName());
		assertEquals(Material.AIR, w.getBlockAt(3, 10, 3).getType());
		assertTrue(said(host.getLog(), "[Skywars] Loaded 1 map."));
		// Spawns are saved as offsets from the map's corner.
		assertEquals(Arrays.asList("1 3 1", "1 3 7", "7 3 1", "7 3 7"),
				YamlConfiguration.loadConfiguration(new File(data, "games.yml")).getStringList("arena.spawns"));

		Location a = join("Alice").getLocation();
		int cx = a.getBlockX() - 1, cy = a.getBlockY() - 3, cz = a.getBlockZ() - 1;
		// Scans the 9x4x9 arena, 324 blocks, with x = i % 9, y = i / 81 and z = i / 9 % 9, to
		// check that no beacon was pasted.
		for (int i = 0; i < 9 * 4 * 9; i++) {
			assertNotEquals(Material.BEACON, w.getBlockAt(cx + i % 9, cy + i / 81, cz + i / 9 % 9).getType());
		}
		assertEquals(Material.GLASS, w.getBlockAt(cx + 7, cy + 2, cz + 7).getType());
	}

	@Test
	public void aRestartUsesTheSavedSpawnsWithoutPastingBeacons() throws Exception {
		enable(true);
		// After a restart the spawns come from games.yml, and the spot where Alice stands is still
		// air.
		host.reload();
		assertEquals(Material.AIR, join("Alice").getLocation().getBlock().getType());
	}

	@Test
	public void mapsWithOneBeaconOrThatDoNotLoadAreDropped() throws Exception {
		CompoundMap m = new CompoundMap();
		// Builds a one-block schematic without a Data tag.
		for (String s : new String[] {"Width", "Height", "Length"}) {
			m.put(new ShortTag(s, (short) 1));
		}
		m.put(new ByteArrayTag("Blocks", new byte[] {(byte) 138}));
		new File(data, "schematics").mkdirs();
		Files.write(new File(data, "schematics/text.schematic").toPath(), "no schematic".getBytes());
		for (String name : new String[] {"short", "one"}) {
			try (NBTOutputStream o = new NBTOutputStream(new FileOutputStream(new File(data, "schematics/" + name + ".schematic")))) {
				o.writeTag(new CompoundTag("Schematic", m));
			}
			// Adding Data after the first write means short.schematic lacks it and one.schematic
			// has it.
			m.put(new ByteArrayTag("Data", new byte[1]));
		}
		enable(false);
		assertTrue(said(host.getLog(), "text.schematic is not an schematic!"));
		assertTrue(said(host.getLog(), "short.schematic could not be loaded"));
		assertTrue(said(host.getLog(), "Loaded 1 map."));
		// one.schematic loads but is then removed for too few spawns, so no map remains for Alice.
		assertTrue(said(host.getLog(), "Map one has too less spawns! Removing map.."));
		assertEquals("There are no maps available!", last(join("Alice").getMessages()));
	}

	@Test
	public void joiningWhileTheWorldIsGeneratingIsRefused() throws Exception {
		new File(data, "schematics").mkdirs();
		Files.copy(Paths.get(System.getProperty("basedir", "../.."), "stubs/arena.schematic"),
				new File(data, "schematics/arena.schematic").toPath());
		// The world is made at the first tick after the enable.
		plugin = host.load(new File(ServerTest.class.getResource("/plugin.yml").toURI()).getParentFile());
		Player p = join("Alice");
		assertEquals("Still generating world!", last(p.getMessages()));
		host.tick(1);
		host.command(p, "/sw join");
		assertTrue(said(p.getMessages(), "Joined game arena!"));
	}
}
