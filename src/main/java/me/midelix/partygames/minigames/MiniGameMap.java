/*
 * One map of a minigame. Arena plays it only when isSetup is true, sets arena, calls start,
 * forwards clicks and damage while it runs, and ends it with cancel.
 */
package me.midelix.partygames.minigames;

import me.midelix.partygames.Arena;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public abstract class MiniGameMap {

	public String name;
	/** The party playing this map, null while it is not played */
	public Arena arena;

	public abstract boolean isSetup();

	public abstract void start();

	public abstract void cancel(boolean immediate);

	public abstract void leave(Player p);

	public abstract void handlePlayerInteractEvent(PlayerInteractEvent e);

	public abstract void handleEntityDamageByEntityEvent(EntityDamageByEntityEvent e);
}
