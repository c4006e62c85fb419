// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface World {
	String getName();

	Block getBlockAt(int x, int y, int z);

	List<Entity> getEntities();

	boolean createExplosion(Location loc, float power, boolean setFire);

	<T extends Entity> T spawn(Location loc, Class<T> type);
}
