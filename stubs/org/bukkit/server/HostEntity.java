// Stand-in for the Minecraft server's entities: a position, a velocity and metadata; eggs fly
// and hit, fireworks burst.
package org.bukkit.server;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class HostEntity implements Entity {
	Location location;
	Vector velocity = new Vector(0, 0, 0);
	final Map<String, MetadataValue> metadata = new HashMap<>();
	int age;

	HostEntity(Location location) {
		this.location = location;
	}

	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location; }
	public Vector getVelocity() { return new Vector(velocity.getX(), velocity.getY(), velocity.getZ()); }
	public void setMetadata(String key, MetadataValue value) { metadata.put(key, value); }
	public boolean hasMetadata(String key) { return metadata.containsKey(key); }

	public boolean teleport(Location to) {
		location = to;
		return true;
	}

	public void remove() {
		Console.world.entities.remove(this);
	}

	void tick() {
	}
}

class HostEgg extends HostEntity implements Egg {
	final HostPlayer shooter;

	HostEgg(HostPlayer shooter, Location location, Vector velocity) {
		super(location);
		this.shooter = shooter;
		this.velocity = velocity;
	}

	@Override
	void tick() {
		// Flies on in small steps; at the first step into a block that is not air, it hits from
		// its last air position.
		for (int i = 0; i < 10; i++) {
			// Velocity never changes, so the egg flies straight with no gravity or drag, unlike in
			// the game.
			Location next = new Location(getWorld(), location.getX() + velocity.getX() / 10, location.getY() + velocity.getY() / 10, location.getZ() + velocity.getZ() / 10);
			if (getWorld().getBlockAt(next.getBlockX(), next.getBlockY(), next.getBlockZ()).getType() != Material.AIR) {
				remove();
				Console.call(new ProjectileHitEvent(this));
				// Hatching is always proposed as true, where vanilla eggs hatch only one time in
				// eight.
				PlayerEggThrowEvent thrown = new PlayerEggThrowEvent(shooter, true);
				Console.call(thrown);
				if (thrown.isHatching()) Console.out.println("chicken hatched at " + Console.at(location));
				return;
			}
			location = next;
		}
		if (++age > 200) remove();
	}
}

class HostFirework extends HostEntity implements Firework {
	HostFirework(Location location) {
		super(location);
	}

	public void detonate() {
		remove();
		Console.out.println("firework at " + Console.at(location));
	}

	@Override
	void tick() {
		if (++age == 30) detonate();
	}
}
