// Stand-in for Bukkit's PluginManager: the loaded plugins and the event handlers, called by priority, then in order of registration.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	private static class Handler {
		final Listener listener;
		final Plugin plugin;
		final Method method;
		final EventHandler annotation;

		Handler(Listener listener, Plugin plugin, Method method) {
			this.listener = listener;
			this.plugin = plugin;
			this.method = method;
			this.annotation = method.getAnnotation(EventHandler.class);
		}
	}

	public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }
	public Plugin getPlugin(String name) { return plugins.get(name); }

	/**
	 * No check that the plugin is enabled, which Bukkit makes.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found, where Bukkit also takes the listener class's own
		// non-public ones.
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) handlers.add(new Handler(listener, plugin, m));
		}
	}

	public void unregisterEvents(Listener listener) {
		handlers.removeIf(h -> h.listener == listener);
	}

	// Disabling a plugin drops its listeners.
	public void unregisterEvents(Plugin plugin) {
		handlers.removeIf(h -> h.plugin == plugin);
	}

	public void callEvent(Event event) {
		List<Handler> matching = new ArrayList<>();
		for (Handler h : handlers) {
			if (h.method.getParameterTypes()[0].isInstance(event)) matching.add(h);
		}
		matching.sort(Comparator.comparing(h -> h.annotation.priority()));
		for (Handler h : matching) {
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
