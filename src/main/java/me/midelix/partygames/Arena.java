/*
 * Runs one party of rounds. Players join as competitors while no party runs, and as spectators
 * once one does; start queues every minigame that has a set-up map. nextRound pulls the first
 * queued minigame, binds its map to this arena and starts it. The map hands its podium to
 * finishCurrentMinigame, which adds points and moves on. When the queue is empty, end names the
 * top scorers and resets everyone. A non-null scoreboard means a party is running, and map is
 * non-null only while a round plays.
 */
package me.midelix.partygames;

import java.util.ArrayList;
import java.util.HashMap;

import me.midelix.partygames.managers.ArenaScoreboard;
import me.midelix.partygames.minigames.MiniGame;
import me.midelix.partygames.minigames.MiniGameMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The party: its players play one round of each minigame that has a set-up map, and the podium
 * of each round scores 3, 2 and 1 points.
 */
public class Arena {

	PartyGames plugin;
	ArrayList<Player> players = new ArrayList<Player>();
	ArrayList<Player> spectators = new ArrayList<Player>();
	/**
	 * Keyed by player name, since the podiums handed to finishCurrentMinigame hold names.
	 */
	HashMap<String, Integer> points = new HashMap<String, Integer>();
	/** The minigames still to be played in this party */
	ArrayList<MiniGame> rounds = new ArrayList<MiniGame>();
	/** The map being played, null between parties */
	MiniGameMap map;
	/** Null until the party starts, and again after it */
	public ArenaScoreboard scoreboard;

	public Arena(PartyGames plugin) {
		this.plugin = plugin;
	}

	public ArrayList<Player> getPlayers() {
		return this.players;
	}

	public ArrayList<Player> getSpectators() {
		return this.spectators;
	}

	public ArrayList<Player> getAllPlayers() {
		ArrayList<Player> all = new ArrayList<Player>(this.players);
		all.addAll(this.spectators);
		return all;
	}

	public void join(Player p) {
		// A player already in either list is refused; otherwise a null scoreboard means no party
		// runs, so the player joins as a competitor.
		if (this.getAllPlayers().contains(p)) {
			p.sendMessage(PartyGamesAPI.getMessage("Arena-Already-Joined"));
		} else if (this.scoreboard == null) {
			this.players.add(p);
			// The newcomer is already in the list, so they get the join message too.
			for (Player x : this.getAllPlayers()) {
				x.sendMessage(PartyGamesAPI.getMessage("Arena-Join").replace("%player%", p.getName()));
			}
		} else {
			// A party is running: the player watches it.
			this.spectators.add(p);
			PartyGamesAPI.MakeSpectator(p, true);
			p.sendMessage(PartyGamesAPI.getMessage("Arena-Spectate"));
		}
	}

	public void leave(Player p) {
		if (!this.getAllPlayers().contains(p)) {
			p.sendMessage(PartyGamesAPI.getMessage("Arena-Not-Joined"));
			return;
		}
		this.players.remove(p);
		this.spectators.remove(p);
		if (this.map != null) {
			this.map.leave(p);
		}
		this.reset(p);
		p.sendMessage(PartyGamesAPI.getMessage("Arena-Leave"));
	}

	public void start(Player p) {
		if (this.scoreboard != null) {
			p.sendMessage(PartyGamesAPI.getMessage("Arena-Running"));
			return;
		}
		if (this.players.isEmpty()) {
			p.sendMessage(PartyGamesAPI.getMessage("Arena-No-Players"));
			return;
		}
		// Rebuilt in plugin.minigames order: with two minigames of which only one has a set-up
		// map, the party has one round.
		this.rounds.clear();
		for (MiniGame game : this.plugin.minigames) {
			if (this.getSetupMap(game) != null) {
				this.rounds.add(game);
			}
		}
		if (this.rounds.isEmpty()) {
			p.sendMessage(PartyGamesAPI.getMessage("Arena-No-Maps"));
			return;
		}
		// Created before nextRound, which writes the alive count to it.
		this.scoreboard = new ArenaScoreboard();
		this.nextRound();
	}

	/**
	 * Gives the first set-up map in the HashMap's iteration order, so which of several set-up maps
	 * plays is not fixed.
	 */
	private MiniGameMap getSetupMap(MiniGame game) {
		for (MiniGameMap m : game.maps.values()) {
			if (m.isSetup()) {
				return m;
			}
		}
		return null;
	}

	private void nextRound() {
		if (this.rounds.isEmpty()) {
			this.end();
			return;
		}
		MiniGame game = this.rounds.remove(0);
		this.map = this.getSetupMap(game);
		for (Player p : this.getAllPlayers()) {
			for (String line : game.getTutorialMessages()) {
				p.sendMessage(line);
			}
		}
		// Set before start so the map can reach back to this arena when its round ends.
		this.map.arena = this;
		this.map.start();
		this.scoreboard.updatePlaceholder(null, this, this.plugin, "alive_players", game.getAliveCount(this.map.name));
	}

	public void sendPlayCounterNotification(Enums.PlayCounter counter) {
		for (Player p : this.getAllPlayers()) {
			p.sendMessage(PartyGamesAPI.getMessage("Play-Counter-" + counter.name()));
		}
	}

	/**
	 * Ends the round being played: the podium gets 3, 2 and 1 points, then the next round starts
	 */
	public void finishCurrentMinigame(String[] top) {
		this.map.cancel(false);
		this.map = null;
		// Place i earns 3 - i: a podium of {"admin", "bob", null} adds 3 to admin and 2 to bob,
		// and skips the empty third place.
		for (int i = 0; i < top.length; i++) {
			if (top[i] != null) {
				this.points.put(top[i], this.getPoints(top[i]) + 3 - i);
			}
		}
		this.nextRound();
	}

	private int getPoints(String name) {
		return this.points.containsKey(name) ? this.points.get(name) : 0;
	}

	/**
	 * Tells all the party's winner(s) and empties the arena
	 */
	private void end() {
		// best starts at 0 and ties are kept: players on 5 and 5 are both named, and if nobody
		// scored, every player is named with 0 points. Spectators are not counted.
		int best = 0;
		ArrayList<String> winners = new ArrayList<String>();
		for (Player p : this.players) {
			if (this.getPoints(p.getName()) > best) {
				best = this.getPoints(p.getName());
				winners.clear();
			}
			if (this.getPoints(p.getName()) == best) {
				winners.add(p.getName());
			}
		}
		String message = PartyGamesAPI.getMessage("Party-Winner").replace("%player%", String.join(", ", winners)).replace("%points%", String.valueOf(best));
		for (Player p : this.getAllPlayers()) {
			p.sendMessage(message);
			this.reset(p);
		}
		this.players.clear();
		this.spectators.clear();
		this.points.clear();
		this.scoreboard = null;
	}

	/**
	 * Spectator mode off and the party's sidebar gone
	 */
	private void reset(Player p) {
		PartyGamesAPI.MakeSpectator(p, false);
		p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
	}
}
