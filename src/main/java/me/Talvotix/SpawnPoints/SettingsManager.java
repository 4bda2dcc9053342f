/*
 * One eagerly built instance holds the loaded YAML data and the file it came from. setup must run
 * before getData or saveData, which otherwise work on null fields. Callers change the
 * configuration returned by getData in place, and only saveData writes those changes back to the
 * file setup opened.
 */
package me.Talvotix.SpawnPoints;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Keeps the data file, data.yml in the plugin's data folder, that holds the hub, lobby and named spawns.
 */
public class SettingsManager {
	private static final SettingsManager instance = new SettingsManager();
	private FileConfiguration data;
	private File dfile;

	public static SettingsManager getInstance() {
		return instance;
	}

	public void setup(Plugin p) {
		p.getDataFolder().mkdirs();
		dfile = new File(p.getDataFolder(), "data.yml");
		try {
			// Returns false without touching a file that already exists, so earlier data is kept
			// and then loaded.
			dfile.createNewFile();
		} catch (IOException e) {
			Logger.getLogger("Minecraft").severe("Could not create data.yml!");
		}
		data = YamlConfiguration.loadConfiguration(dfile);
	}

	public FileConfiguration getData() {
		return data;
	}

	public void saveData() {
		try {
			data.save(dfile);
		} catch (IOException e) {
			Logger.getLogger("Minecraft").severe("Could not save data.yml!");
		}
	}
}
