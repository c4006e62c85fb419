// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.server.Console;
import org.bukkit.server.HostBoard;

public final class Bukkit {
	public static PluginManager getPluginManager() {
		// Ignores the plugin argument and only stores the listener.
		return (listener, plugin) -> Console.listeners.add(listener);
	}

	public static Player getPlayer(String name) {
		return Console.players.get(name);
	}

	public static World getWorld(String name) {
		return Console.world.getName().equals(name) ? Console.world : null;
	}

	public static ScoreboardManager getScoreboardManager() {
		return HostBoard::new;
	}
}
