/*
 * Gives the two Bukkit sounds the plugin plays fixed names.
 */
package me.midelix.partygames.managers;

import org.bukkit.Sound;

public class SoundsManager {

	public static final Sound FIREWORK_BLAST = Sound.FIREWORK_BLAST;
	public static final Sound ITEM_PICKUP = Sound.ITEM_PICKUP;
}
