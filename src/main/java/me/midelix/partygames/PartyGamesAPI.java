package me.midelix.partygames;

import java.util.ArrayList;
import java.util.HashMap;

import me.midelix.partygames.utils.Cuboid;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class PartyGamesAPI {

	/** The two corners each player selected with the wand, by player name */
	static HashMap<String, Location[]> selections = new HashMap<String, Location[]>();

	/**
	 * @return The cuboid between the player's two corners, or null while one is missing
	 */
	public static Cuboid getPlayerSelection(Player p) {
		Location[] corners = selections.get(p.getName());
		return corners == null || corners[0] == null || corners[1] == null ? null : new Cuboid(corners[0], corners[1]);
	}

	public static void removePlayerSelection(Player p) {
		selections.remove(p.getName());
	}

	/**
	 * A message of config.yml with its colour codes translated
	 */
	public static String getMessage(String key) {
		return ChatColor.translateAlternateColorCodes('&', JavaPlugin.getPlugin(PartyGames.class).getConfig().getString(key));
	}

	/**
	 * Tells the arena's players and spectators the podium of a round, skipping empty places
	 */
	public static void sendRoundConclusion(Arena arena, String[] top) {
		for (Player p : arena.getAllPlayers()) {
			p.sendMessage(getMessage("Round-Conclusion"));
			for (int i = 0; i < top.length; i++) {
				if (top[i] != null) {
					p.sendMessage(getMessage("Round-Place").replace("%place%", String.valueOf(i + 1)).replace("%player%", top[i]));
				}
			}
		}
	}

	/**
	 * Puts every saved block back and empties the map; at once when immediate, else a hundred
	 * blocks a tick from the next tick on
	 */
	public static void rollback(HashMap<Location, BlockState> rollback, boolean immediate) {
		final ArrayList<BlockState> states = new ArrayList<BlockState>(rollback.values());
		rollback.clear();
		if (immediate) {
			for (BlockState bs : states) {
				bs.update(true);
			}
			return;
		}
		new BukkitRunnable() {
			public void run() {
				for (int i = 0; i < 100 && !states.isEmpty(); i++) {
					states.remove(states.size() - 1).update(true);
				}
				if (states.isEmpty()) {
					this.cancel();
				}
			}
		}.runTaskTimer(JavaPlugin.getPlugin(PartyGames.class), 0, 1);
	}

	public static void MakeSpectator(Player p, boolean spectator) {
		p.setGameMode(spectator ? GameMode.SPECTATOR : GameMode.SURVIVAL);
	}
}
