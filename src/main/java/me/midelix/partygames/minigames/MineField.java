/*
 * Runs a race minigame in which players cross a field of stone pressure plates to reach a winning
 * region, and any plate stepped on sends them back to spawn. Setup commands create maps and record
 * each map's spawnpoint, winning cuboid and barrier cuboid in the configuration, and load() reads
 * these back into the maps table under lowercased keys. Starting a map snapshots its barrier
 * blocks, teleports everyone to spawn, and schedules a repeating task that counts down before
 * clearing the barrier, then checks each second who has entered the winning region. The round ends
 * through finish() once all alive players have finished, one player remains, or time runs out, and
 * cancel() restores every recorded block state.
 */
package me.midelix.partygames.minigames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.midelix.partygames.Enums;
import me.midelix.partygames.PartyGames;
import me.midelix.partygames.PartyGamesAPI;
import me.midelix.partygames.managers.SoundsManager;
import me.midelix.partygames.utils.Cuboid;
import me.midelix.partygames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class MineField extends MiniGame {

	String prefix;
	/**
	 * Filled by load() from Tutorial-Messages with '&' colour codes translated; it stays null
	 * until load() has run.
	 */
	String[] tutorialMessages;

	/**
	 * Seconds of play after the barrier opens, read from Round-Duration (40 when the key is
	 * absent); each round's countdown starts from it.
	 */
	int roundDuration;

	PartyGames plugin;

	public MineField(PartyGames plugin) {
		this.prefix = ChatColor.DARK_GREEN + "[Mine Field] " + ChatColor.GREEN;
		this.plugin = plugin;
	}

	@Override
	public String getName() {
		return "Mine Field";
	}

	@Override
	public Material getRepresentingMaterial() {
		return Material.STONE_PLATE;
	}

	@Override
	public String[] getTutorialMessages() {
		return this.tutorialMessages;
	}

	@Override
	public void handleSetupCommand(Player p, String[] args) {
		// With no arguments only the list of subcommands is shown.
		if (args.length == 0) {
			p.sendMessage(ChatColor.DARK_GREEN + " -------- " + ChatColor.GREEN + this.getName() + " Commands " + ChatColor.DARK_GREEN + " -------- ");
			p.sendMessage(ChatColor.DARK_GREEN + " - " + ChatColor.GREEN + "CreateMap <Name>");
			p.sendMessage(ChatColor.DARK_GREEN + " - " + ChatColor.GREEN + "DeleteMap <Name>");
			p.sendMessage(ChatColor.DARK_GREEN + " - " + ChatColor.GREEN + "SetSpawn <Map>");
			p.sendMessage(ChatColor.DARK_GREEN + " - " + ChatColor.GREEN + "SetWinningRegion <Map>" + ChatColor.RED + " - Requires selection");
			p.sendMessage(ChatColor.DARK_GREEN + " - " + ChatColor.GREEN + "SetBarrier <Map>" + ChatColor.RED + " - Requires selection");
			p.sendMessage(ChatColor.DARK_GREEN + " - " + ChatColor.GREEN + "List");
			return;
		}
		// Subcommands match regardless of case.
		String subCommand = args[0].toLowerCase();

		if (subCommand.equals("createmap")) {
			if (args.length == 1) {
				p.sendMessage(this.prefix + "You must specify a map name!");
				return;
			}
			String mapName = args[1];
			// Map names are compared case-insensitively. They are stored lowercased in maps but
			// under the name typed here in the config, which the other commands then write to.
			if (maps.containsKey(mapName.toLowerCase())) {
				p.sendMessage(this.prefix + "There is already a map with that name!");
				return;
			}
			// A new map has only a spawnpoint, so isSetup() stays false until both cuboids are
			// set.
			maps.put(mapName.toLowerCase(), new MineFieldMap(mapName, null, null, p.getLocation()));
			FileConfiguration config = this.getConfiguration();
			config.set("Maps." + mapName + ".Spawnpoint", Utils.getStringFromLocation(p.getLocation(), true));
			this.saveConfiguration(config);
			p.sendMessage(this.prefix + "Map has been created successfully!");
		} else if (subCommand.equals("deletemap")) {
			if (args.length == 1) {
				p.sendMessage(this.prefix + "You must specify a map name!");
				return;
			}
			String mapName = args[1];
			if (!maps.containsKey(mapName.toLowerCase())) {
				p.sendMessage(this.prefix + "Could not find a map with that name!");
				return;
			}
			// Taking the stored name lets the config path match the key written at creation,
			// whatever case was typed; a map created as "Alpha" and deleted with "deletemap alpha"
			// clears Maps.Alpha.
			mapName = maps.get(mapName.toLowerCase()).name;
			maps.remove(mapName.toLowerCase());
			FileConfiguration config = this.getConfiguration();
			config.set("Maps." + mapName, null);
			this.saveConfiguration(config);
			p.sendMessage(this.prefix + "Map has been removed successfully!");
		} else if (subCommand.equals("setspawn")) {
			if (args.length == 1) {
				p.sendMessage(this.prefix + "You must specify a map name!");
				return;
			}
			String mapName = args[1];
			if (!maps.containsKey(mapName.toLowerCase())) {
				p.sendMessage(this.prefix + "Could not find a map with that name!");
				return;
			}
			mapName = maps.get(mapName.toLowerCase()).name;
			((MineFieldMap) maps.get(mapName.toLowerCase())).spawnpoint = p.getLocation();
			FileConfiguration config = this.getConfiguration();
			config.set("Maps." + mapName + ".Spawnpoint", Utils.getStringFromLocation(p.getLocation(), true));
			this.saveConfiguration(config);
			p.sendMessage(this.prefix + "Map spawnpoint has been set successfully!");
		} else if (subCommand.equals("setwinningregion")) {
			if (args.length == 1) {
				p.sendMessage(this.prefix + "You must specify a map name!");
				return;
			}
			String mapName = args[1];
			if (!maps.containsKey(mapName.toLowerCase())) {
				p.sendMessage(this.prefix + "Could not find a map with that name!");
				return;
			}
			mapName = maps.get(mapName.toLowerCase()).name;
			Cuboid cuboid = PartyGamesAPI.getPlayerSelection(p);
			if (cuboid == null) {
				p.sendMessage(this.prefix + "You must select the 2 corners of the winning region! Use '/pg wand' to receive the selection wand!");
				return;
			}
			// The selection is discarded once used, so the barrier or another region needs a fresh
			// selection.
			PartyGamesAPI.removePlayerSelection(p);
			((MineFieldMap) maps.get(mapName.toLowerCase())).winningCuboid = cuboid;
			FileConfiguration config = this.getConfiguration();
			// The cuboid is stored as its string form, which load() turns back into a Cuboid
			// through the string constructor.
			config.set("Maps." + mapName + ".Winning-Cuboid", cuboid.toString());
			this.saveConfiguration(config);
			p.sendMessage(this.prefix + "Winning region has been set successfully!");
		} else if (subCommand.equals("setbarrier")) {
			if (args.length == 1) {
				p.sendMessage(this.prefix + "You must specify a map name!");
				return;
			}
			String mapName = args[1];
			if (!maps.containsKey(mapName.toLowerCase())) {
				p.sendMessage(this.prefix + "Could not find a map with that name!");
				return;
			}
			mapName = maps.get(mapName.toLowerCase()).name;
			Cuboid cuboid = PartyGamesAPI.getPlayerSelection(p);
			if (cuboid == null) {
				p.sendMessage(this.prefix + "You must select the 2 corners of the barrier that will be removed when the game stars! Use '/pg wand' to receive the selection wand!");
				return;
			}
			PartyGamesAPI.removePlayerSelection(p);
			((MineFieldMap) maps.get(mapName.toLowerCase())).barrierCuboid = cuboid;
			FileConfiguration config = this.getConfiguration();
			config.set("Maps." + mapName + ".Barrier-Cuboid", cuboid.toString());
			this.saveConfiguration(config);
			p.sendMessage(this.prefix + "Barrier has been set successfully!");
		} else if (subCommand.equals("list")) {
			if (maps.isEmpty()) {
				p.sendMessage(this.prefix + "No maps are loaded!");
				return;
			}
			p.sendMessage(ChatColor.DARK_GREEN + " -------- " + ChatColor.GREEN + this.getName() + " Maps " + ChatColor.DARK_GREEN + " -------- ");
			for (MiniGameMap map : maps.values()) {
				p.sendMessage(ChatColor.DARK_GREEN + " - " + ChatColor.GREEN + map.name + ChatColor.DARK_GREEN + " - Is Setup: " + ChatColor.GREEN + map.isSetup());
			}
		} else {
			p.sendMessage(this.prefix + "Unknown command!");
		}
	}

	@Override
	public void load() {
		maps = new HashMap<String, MiniGameMap>();
		FileConfiguration config = this.getConfiguration();
		boolean save = false;
		// Missing defaults are added once, and the file is saved only if something was added.
		if (!config.contains("Tutorial-Messages")) {
			config.set("Tutorial-Messages", Arrays.asList("&2 --------- &aMine field &2--------- ", "- Get to the end of the mine field as fast as possible!"));
			save = true;
		}
		if (!config.contains("Round-Duration")) {
			config.set("Round-Duration", 40);
			save = true;
		}
		if (save) {
			this.saveConfiguration(config);
		}
		List<String> messages = config.getStringList("Tutorial-Messages");
		tutorialMessages = new String[messages.size()];
		for (int i = 0; i < tutorialMessages.length; i++) {
			tutorialMessages[i] = ChatColor.translateAlternateColorCodes('&', messages.get(i));
		}

		// The Maps section may be absent or empty on a fresh configuration, in which case no maps
		// are loaded.
		if (config.getConfigurationSection("Maps") != null && !config.getConfigurationSection("Maps").getKeys(false).isEmpty()) {
			for (String mapName : config.getConfigurationSection("Maps").getKeys(false)) {
				// Each part is optional, so a map missing any of them still loads but reports
				// isSetup() false.
				Cuboid winningCuboid = (config.contains("Maps." + mapName + ".Winning-Cuboid") ? new Cuboid(config.getString("Maps." + mapName + ".Winning-Cuboid")) : null);
				Location spawnpoint = (config.contains("Maps." + mapName + ".Spawnpoint") ? Utils.getLocationFromString(config.getString("Maps." + mapName + ".Spawnpoint")) : null);
				Cuboid barrierCuboid = (config.contains("Maps." + mapName + ".Barrier-Cuboid") ? new Cuboid(config.getString("Maps." + mapName + ".Barrier-Cuboid")) : null);
				maps.put(mapName.toLowerCase(), new MineFieldMap(mapName, winningCuboid, barrierCuboid, spawnpoint));
			}
		}
		// Read after the defaults are ensured, so this yields 40 when the key was absent.
		this.roundDuration = config.getInt("Round-Duration");
	}

	@Override
	public int getAliveCount(String mapName) {
		// The lookup lowercases the name to match how map keys are stored.
		return ((MineFieldMap) maps.get(mapName.toLowerCase())).alive.size();
	}

	/**
	 * Holds one map's layout and the state of the round being played on it.
	 */
	private class MineFieldMap extends MiniGameMap implements Listener {
		Cuboid winningCuboid, barrierCuboid;
		Location spawnpoint;
		/**
		 * Player names still in the round; finished keeps names in the order players reached the
		 * winning region.
		 */
		ArrayList<String> alive;
		ArrayList<String> finished;
		/**
		 * The first three finishers in order, passed to the round conclusion and to
		 * finishCurrentMinigame.
		 */
		String[] topPlayers;
		/**
		 * Block states captured before the game changes them (the barrier at start, plates as they
		 * are triggered), restored by cancel().
		 */
		ArrayList<BlockState> rollback;
		BukkitTask task;
		/**
		 * Set by finish() so that later calls in the same round do nothing.
		 */
		boolean roundOver;

		public MineFieldMap(String name, Cuboid winningCuboid, Cuboid barrierCuboid, Location spawnpoint) {
			this.name = name;
			this.winningCuboid = winningCuboid;
			this.barrierCuboid = barrierCuboid;
			this.spawnpoint = spawnpoint;
			this.alive = new ArrayList<String>();
			this.finished = new ArrayList<String>();
			this.topPlayers = new String[3];
			this.rollback = new ArrayList<BlockState>();
			// Registers the map with Bukkit's event system under the plugin.
			Bukkit.getPluginManager().registerEvents(this, plugin);
		}

		@Override
		public boolean isSetup() {
			return this.winningCuboid != null && this.barrierCuboid != null && this.spawnpoint != null;
		}

		@Override
		public void start() {
			// Clears the podium left from an earlier round.
			for (int i = 0; i < topPlayers.length; i++) {
				topPlayers[i] = null;
			}
			this.roundOver = false;
			// The barrier is snapshotted before the task turns it to air, so cancel() can rebuild
			// it.
			for (Block b : this.barrierCuboid) {
				rollback.add(b.getState());
			}
			for (Player p : this.arena.getPlayers()) {
				p.teleport(this.spawnpoint);
				alive.add(p.getName());
			}
			for (Player p : this.arena.getSpectators()) {
				p.teleport(this.spawnpoint);
			}
			this.startTask();
		}

		@Override
		public void cancel(boolean immediate) {
			// Resets the round: lists are cleared and every captured block is written back with
			// update(true), which forces the stored type even if the block has changed since.
			this.arena = null;
			this.alive.clear();
			this.finished.clear();
			for (BlockState bs : rollback) {
				bs.update(true);
			}
			this.rollback.clear();
			// Stops whichever task is pending, the round timer or the celebration.
			if (this.task != null) {
				this.task.cancel();
				this.task = null;
			}
		}

		@Override
		public void leave(Player p) {
			// Dropping the leaving player from finished as well keeps the finished-versus-alive
			// comparison consistent.
			this.finished.remove(p.getName());
			if (alive.contains(p.getName())) {
				this.alive.remove(p.getName());
				if (this.arena.scoreboard != null) {
					this.arena.scoreboard.updatePlaceholder(null, this.arena, plugin, "alive_players", this.alive.size());
				}
				// With three players alive, two leaving brings the count to one and ends the
				// round.
				if (this.alive.size() == 1) {
					this.finish();
				}
			}
		}

		/**
		 * Starts after 40 ticks and runs every 20 ticks (one second). The first five runs are the
		 * release countdown: releaseTimer goes 4 (READY), 3, 2 (SET), 1, 0 (GO, barrier cleared);
		 * play checks begin on the sixth run.
		 */
		private void startTask() {
			this.task = new BukkitRunnable() {
				int releaseTimer = 5;
				int timer = roundDuration;

				public void run() {
					if (releaseTimer > 0) {
						releaseTimer--;
						if (releaseTimer == 4) {
							arena.sendPlayCounterNotification(Enums.PlayCounter.READY);
						} else if (releaseTimer == 2) {
							arena.sendPlayCounterNotification(Enums.PlayCounter.SET);
						} else if (releaseTimer == 0) {
							arena.sendPlayCounterNotification(Enums.PlayCounter.GO);
							for (Block b : barrierCuboid) {
								b.setType(Material.AIR);
							}
						}
						return;
					}
					for (Player p : arena.getPlayers()) {
						// Remaining seconds are shown as the player's experience level.
						p.setLevel(this.timer);
						if (winningCuboid.contains(p.getLocation()) && !finished.contains(p.getName())) {
							// Only the first three finishers fill topPlayers; later ones are
							// recorded in finished alone.
							if (finished.size() < topPlayers.length) {
								topPlayers[finished.size()] = p.getName();
							}
							finished.add(p.getName());
							p.sendMessage(PartyGamesAPI.getMessage("Player-Finish-Round"));
							p.playSound(p.getLocation(), SoundsManager.FIREWORK_BLAST, 1, 1);
							// With four players alive, the round ends as soon as the fourth
							// reaches the region.
							if (finished.size() == alive.size()) {
								finish();
							}
						}
					}
					timer--;
					// With the default of 40, finish() runs on the fortieth play second if players
					// remain on the field.
					if (timer == 0) {
						finish();
					}
				}
			}.runTaskTimer(plugin, 40, 20);
		}

		private void finish() {
			// finish() can be reached again in the same tick, from the player loop and from
			// leave(), so the flag keeps it to one run.
			if (this.roundOver) {
				return;
			}
			this.roundOver = true;
			if (this.task != null) {
				this.task.cancel();
				this.task = null;
			}
			PartyGamesAPI.sendRoundConclusion(this.arena, this.topPlayers);
			// With no finisher the minigame ends at once, passing an empty podium.
			if (finished.isEmpty()) {
				this.arena.finishCurrentMinigame(this.topPlayers);
				return;
			}
			// The first finisher gets the fireworks; the lookup may return null if they have gone
			// offline.
			final Player winner = Bukkit.getPlayer(finished.get(0));

			// Runs immediately, then every second: timer goes 4, 3, 2, 1, 0 while fireworks
			// alternates true, false, true, false, true, so effects fire on the first, third and
			// fifth runs and the last run ends the minigame.
			this.task = new BukkitRunnable() {
				int timer = 5;
				boolean fireworks = false;

				public void run() {
					timer--;
					fireworks = !fireworks;
					if (fireworks && winner != null) {
						plugin.fireWorkEffect(winner, true);
					}
					if (timer == 0) {
						arena.finishCurrentMinigame(topPlayers);
					}
				}
			}.runTaskTimer(plugin, 0, 20);

		}

		@Override
		public void handlePlayerInteractEvent(PlayerInteractEvent e) {
			// PHYSICAL is the action Bukkit reports when a player steps on a pressure plate.
			if (e.getAction().equals(Action.PHYSICAL)) {
				Player p = e.getPlayer();
				// Only players still racing trigger mines; finishers and spectators are ignored.
				if (alive.contains(p.getName()) && !this.finished.contains(p.getName())) {
					if (e.getClickedBlock() != null && e.getClickedBlock().getType().equals(Material.STONE_PLATE)) {
						// Cancelling stops the plate's normal activation; its state is stored
						// before removal so cancel() puts the plate back.
						e.setCancelled(true);
						rollback.add(e.getClickedBlock().getState());
						e.getClickedBlock().setType(Material.AIR);
						// A zero-power explosion without fire serves as the blast effect before
						// the player is returned to the start.
						p.getWorld().createExplosion(p.getLocation(), 0, false);
						p.teleport(this.spawnpoint);
					}
				}
			}
		}

		/**
		 * Damage between entities is left unhandled during this game.
		 */
		@Override
		public void handleEntityDamageByEntityEvent(EntityDamageByEntityEvent e) {
		}
	}
}
