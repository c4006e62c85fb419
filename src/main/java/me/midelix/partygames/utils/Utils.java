/*
 * Turns a Location into comma-separated text and back, which Cuboid uses for its text form.
 */
package me.midelix.partygames.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Utils {

	/**
	 * "world,x,y,z", and ",yaw,pitch" after it when withYawPitch is true
	 */
	public static String getStringFromLocation(Location loc, boolean withYawPitch) {
		String s = loc.getWorld().getName() + "," + loc.getX() + "," + loc.getY() + "," + loc.getZ();
		return withYawPitch ? s + "," + loc.getYaw() + "," + loc.getPitch() : s;
	}

	public static Location getLocationFromString(String s) {
		String[] parts = s.split(",");
		// Yaw and pitch are optional: "world,1.0,64.0,1.0" has four fields and gets 0 for both.
		float yaw = parts.length > 4 ? Float.parseFloat(parts[4]) : 0;
		float pitch = parts.length > 5 ? Float.parseFloat(parts[5]) : 0;
		// An unknown world name leaves the world null.
		return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]), yaw, pitch);
	}
}
