/*
 * Static helpers that prefix messages with "[Skywars] " for the server logger; debug instead
 * broadcasts to online players while DEBUG is true.
 */
package com.RenvoNo.skywars.utils;

import org.bukkit.Bukkit;

public class Logger {
	
	private static final boolean DEBUG = true;
	public static final String PREFIX = "[Skywars] ";
	
	private Logger() {}
	
	public static void warning(String str) {
		Bukkit.getLogger().warning(PREFIX+str);
	}
	
	public static void severe(String str) {
		Bukkit.getLogger().severe(PREFIX+str);
	}
	
	public static void info(String str) {
		Bukkit.getLogger().info(PREFIX+str);
	}
	
	public static void debug(Object obj) {
		if(!DEBUG) {
			return;
		}
		// String.valueOf turns null into "null" rather than throwing.
		Bukkit.broadcastMessage(String.valueOf(obj));
	}
}
