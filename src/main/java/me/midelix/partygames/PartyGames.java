/*
 * Plugin entry point that wires the party together. onEnable adds the two minigames in play order,
 * loads them, creates the single arena and registers itself for events. /pg subcommands then go to
 * the arena or to a minigame's setup handler. Block clicks with the wand store selection corners
 * in PartyGamesAPI.selections, while other interactions and damage by arena players go to
 * whichever map is running.
 */
package me.midelix.partygames;

import java.util.ArrayList;
import java.util.Arrays;

import me.midelix.partygames.minigames.MineField;
import me.midelix.partygames.minigames.MiniGame;
import me.midelix.partygames.minigames.Splegg;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PartyGames extends JavaPlugin implements Listener {

	/**
	 * The held item that turns block clicks into corner selection in onPlayerInteract.
	 */
	static final Material WAND = Material.BLAZE_ROD;

	String prefix = ChatColor.DARK_GREEN + "[PartyGames] " + ChatColor.GREEN;
	/** In the order the party plays them */
	ArrayList<MiniGame> minigames = new ArrayList<MiniGame>();
	Arena arena;

	@Override
	public void onEnable() {
		this.saveDefaultConfig();
		// The order added here is the order of a party's rounds.
		this.minigames.add(new MineField(this));
		this.minigames.add(new Splegg(this));
		for (MiniGame game : this.minigames) {
			game.load();
		}
		this.arena = new Arena(this);
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
		// Rolled back at once, because a rollback spread over later ticks would rely on scheduled
		// tasks, which stop with the plugin.
		if (this.arena.map != null) {
			this.arena.map.cancel(true);
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Non-player senders get no reply; returning true keeps Bukkit from printing the usage
		// text.
		if (!(sender instanceof Player)) {
			return true;
		}
		Player p = (Player) sender;
		String subCommand = args.length == 0 ? "" : args[0].toLowerCase();
		if (subCommand.equals("wand")) {
			p.getInventory().addItem(new ItemStack(WAND));
			p.sendMessage(this.prefix + "Left click a block to set corner 1, right click one to set corner 2.");
		} else if (subCommand.equals("setup") && args.length == 1) {
			p.sendMessage(ChatColor.DARK_GREEN + " -------- " + ChatColor.GREEN + "Minigames" + ChatColor.DARK_GREEN + " -------- ");
			for (MiniGame game : this.minigames) {
				p.sendMessage(ChatColor.DARK_GREEN + " - " + ChatColor.GREEN + game.getName());
			}
		} else if (subCommand.equals("setup")) {
			for (MiniGame game : this.minigames) {
				// Spaces are dropped and case ignored, so "minefield" reaches "Mine Field". The
				// words after the name are passed on: "/pg setup MineField createmap Field" hands
				// over {"createmap", "Field"}.
				if (game.getName().replace(" ", "").equalsIgnoreCase(args[1])) {
					game.handleSetupCommand(p, Arrays.copyOfRange(args, 2, args.length));
					return true;
				}
			}
			p.sendMessage(this.prefix + "Could not find a minigame with that name!");
		} else if (subCommand.equals("join")) {
			this.arena.join(p);
		} else if (subCommand.equals("leave")) {
			this.arena.leave(p);
		} else if (subCommand.equals("start")) {
			this.arena.start(p);
		} else {
			p.sendMessage(ChatColor.DARK_GREEN + " -------- " + ChatColor.GREEN + "PartyGames Commands" + ChatColor.DARK_GREEN + " -------- ");
			for (String s : new String[] { "Wand", "Setup [Minigame]", "Join", "Leave", "Start" }) {
				p.sendMessage(ChatColor.DARK_GREEN + " - " + ChatColor.GREEN + "/pg " + s);
			}
		}
		return true;
	}

	/**
	 * A firework at the player, bursting at once when instant
	 */
	public void fireWorkEffect(Player p, boolean instant) {
		Firework firework = p.getWorld().spawn(p.getLocation(), Firework.class);
		if (instant) {
			firework.detonate();
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		// Clicks in the air have no block and pressure plates send PHYSICAL, so only clicks on a
		// block with the wand in hand select corners.
		if (e.getClickedBlock() != null && e.getAction() != Action.PHYSICAL && p.getItemInHand() != null && p.getItemInHand().getType() == WAND) {
			// Left click sets corner 1, right click corner 2.
			e.setCancelled(true);
			int corner = e.getAction() == Action.LEFT_CLICK_BLOCK ? 0 : 1;
			if (!PartyGamesAPI.selections.containsKey(p.getName())) {
				// Slots fill one at a time; until both are set, getPlayerSelection gives null.
				PartyGamesAPI.selections.put(p.getName(), new Location[2]);
			}
			Location loc = e.getClickedBlock().getLocation();
			PartyGamesAPI.selections.get(p.getName())[corner] = loc;
			p.sendMessage(this.prefix + "Corner " + (corner + 1) + " has been set to " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + "!");
		} else if (this.arena.map != null && this.arena.getPlayers().contains(p)) {
			this.arena.map.handlePlayerInteractEvent(e);
		}
	}

	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
		if (this.arena.map != null && this.arena.getPlayers().contains(e.getDamager())) {
			this.arena.map.handleEntityDamageByEntityEvent(e);
		}
	}
}
