// Stand-in for Bukkit's JavaPlugin: name, data folder plugins/<name>/, config.yml, bundled resources and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private FileConfiguration config;

	// Called by the host when it loads the plugin, before onEnable.
	public final void init(String name, Iterable<String> commandNames) {
		this.name = name;
		for (String c : commandNames) {
			commands.put(c, new PluginCommand(c));
		}
	}

	public String getName() { return name; }

	public File getDataFolder() {
		return new File("plugins", name);
	}

	public FileConfiguration getConfig() {
		// Bundled config.yml values are not set as defaults, unlike Bukkit.
		if (config == null) config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
		return config;
	}

	public void saveDefaultConfig() {
		if (!new File(getDataFolder(), "config.yml").exists()) saveResource("config.yml", false);
	}

	public void saveResource(String path, boolean replace) {
		File out = new File(getDataFolder(), path);
		// Returns silently, where Bukkit logs a warning that the file already exists.
		if (out.exists() && !replace) return;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
			if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// Throws, where Bukkit logs the failure as severe and goes on.
			throw new IllegalStateException("Could not save " + path, e);
		}
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public Map<String, PluginCommand> getCommands() {
		return commands;
	}

	public ChunkGenerator getDefaultWorldGenerator(String worldName, String id) {
		return null;
	}

	public void onEnable() {}

	public void onDisable() {}
}
