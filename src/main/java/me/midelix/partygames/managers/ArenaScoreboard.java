package me.midelix.partygames.managers;

import java.util.Collections;

import me.midelix.partygames.Arena;
import me.midelix.partygames.PartyGames;
import me.midelix.partygames.PartyGamesAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ArenaScoreboard {

	Scoreboard scoreboard;
	Objective objective;

	public ArenaScoreboard() {
		this.scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
		this.objective = this.scoreboard.registerNewObjective("partygames", "dummy");
		this.objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		this.objective.setDisplayName(PartyGamesAPI.getMessage("Scoreboard-Title"));
	}

	/**
	 * Sets the score of a placeholder's line, labelled by the config.yml message
	 * "Scoreboard-placeholder", and shows the board to p, or to all of the arena when p is null
	 */
	public void updatePlaceholder(Player p, Arena arena, PartyGames plugin, String placeholder, int value) {
		this.objective.getScore(PartyGamesAPI.getMessage("Scoreboard-" + placeholder)).setScore(value);
		for (Player x : p == null ? arena.getAllPlayers() : Collections.singletonList(p)) {
			x.setScoreboard(this.scoreboard);
		}
	}
}
