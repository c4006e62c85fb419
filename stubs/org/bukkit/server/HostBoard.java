// Stand-in for the Minecraft server's scoreboard: one objective, shown in `status` when on the sidebar.
package org.bukkit.server;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class HostBoard implements Scoreboard, Objective {
	final Map<String, Integer> scores = new LinkedHashMap<>();
	String title;
	DisplaySlot slot;

	/**
	 * Every objective is this board itself, sharing one score table, unlike Bukkit's separate
	 * objectives.
	 */
	public Objective registerNewObjective(String name, String criteria) { return this; }
	public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }
	public void setDisplayName(String name) { title = name; }

	public Score getScore(String entry) {
		return score -> scores.put(entry, score);
	}

	@Override
	public String toString() {
		return slot == DisplaySlot.SIDEBAR ? (title + " " + scores).replaceAll("\u00A7.", "") : "none";
	}
}

