// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.server.Console;

public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return task = Console.schedule(this, delay, period);
	}

	/**
	 * Before scheduling: NullPointerException, not Bukkit's IllegalStateException.
	 */
	public void cancel() {
		task.cancel();
	}
}
