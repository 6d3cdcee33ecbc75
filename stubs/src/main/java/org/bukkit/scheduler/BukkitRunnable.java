// Stand-in for Bukkit's BukkitRunnable: a task on the stand-in host's tick scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.Host;

public abstract class BukkitRunnable implements Runnable {
	public void runTaskTimer(Plugin plugin, long delay, long period) {
		Host.current().schedule(this, plugin, delay, Math.max(period, 1));
	}

	public void runTask(Plugin plugin) {
		Host.current().schedule(this, plugin, 0, 0);
	}

	public void cancel() {
		// An unscheduled task is ignored here, while Bukkit throws IllegalStateException.
		Host.current().cancel(this);
	}
}
