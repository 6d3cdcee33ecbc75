package com.RenvoNo.skywars;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;

/**
 * Boots the stand-in server on an empty root (the working directory) and loads the plugin from its
 * classes, as the server loads it from its jar.
 */
public abstract class ServerTest {

	protected Host host;
	protected JavaPlugin plugin;
	/**
	 * A relative path, so the working directory is the server root.
	 */
	protected File data = new File("plugins/Skywars");

	@BeforeEach
	public void boot() throws Exception {
		// Removes every file a previous test left, so default files are written anew.
		for (String f : new String[] {"plugins", "world", "skywars"}) {
			delete(new File(f));
		}
		host = new Host();
	}

	@AfterEach
	public void shutdown() {
		host.stop();
	}

	/** Loads the plugin, with the sample map unless none is wanted, and lets the first tick pass. */
	protected void enable(boolean withMap) throws Exception {
		if (withMap) {
			new File(data, "schematics").mkdirs();
			// Falls back to ../.. when the basedir property is unset.
			Files.copy(Paths.get(System.getProperty("basedir", "../.."), "stubs/arena.schematic"),
					new File(data, "schematics/arena.schematic").toPath());
		}
		// Loads the plugin from the folder holding plugin.yml on the test classpath.
		plugin = host.load(new File(ServerTest.class.getResource("/plugin.yml").toURI()).getParentFile());
		// One tick so that the world made after enabling exists before the test acts.
		host.tick(1);
	}

	/** A class of the loaded plugin, from its own class loader. */
	protected Class<?> internal(String name) throws ClassNotFoundException {
		// Names are relative to the plugin package, e.g. "game.GameManager".
		return plugin.getClass().getClassLoader().loadClass("com.RenvoNo.skywars." + name);
	}

	protected Player join(String name) throws Exception {
		Player p = host.connect(name);
		host.command(p, "/sw join");
		return p;
	}

	protected String last(List<String> messages) {
		// Null when nothing was said; colours are stripped before returning.
		return messages.isEmpty() ? null : ChatColor.stripColor(messages.get(messages.size() - 1));
	}

	protected boolean said(List<String> messages, String text) {
		for (String m : messages) {
			// A substring match after stripping colours.
			if (ChatColor.stripColor(m).contains(text)) return true;
		}
		return false;
	}

	protected static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		// Delete failures are ignored.
		f.delete();
	}
}
