// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerEggThrowEvent {
	private final Player player;
	private boolean hatching;

	/**
	 * Carries no egg or hatch count, unlike Bukkit's event.
	 */
	public PlayerEggThrowEvent(Player player, boolean hatching) {
		this.player = player;
		this.hatching = hatching;
	}

	public Player getPlayer() { return player; }
	public boolean isHatching() { return hatching; }
	public void setHatching(boolean hatching) { this.hatching = hatching; }
}
