/*
 * Runs the Splegg minigame, in which players shoot tagged eggs from an iron spade to break blocks
 * under each other until they fall. Setup commands create maps from a player selection and store
 * them in the config, and load() rebuilds the same maps on startup. Each SpleggMap keeps its own
 * round state and registers itself as an event listener. A one-second repeating task first counts
 * down, then enables breaking and eliminates anyone below the losing region. finish() ranks the
 * top three and passes the result to the arena after a short fireworks phase, and cancel()
 * restores every broken block from the recorded states.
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
import org.bukkit.entity.Egg;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.BlockIterator;

public class Splegg extends MiniGame{

	/**
	 * Put in front of every feedback message that the setup commands send.
	 */
	String prefix = ChatColor.DARK_GREEN+"[Splegg] "+ChatColor.GREEN;
	/**
	 * Filled by load() from the config, with '&' colour codes already turned into chat colours.
	 */
	String[] tutorialMessages;
	/**
	 * The number of one-second task runs in a round after the countdown, read from Round-Duration
	 * (90 by default).
	 */
	int roundDuration;
	PartyGames plugin;
	
	public Splegg(PartyGames plugin){
		this.plugin = plugin;
	}
	
	/**
	 * Get the name of the minigame
	 * @return The name
	 */
	@Override
	public String getName(){
		return "Splegg";
	}
	
	/**
	 * Get the material that represents this minigame
	 * @return The Material
	 */
	@Override
	public Material getRepresentingMaterial() {
		return Material.IRON_SPADE;
	}
	
	/**
	 * Get an array of messages to be sent during the start of this minigame
	 * @return Tutorial Messages
	 */
	@Override
	public String[] getTutorialMessages() {
		return tutorialMessages;
	}
	
	/**
	 * Handle this minigame's specific setup commands
	 * @param   p	    Player that performed the command
	 * @param   args    Arguments of the command (Arguments after '/pg setup &ltGame Name&gt')
	 */
	@Override
	public void handleSetupCommand(Player p, String[] args){
		// With no subcommand, only the help list is shown.
		if(args.length == 0){
			p.sendMessage(ChatColor.DARK_GREEN+" -------- "+ChatColor.GREEN+getName()+" Commands "+ChatColor.DARK_GREEN+" -------- ");
			p.sendMessage(ChatColor.DARK_GREEN+" - "+ChatColor.GREEN+"CreateMap <Name>"+ChatColor.RED+" - Requires selection");
			p.sendMessage(ChatColor.DARK_GREEN+" - "+ChatColor.GREEN+"DeleteMap <Name>");
			p.sendMessage(ChatColor.DARK_GREEN+" - "+ChatColor.GREEN+"SetSpawn <Map>");
			p.sendMessage(ChatColor.DARK_GREEN+" - "+ChatColor.GREEN+"SetLosingRegion <Map>"+ChatColor.RED+" - Requires selection");
			p.sendMessage(ChatColor.DARK_GREEN+" - "+ChatColor.GREEN+"List");
			return;
		}
		// The subcommand is lower-cased, so "CreateMap" and "createmap" work the same.
		String subCommand = args[0].toLowerCase();
		if(subCommand.equals("createmap")){
			if(args.length == 1){p.sendMessage(prefix+"You must specify a map name!"); return;}
			String mapName = args[1];
			// Maps are keyed by lower-cased name, so names differing only in case collide. The
			// config path keeps the name as typed here, which the other commands then write to.
			if(maps.containsKey(mapName.toLowerCase())){
				p.sendMessage(prefix+"There is already a map with that name!");
				return;
			}
			Cuboid cuboid = PartyGamesAPI.getPlayerSelection(p);
			if(cuboid == null){
				p.sendMessage(prefix+"You must select the 2 corners of the map first! Use '/pg wand' to receive the selection wand!");
				return;
			}
			// The selection is used up only after both checks pass, so the next selection command
			// needs a new selection.
			PartyGamesAPI.removePlayerSelection(p);
			// A new map has no losing region or spawnpoint yet, so isSetup() stays false until
			// both are set.
			maps.put(mapName.toLowerCase(), new SpleggMap(mapName, cuboid, null, null));
			FileConfiguration config = getConfiguration();
			config.set("Maps."+mapName+".Map-Cuboid", cuboid.toString());
			saveConfiguration(config);
			p.sendMessage(prefix+"Map has been created successfully!");
		}
		else if(subCommand.equals("deletemap")){
			if(args.length == 1){p.sendMessage(prefix+"You must specify a map name!"); return;}
			String mapName = args[1];
			if(!maps.containsKey(mapName.toLowerCase())){
				p.sendMessage(prefix+"Could not find a map with that name!");
				return;
			}
			// The stored name is used so the config path matches the one written at creation. For
			// example, a map created as "Arena" and deleted with "arena" still clears
			// "Maps.Arena".
			mapName = maps.get(mapName.toLowerCase()).name;
			maps.remove(mapName.toLowerCase());
			FileConfiguration config = getConfiguration();
			// Setting the section to null removes the map's cuboid, spawnpoint and losing region
			// together.
			config.set("Maps."+mapName, null);
			saveConfiguration(config);
			p.sendMessage(prefix+"Map has been removed successfully!");

		}
		else if(subCommand.equals("setspawn")){
			if(args.length == 1){p.sendMessage(prefix+"You must specify a map name!"); return;}
			String mapName = args[1];
			if(!maps.containsKey(mapName.toLowerCase())){
				p.sendMessage(prefix+"Could not find a map with that name!");
				return;
			}
			mapName = maps.get(mapName.toLowerCase()).name;
			((SpleggMap)maps.get(mapName.toLowerCase())).spawnpoint = p.getLocation();
			FileConfiguration config = getConfiguration();
			config.set("Maps."+mapName+".Spawnpoint", Utils.getStringFromLocation(p.getLocation(), true));
			saveConfiguration(config);
			p.sendMessage(prefix+"Map spawnpoint has been set successfully!");

		}
		else if(subCommand.equals("setlosingregion")){
			if(args.length == 1){p.sendMessage(prefix+"You must specify a map name!"); return;}
			String mapName = args[1];
			if(!maps.containsKey(mapName.toLowerCase())){
				p.sendMessage(prefix+"Could not find a map with that name!");
				return;
			}
			mapName = maps.get(mapName.toLowerCase()).name;
			Cuboid cuboid = PartyGamesAPI.getPlayerSelection(p);
			if(cuboid == null){
				p.sendMessage(prefix+"You must select the 2 corners of the losing region first! Use '/pg wand' to receive the selection wand!");
				return;
			}
			PartyGamesAPI.removePlayerSelection(p);
			((SpleggMap)maps.get(mapName.toLowerCase())).losingCuboid = cuboid;
			FileConfiguration config = getConfiguration();
			config.set("Maps."+mapName+".Losing-Cuboid", cuboid.toString());
			saveConfiguration(config);
			p.sendMessage(prefix+"Losing region has been set successfully!");
		}
		else if(subCommand.equals("list")){
			// The map map is keyed by lower-cased name, so this only happens when no map was
			// created or loaded.
			if(maps.isEmpty()){
				p.sendMessage(prefix+"No maps are loaded!");
				return;
			}
			p.sendMessage(ChatColor.DARK_GREEN+" -------- "+ChatColor.GREEN+getName()+" Maps "+ChatColor.DARK_GREEN+" -------- ");
			for(MiniGameMap map : maps.values())
				p.sendMessage(ChatColor.DARK_GREEN+" - "+ChatColor.GREEN+map.name+ChatColor.DARK_GREEN+" - Is Setup: "+ChatColor.GREEN+map.isSetup());
		}
		else p.sendMessage(prefix+"Unknown command!");

	}
	
	/**
	 * Load this minigame from file
	 */
	@Override
	public void load() {
		// A fresh map is built on every load, so any map entry not in the config is dropped.
		maps = new HashMap<String, MiniGameMap>();
		FileConfiguration config = getConfiguration();
		boolean save = false;
		// Defaults are written only for missing keys, and the config is saved once afterwards,
		// only if something was added.
		if(!config.contains("Tutorial-Messages")){
			config.set("Tutorial-Messages", Arrays.asList("&2 --------- &aSplegg &2--------- ", "- Use your shovel to to shoot eggs", "that break blocks and make others fall"));
			save = true;
		}if(!config.contains("Round-Duration")){
			config.set("Round-Duration", 90);
			save = true;
		}
		if(save) saveConfiguration(config);
		List<String> messages = config.getStringList("Tutorial-Messages");
		this.tutorialMessages = new String[messages.size()];
		for(int i = 0; i < tutorialMessages.length; i++)
			tutorialMessages[i] = ChatColor.translateAlternateColorCodes('&', messages.get(i));
		// Each key under "Maps" becomes one SpleggMap. A missing losing region or spawnpoint
		// becomes null, which leaves that map not set up.
		if(config.getConfigurationSection("Maps") != null && !config.getConfigurationSection("Maps").getKeys(false).isEmpty()){
			for(String mapName : config.getConfigurationSection("Maps").getKeys(false)){
				Cuboid cuboid = new Cuboid(config.getString("Maps."+mapName+".Map-Cuboid"));
				Cuboid losingCuboid = config.contains("Maps."+mapName+".Losing-Cuboid") ? new Cuboid(config.getString("Maps."+mapName+".Losing-Cuboid")) : null;
				Location spawnpoint = config.contains("Maps."+mapName+".Spawnpoint") ? Utils.getLocationFromString(config.getString("Maps."+mapName+".Spawnpoint")) : null;
				maps.put(mapName.toLowerCase(), new SpleggMap(mapName, cuboid, losingCuboid, spawnpoint));
			}
		}
		roundDuration = config.getInt("Round-Duration");
	}
	
	/**
	 * Get the count of how many players left inside a specific map's arena
	 * @param mapName Map name
	 * @return Players count
	 */
	@Override
	public int getAliveCount(String mapName){
		// Lower-cases the name to match how the maps are keyed.
		return ((SpleggMap)maps.get(mapName.toLowerCase())).alive.size();
	}
	
	/**
	 * Holds one map's round state. Because it is registered as a listener for every projectile hit
	 * and egg throw, its handlers filter by the PG_EGG tag and by this map's alive list.
	 */
	private class SpleggMap extends MiniGameMap implements Listener{

		Cuboid mainCuboid;
		Cuboid losingCuboid;
		Location spawnpoint;
		/**
		 * Names of players still in the round. An elimination, a leave or a finish is decided by
		 * its size.
		 */
		ArrayList<String> alive;
		/**
		 * Placings by index: 0 is the winner, then second, then third.
		 */
		String[] topPlayers;
		/**
		 * The state each broken block had before the first egg hit it, which cancel() hands to the
		 * rollback.
		 */
		HashMap<Location, BlockState> rollback;
		BukkitTask task;
		/**
		 * Turned on only when the countdown reaches GO. Shooting and block breaking both check it.
		 */
		boolean allowBreaking;
		/**
		 * Stops finish() from running twice when a timeout and the last elimination happen
		 * together.
		 */
		boolean roundOver;
		
		public SpleggMap(String name, Cuboid mainCuboid, Cuboid losingCuboid, Location spawnpoint){
			this.name = name;
			this.mainCuboid = mainCuboid;
			this.losingCuboid = losingCuboid;
			this.spawnpoint = spawnpoint;
			this.alive = new ArrayList<String>();
			this.topPlayers = new String[3];
			this.rollback = new HashMap<Location, BlockState>();
			this.allowBreaking = false;
			// Registering in the constructor means every loaded map, set up or not, receives
			// events.
			Bukkit.getPluginManager().registerEvents(this, plugin);
		}
		
		/**
		 * Check if this MiniGameMap is set up
		 * @return true if ready, false if not
		 */
		@Override
		public boolean isSetup(){
			// The main cuboid is always given at creation, so only the two parts set later decide
			// readiness.
			return losingCuboid != null && spawnpoint != null;
		}
		
		/**
		 * Start this minigame
		 */
		@Override
		public void start(){
			// Clears the placings from the previous round before new ones are recorded.
			for(int i = 0; i < topPlayers.length; i++) topPlayers[i] = null;
			roundOver = false;
			ItemStack spade = new ItemStack(Material.IRON_SPADE);
			for(Player p : arena.getPlayers()){
				p.getInventory().addItem(spade);
				p.teleport(spawnpoint);
				alive.add(p.getName());
			}
			for(Player p : arena.getSpectators())
				p.teleport(spawnpoint);
			startTask();
		}
		
		/**
		 * Force cancel this minigame and roll back the map
		 * @param immediate Passed on to the rollback
		 */
		@Override
		public void cancel(boolean immediate){
			// Turned off first so that eggs still in flight stop breaking blocks before the
			// rollback runs.
			allowBreaking = false;
			alive.clear();
			mainCuboid.clearEntities();
			arena = null;
			PartyGamesAPI.rollback(rollback, immediate);
			// Also stops the finish celebration, since finish() stores its task in the same field.
			if(task != null) {task.cancel(); task = null;}
		}
		
		/**
		 * Handle the removal of a player from this minigame
		 * @param   p	    The player
		 */
		@Override
		public void leave(Player p){
			// Only a player who is still alive changes the count. If that leaves one player, the
			// round ends with them as the winner.
			if(alive.contains(p.getName())){
				alive.remove(p.getName());
				if(arena.scoreboard != null)
					arena.scoreboard.updatePlaceholder(null, arena, plugin, "alive_players", alive.size());
				if(alive.size() == 1) finish();
			}
		}
		
		/**
		 * The first run comes after 40 ticks and later runs every 20 ticks. breakingTimer counts 4
		 * (READY), 3, 2 (SET), 1, 0 (GO) over five runs. After that, each run shows timer as the
		 * XP level and then lowers it. With 90, levels 90 down to 1 are shown and finish() runs on
		 * the 90th run.
		 */
		private void startTask(){
			task = new BukkitRunnable(){
				int breakingTimer = 5;
				int timer = roundDuration;
				
				public void run(){
					if(breakingTimer > 0){
						breakingTimer--;
						if(breakingTimer == 4) arena.sendPlayCounterNotification(Enums.PlayCounter.READY);
						else if(breakingTimer == 2) arena.sendPlayCounterNotification(Enums.PlayCounter.SET);
						else if(breakingTimer == 0){
							arena.sendPlayCounterNotification(Enums.PlayCounter.GO);
							allowBreaking = true;
						}
					}
					else{
						for(Player p : arena.getPlayers()){
							p.setLevel(timer);
							// Only the Y coordinate is compared with the losing region's y1.
							// Falling below it anywhere counts, and only players still alive are
							// eliminated, until an elimination has ended the round.
							if(p.getLocation().getY() < losingCuboid.y1 && alive.contains(p.getName()) && !roundOver) eliminatePlayer(p);
						}
						timer--;
						if(timer == 0) finish();
					}
				}
			}.runTaskTimer(plugin, 40, 20);
		}
		
		/**
		 * The player leaves alive before anything else, so every later use of alive.size() already
		 * excludes them.
		 */
		private void eliminatePlayer(Player p){
			alive.remove(p.getName());
			p.sendMessage(PartyGamesAPI.getMessage("Player-Lose-Round"));
			p.getInventory().clear();
			String eliminationMessage =  PartyGamesAPI.getMessage("Player-Lose-Round-Announce").replace("%player%", p.getName());
			for(Player x : arena.getAllPlayers())
				x.sendMessage(eliminationMessage);
			if(arena.scoreboard != null)
			arena.scoreboard.updatePlaceholder(null, arena, plugin, "alive_players", alive.size());
			PartyGamesAPI.MakeSpectator(p, true);
			// The slot is the number of players still alive. With three alive, the first
			// elimination takes slot 2 (third) and the next takes slot 1. Earlier eliminations in
			// larger rounds get no place.
			if(alive.size() < topPlayers.length)
				topPlayers[alive.size()] = p.getName();
			if(alive.size() == 1) finish();
		}
		
		private void finish(){
			if(roundOver) return;
			roundOver = true;
			if(task != null){task.cancel(); task = null;}
			// Survivors fill the slots from 0 in alive-list order. On a timeout with several
			// alive, this overwrites slots that eliminations filled earlier.
			for(int i = 0; i < alive.size(); i++)
				if(i < topPlayers.length)
					topPlayers[i] = alive.get(i);
			PartyGamesAPI.sendRoundConclusion(arena, topPlayers);
			// The winner is looked up once. The null check below skips fireworks for a missing
			// player.
			final Player winner = Bukkit.getPlayer(topPlayers[0]);
			// Runs at once and then every 20 ticks. fireworks flips on runs 1, 3 and 5, and timer
			// reaches 0 on the fifth run, when the arena receives the placings.
			task = new BukkitRunnable(){
				int timer = 5;
				boolean fireworks = false;
				
				public void run(){
					timer--;
					fireworks = !fireworks;
					if(fireworks && winner != null)
						plugin.fireWorkEffect(winner, true);
					if(timer == 0){
						for(Player p : arena.getPlayers())
							PartyGamesAPI.MakeSpectator(p, false);
						arena.finishCurrentMinigame(topPlayers);
					}
				}
			}.runTaskTimer(plugin, 0, 20);
		}
		
		/**
		 * Handle a player interact event
		 */
		@Override
		public void handlePlayerInteractEvent(PlayerInteractEvent e){
			Player p = e.getPlayer();
			// Only alive players can shoot, and only after GO. Eliminated spectators and the
			// countdown are excluded.
			if(allowBreaking && alive.contains(p.getName())){
				if(p.getItemInHand() != null && p.getItemInHand().getType().equals(Material.IRON_SPADE)){
					// Uncancels the event explicitly, undoing any earlier cancellation of this
					// interaction.
					e.setCancelled(false);
					// The PG_EGG metadata is how onProjectileHitEvent tells these eggs apart from
					// other projectiles.
					p.launchProjectile(Egg.class).setMetadata("PG_EGG", new FixedMetadataValue(plugin, null));
					p.playSound(p.getLocation(), SoundsManager.ITEM_PICKUP, 1, 1);
				}
			}
		}
		

		@Override
		public void handleEntityDamageByEntityEvent(EntityDamageByEntityEvent e) {
			//do nothing
		}
		
		@EventHandler
		public void onProjectileHitEvent(ProjectileHitEvent e){
			if(e.getEntity() != null && e.getEntity().hasMetadata("PG_EGG") && allowBreaking){
	            // Walks up to 4 blocks from where the egg landed, along its normalised velocity,
	            // to find the first non-air block it hit.
	            BlockIterator bi = new BlockIterator(e.getEntity().getWorld(), e.getEntity().getLocation().toVector(), e.getEntity().getVelocity().normalize(), 0.0D, 4);
	            Block hit = null;
	            while(bi.hasNext()){
	                hit = bi.next();
	                if(!hit.getType().equals(Material.AIR)){
	                	// A block outside the map is left untouched but still ends the search.
	                	if(mainCuboid.contains(hit.getLocation())){
	                		// Only the first state at a location is kept, so the rollback restores
	                		// the block as it was before the round.
	                		if(!rollback.containsKey(hit.getLocation())){
		                		rollback.put(hit.getLocation(), hit.getState());
		                		hit.setType(Material.AIR);
	                		}
	                	}
	                    // Stopping at the first solid block means one egg removes at most one
	                    // block.
	                    break;
	                }
	            }
			}
		}
		
		@EventHandler
		public void onPlayerEggThrow(PlayerEggThrowEvent e){
			Player p = e.getPlayer();
			// Turns off hatching for eggs thrown by players in the round, so no chickens spawn in
			// the arena.
			if(alive.contains(p.getName()))
				e.setHatching(false);
		}
	}

}
