// Stand-in for the Minecraft server's player, inventory included; what it is told is printed.
package org.bukkit.server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

public class HostPlayer extends HostEntity implements Player, PlayerInventory {
	final String name;
	final ItemStack[] items = new ItemStack[36];
	int level, slot;
	GameMode gameMode = GameMode.SURVIVAL;
	Scoreboard scoreboard;

	HostPlayer(String name, Location location) {
		super(location);
		this.name = name;
	}

	public String getName() { return name; }
	public void setLevel(int level) { this.level = level; }
	public PlayerInventory getInventory() { return this; }
	public ItemStack getItemInHand() { return items[slot]; }
	public void setGameMode(GameMode mode) { gameMode = mode; }
	public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
	public void clear() { Arrays.fill(items, null); }

	public void sendMessage(String message) {
		Console.out.println("[" + name + "] " + message.replaceAll("\u00A7.", ""));
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Console.out.println("[" + name + "] sound " + sound);
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < add.length; i++) {
			// Each item takes the first empty slot and never stacks onto a like item, as Bukkit's
			// inventory does.
			int free = Arrays.asList(items).indexOf(null);
			if (free < 0) left.put(i, add[i]);
			else items[free] = add[i];
		}
		return left;
	}

	/** An egg from the eyes, 1.5 blocks a tick where the player looks (yaw 0 is +z, pitch 90 is down). */
	@SuppressWarnings("unchecked")
	public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
		// The type argument is ignored and an egg always comes out, unlike Bukkit, which launches
		// the asked type.
		double yaw = Math.toRadians(location.getYaw()), pitch = Math.toRadians(location.getPitch());
		Vector velocity = new Vector(-Math.sin(yaw) * Math.cos(pitch) * 1.5, -Math.sin(pitch) * 1.5, Math.cos(yaw) * Math.cos(pitch) * 1.5);
		HostEgg egg = new HostEgg(this, new Location(getWorld(), location.getX(), location.getY() + 1.62, location.getZ()), velocity);
		Console.world.entities.add(egg);
		return (T) egg;
	}

	String status() {
		return name + " at " + location.getX() + " " + location.getY() + " " + location.getZ() + " level " + level + " " + gameMode
				+ " holding " + getItemInHand() + " inventory " + Arrays.stream(items).filter(Objects::nonNull).collect(java.util.stream.Collectors.toList())
				+ " sidebar " + scoreboard;
	}
}
