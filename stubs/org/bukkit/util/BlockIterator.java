// Stand-in for the Bukkit API.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;

public class BlockIterator implements Iterator<Block> {
	private final Iterator<Block> blocks;

	public BlockIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
		List<Block> list = new ArrayList<>();
		// Samples the ray finely and keeps each block it passes through once, in order.
		for (double d = 0; d <= maxDistance; d += 0.05) {
			Block b = world.getBlockAt((int) Math.floor(start.getX() + direction.getX() * d), (int) Math.floor(start.getY() + yOffset + direction.getY() * d), (int) Math.floor(start.getZ() + direction.getZ() * d));
			if (list.isEmpty() || !list.get(list.size() - 1).getLocation().equals(b.getLocation())) list.add(b);
		}
		blocks = list.iterator();
	}

	public boolean hasNext() { return blocks.hasNext(); }
	public Block next() { return blocks.next(); }
}
