/*
 * Caches FileConfiguration objects by their path within the plugin's data folder. loadConfig
 * copies the bundled resource out when the file is missing, reads the file and replaces the cache
 * entry. getConfig reads config.yml through the cache, and reloadAll reruns loadConfig for every
 * cached path.
 */
package org.Ixbenex.xiaAPI.config;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads YAML files from the plugin's data folder and keeps them for reloadAll.
 */
public class ConfigManager {

    private final JavaPlugin plugin;
    // Keyed by the path inside the data folder, e.g. "config.yml".
    private final Map<String, FileConfiguration> configs = new ConcurrentHashMap<>();

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * config.yml, saved from the jar on first use. A jar without one gives an empty config.
     */
    public FileConfiguration getConfig() {
        FileConfiguration config = configs.get("config.yml");
        return config != null ? config : loadConfig("config.yml");
    }

    /**
     * Reads a YAML file under the data folder, saving the bundled copy first when the file is
     * missing.
     */
    public FileConfiguration loadConfig(String path) {
        File file = new File(plugin.getDataFolder(), path);
        if (!file.exists() && plugin.getResource(path) != null) {
            plugin.saveResource(path, false);
        }
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        // A new object replaces the cached one, so a caller still holding the old
        // FileConfiguration keeps the old values after reloadAll.
        configs.put(path, config);
        return config;
    }

    /**
     * Reads every loaded file again from disk.
     */
    public void reloadAll() {
        // Only paths already loaded are reread; putting an existing key while iterating is allowed
        // by ConcurrentHashMap.
        for (String path : configs.keySet()) {
            loadConfig(path);
        }
    }
}
