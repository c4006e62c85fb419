/*
 * A block-aligned box between two corners in one world, inclusive on every side. The constructor
 * sorts each axis so the corners may come in any order. toString and the String constructor turn
 * the box into text and back, and the iterator and clearEntities walk its blocks and the entities
 * inside it.
 */
package me.midelix.partygames.utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class Cuboid implements Iterable<Block> {

	public final World world;
	public final int x1, y1, z1, x2, y2, z2;

	public Cuboid(Location corner1, Location corner2) {
		// The world comes from corner1 alone.
		this.world = corner1.getWorld();
		// Corners (3,70,1) and (1,64,5) give x1=1, y1=64, z1=1 and x2=3, y2=70, z2=5.
		this.x1 = Math.min(corner1.getBlockX(), corner2.getBlockX());
		this.y1 = Math.min(corner1.getBlockY(), corner2.getBlockY());
		this.z1 = Math.min(corner1.getBlockZ(), corner2.getBlockZ());
		this.x2 = Math.max(corner1.getBlockX(), corner2.getBlockX());
		this.y2 = Math.max(corner1.getBlockY(), corner2.getBlockY());
		this.z2 = Math.max(corner1.getBlockZ(), corner2.getBlockZ());
	}

	/**
	 * Reads a cuboid back from its toString()
	 */
	public Cuboid(String s) {
		// Expects exactly the toString form: two locations joined by ";".
		this(Utils.getLocationFromString(s.split(";")[0]), Utils.getLocationFromString(s.split(";")[1]));
	}

	@Override
	public String toString() {
		return Utils.getStringFromLocation(new Location(this.world, this.x1, this.y1, this.z1), false) + ";" + Utils.getStringFromLocation(new Location(this.world, this.x2, this.y2, this.z2), false);
	}

	public boolean contains(Location loc) {
		return this.world.equals(loc.getWorld()) && loc.getBlockX() >= this.x1 && loc.getBlockX() <= this.x2 && loc.getBlockY() >= this.y1 && loc.getBlockY() <= this.y2
				&& loc.getBlockZ() >= this.z1 && loc.getBlockZ() <= this.z2;
	}

	@Override
	public Iterator<Block> iterator() {
		// The whole list is built up front, with x outermost and z innermost; a 10x10x10 box gives
		// 1000 blocks.
		ArrayList<Block> blocks = new ArrayList<Block>();
		for (int x = this.x1; x <= this.x2; x++) {
			for (int y = this.y1; y <= this.y2; y++) {
				for (int z = this.z1; z <= this.z2; z++) {
					blocks.add(this.world.getBlockAt(x, y, z));
				}
			}
		}
		return blocks.iterator();
	}

	/**
	 * Removes every entity inside but the players
	 */
	public void clearEntities() {
		for (Entity e : this.world.getEntities()) {
			if (!(e instanceof Player) && this.contains(e.getLocation())) {
				e.remove();
			}
		}
	}
}
