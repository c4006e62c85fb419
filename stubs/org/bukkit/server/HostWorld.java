// Stand-in for the Minecraft server's world: blocks (air until set) and the entities in flight.
package org.bukkit.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;

public class HostWorld implements World {
	final Map<List<Integer>, Material> blocks = new HashMap<>();
	final List<Entity> entities = new ArrayList<>();

	public String getName() {
		return "world";
	}

	public Block getBlockAt(int x, int y, int z) {
		return new HostBlock(this, x, y, z);
	}

	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	public boolean createExplosion(Location loc, float power, boolean setFire) {
		// Only prints; no blocks break, unlike a real explosion.
		Console.out.println("explosion at " + Console.at(loc));
		return true;
	}

	public <T extends Entity> T spawn(Location loc, Class<T> type) {
		if (type != Firework.class) throw new UnsupportedOperationException("the stand-in spawns fireworks only");
		HostFirework firework = new HostFirework(loc);
		entities.add(firework);
		return type.cast(firework);
	}

	static class HostBlock implements Block {
		final HostWorld world;
		final int x, y, z;

		HostBlock(HostWorld world, int x, int y, int z) {
			this.world = world;
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public Material getType() {
			return world.blocks.getOrDefault(Arrays.asList(x, y, z), Material.AIR);
		}

		public void setType(Material type) {
			world.blocks.put(Arrays.asList(x, y, z), type);
		}

		public BlockState getState() {
			Material saved = getType();
			// Restores even without force; Bukkit returns false there if the type changed since.
			return force -> {
				setType(saved);
				return true;
			};
		}

		public Location getLocation() {
			return new Location(world, x, y, z);
		}
	}
}
