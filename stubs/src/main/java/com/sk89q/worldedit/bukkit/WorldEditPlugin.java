// Stand-in for WorldEdit's Bukkit plugin class (type only; the plugin checks for it by name and type).
package com.sk89q.worldedit.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {}
