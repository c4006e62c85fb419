// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public interface Entity {
	World getWorld();

	Location getLocation();

	Vector getVelocity();

	boolean teleport(Location location);

	void remove();

	void setMetadata(String key, MetadataValue value);

	boolean hasMetadata(String key);
}
