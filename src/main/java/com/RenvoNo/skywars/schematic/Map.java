/*
 * Loads a WorldEdit schematic as a playable map. The constructor checks the file, reads the map's
 * min-players and wait-time from the Games config (writing defaults when its section is missing),
 * and loads the clipboard with zero offset and origin. Spawns then come from the cached config
 * list, or from beacon blocks found in the clipboard at the next tick, which are saved back to the
 * config. Beacons become air either way, and paste copies the resulting clipboard into a world.
 */
package com.RenvoNo.skywars.schematic;

import com.RenvoNo.skywars.Skywars;
import com.RenvoNo.skywars.config.Games;
import com.RenvoNo.skywars.utils.Logger;
import com.RenvoNo.skywars.utils.Point;
import com.RenvoNo.skywars.utils.Utils;
import com.sk89q.worldedit.CuboidClipboard;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.MaxChangedBlocksException;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.bukkit.BukkitUtil;
import com.sk89q.worldedit.data.DataException;
import com.sk89q.worldedit.schematic.SchematicFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.scheduler.BukkitRunnable;

public class Map {

	private CuboidClipboard cc;
	private List<Point> spawns = new ArrayList<Point>();
	private String name;
	private int minPlayers;
	private int waitTime;
	/**
	 * Throws IllegalArgumentException for a file that does not end in ".schematic", is not a
	 * regular file, or that no schematic format reads or loads.
	 */
	public Map(File file) {
		if(!file.getName().endsWith(".schematic") || !file.isFile()) {
			throw new IllegalArgumentException("File " + file + " is not an schematic!");
		}
		// Removes every occurrence of ".schematic", e.g. "sky.schematic" gives "sky".
		this.name = file.getName().replace(".schematic", "");
		// Runs before the schematic is read, so default entries are written even for a file that
		// then fails to load.
		loadConfig();
		SchematicFormat sf = SchematicFormat.getFormat(file);
		if(sf == null) {
			throw new IllegalArgumentException("File " + file + " is not an schematic!");
		}
		try {
			cc = sf.load(file);
			// Zero offset and origin make clipboard coordinates start at 0 and paste the
			// clipboard's corner at the given location.
			cc.setOffset(new Vector(0,0,0));
			cc.setOrigin(new Vector(0,0,0));
		} catch (DataException | IOException e) {
			throw new IllegalArgumentException("File " + file + " could not be loaded: " + e);
		}
		detectSpawns();
	}
	private void loadConfig() {
		// Defaults are written only when the whole section is absent; a missing single key reads
		// as 0, giving minPlayers 1 and waitTime 1.
		if(!Games.getConfig().contains(name)) {
			Games.getConfig().set(name+".min-players", 2);
			Games.getConfig().set(name+".wait-time", 30);
			Games.saveConfig();
		}
		minPlayers = Games.getConfig().getInt(name+".min-players");
		if(minPlayers <= 0) {
			minPlayers = 1;
		}
		// The stored value plus one, e.g. the default 30 gives 31.
		waitTime = Games.getConfig().getInt(name+".wait-time")+1;
	}
	public void paste(Location loc) {
		EditSession es = new EditSession(BukkitUtil.getLocalWorld(loc.getWorld()), Integer.MAX_VALUE);
		try {
			// Passing false pastes air blocks too, including the air left where beacons were.
			cc.paste(es, Utils.toVector(loc), false);
		} catch (MaxChangedBlocksException e) {}
	}
	public int getMinPlayers() {
		return minPlayers;
	}
	public int getWaitTime() {
		return waitTime;
	}
	public CuboidClipboard getClipboard() {
		return cc;
	}
	/**
	 * Returns the live list, which is empty until the scan task has run when no spawns were
	 * cached.
	 */
	public List<Point> getSpawns() {
		return spawns;
	}
	public String getName() {
		return name;
	}
	public int getWidth() {
		return cc.getWidth();
	}
	public int getHeight() {
		return cc.getHeight();
	}
	public int getLength() {
		return cc.getLength();
	}
	/**
	 * Cached spawns from the config are used when present, and their beacons cleared; otherwise the
	 * clipboard is scanned on the server thread at the next tick.
	 */
	private void detectSpawns() {
		if(Games.getConfig().contains(name+".spawns")) {
			for(String s : Games.getConfig().getStringList(name+".spawns")) {
				Point p = getSpawnPoint(s);
				spawns.add(p);
				// The clipboard is freshly loaded from file, so cached spawns still hold their
				// beacons and are cleared here.
				cc.setBlock(new Vector(p.x, p.y, p.z), new BaseBlock(0, 0));
			}
		}else {
			// The spawn list stays empty and minPlayers stays unreduced until this task has run,
			// after the map cache has added this map.
			new BukkitRunnable() {
				@Override
				public void run() {
					// Beacon blocks mark spawn points and are replaced with air
					for (int x = 0; x < cc.getWidth(); x++) {
						for (int y = 0; y < cc.getHeight(); y++) {
							for (int z = 0; z < cc.getLength(); z++) {
								if (Material
										.getMaterial(cc.getBlock(new Vector(x, y, z)).getId()) == Material.BEACON) {
									spawns.add(new Point(x, y, z));
									cc.setBlock(new Vector(x, y, z), new BaseBlock(0, 0));
								}
							}
						}
					}
					List<String> formats = new ArrayList<String>();
					for(Point p : spawns) {
						// Written as "x y z", e.g. "3 64 -2", the same form getSpawnPoint splits.
						String format = p.x+" "+p.y+" "+p.z;
						formats.add(format);
					}
					Games.getConfig().set(name+".spawns", formats);
					Games.saveConfig();
					// With zero or one spawn the map is dropped from MapCache, but its spawn list
					// has already been saved above.
					if(spawns.size() <= 1) {
						Logger.warning("Map "+name+" has too less spawns! Removing map..");
						MapCache.removeMap(name);
					}
					// Caps the requirement to the spawn count, e.g. min-players 4 with 3 beacons
					// gives 3.
					if(minPlayers > spawns.size()) {
						minPlayers = spawns.size();
					}
				}}.runTask(Skywars.plugin);
			
		}
	}
	private Point getSpawnPoint(String format) {
		// A non-number part throws NumberFormatException, a subclass of IllegalArgumentException;
		// fewer than three parts throws ArrayIndexOutOfBoundsException.
		String[] args = format.split(" ");
		int x = Integer.parseInt(args[0]);
		int y = Integer.parseInt(args[1]);
		int z = Integer.parseInt(args[2]);
		return new Point(x, y, z);
	}
}
