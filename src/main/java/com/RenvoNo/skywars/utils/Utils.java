/*
 * Stateless helpers for commands, map pasting and round effects; the only shared state is the
 * single Random that firework colours and types are drawn from.
 */
package com.RenvoNo.skywars.utils;

import com.sk89q.worldedit.CuboidClipboard;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import java.io.File;
import java.util.Random;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;

public class Utils {

	public static final Random RANDOM = new Random();

	private Utils() {}

	/**
	 * Null, blank, decimal or out-of-range text all end in NumberFormatException and give false; a
	 * leading sign such as "+5" gives true.
	 */
	public static boolean isInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The two nodes /sw start checks.
	 */
	public static boolean isMod(Player p) {
		return p.hasPermission("skywars.mod") || p.hasPermission("skywars.admin");
	}

	public static Vector toVector(Location loc) {
		return new Vector(loc.getX(), loc.getY(), loc.getZ());
	}

	/**
	 * Deletes the folder and everything below it; true when it is gone.
	 */
	public static boolean deleteFolder(File folder) {
		// listFiles returns null for a plain file, which ends the recursion there.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolder(f);
			}
		}
		// The delete result is ignored; the return value comes from checking existence afterwards.
		folder.delete();
		return !folder.exists();
	}

	/**
	 * The clipboard's bounds widened by the increment, with the location as the low corner.
	 */
	public static CuboidSelection calculateSelection(Location loc, CuboidClipboard cc, int increment) {
		// For example a location at (0,100,0), a 9x4x9 clipboard and increment 1 give a far corner
		// of (10,105,10).
		Location max = new Location(loc.getWorld(), loc.getX() + cc.getWidth() + increment,
				loc.getY() + cc.getHeight() + increment, loc.getZ() + cc.getLength() + increment);
		return new CuboidSelection(loc.getWorld(), loc, max);
	}

	/**
	 * A copy of from, turned to face target.
	 */
	public static Location pointingTo(Location from, Location target) {
		Location loc = from.clone();
		double dx = target.getX() - from.getX();
		double dy = target.getY() - from.getY();
		double dz = target.getZ() - from.getZ();
		// A target straight along +z gives yaw 0 and one along -x gives 90; the pitch is negative
		// when the target is higher.
		loc.setYaw((float) Math.toDegrees(Math.atan2(-dx, dz)));
		loc.setPitch((float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
		return loc;
	}

	public static void spawnRandomFirework(Location loc) {
		Firework fw = (Firework) loc.getWorld().spawnEntity(loc, EntityType.FIREWORK);
		FireworkMeta meta = fw.getFireworkMeta();
		FireworkEffect.Type[] types = FireworkEffect.Type.values();
		// Any 24-bit colour from 0 to 0xFFFFFF can come out, with the effect type drawn evenly
		// from all types.
		meta.addEffect(FireworkEffect.builder().withColor(Color.fromRGB(RANDOM.nextInt(0x1000000)))
				.with(types[RANDOM.nextInt(types.length)]).build());
		meta.setPower(1);
		fw.setFireworkMeta(meta);
	}
}
