// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends Entity, CommandSender {
	void setLevel(int level);

	void playSound(Location location, Sound sound, float volume, float pitch);

	PlayerInventory getInventory();

	ItemStack getItemInHand();

	<T extends Projectile> T launchProjectile(Class<? extends T> type);

	void setGameMode(GameMode mode);

	void setScoreboard(Scoreboard scoreboard);
}
