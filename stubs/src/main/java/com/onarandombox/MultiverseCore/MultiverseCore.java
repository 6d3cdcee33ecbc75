// Stand-in for Multiverse-Core's plugin class (type only; the plugin checks for it by name and type).
package com.onarandombox.MultiverseCore;

import org.bukkit.plugin.java.JavaPlugin;

public class MultiverseCore extends JavaPlugin {}
