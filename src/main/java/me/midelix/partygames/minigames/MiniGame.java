/*
 * Base of each minigame. Subclasses supply its name, tutorial, setup commands, loading and alive
 * count, while this class reads and writes the minigame's own YAML file.
 */
package me.midelix.partygames.minigames;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import me.midelix.partygames.PartyGames;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class MiniGame {

	/** Maps by lower-cased name */
	public HashMap<String, MiniGameMap> maps = new HashMap<String, MiniGameMap>();

	public abstract String getName();

	public abstract Material getRepresentingMaterial();

	public abstract String[] getTutorialMessages();

	public abstract void handleSetupCommand(Player p, String[] args);

	public abstract void load();

	public abstract int getAliveCount(String mapName);

	/**
	 * This minigame's own file in the plugin's data folder, e.g. MineField.yml
	 */
	private File getFile() {
		// Renaming a minigame through getName changes which file it reads and writes.
		return new File(JavaPlugin.getPlugin(PartyGames.class).getDataFolder(), this.getName().replace(" ", "") + ".yml");
	}

	public FileConfiguration getConfiguration() {
		// Parsed afresh on every call, so changes last only once they are passed to
		// saveConfiguration.
		return YamlConfiguration.loadConfiguration(this.getFile());
	}

	public void saveConfiguration(FileConfiguration config) {
		try {
			config.save(this.getFile());
		} catch (IOException e) {
			// A failed save is only printed; the caller is not told.
			e.printStackTrace();
		}
	}
}
