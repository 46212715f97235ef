/*
 * Imports homes from YAML files placed in the plugin's import folder into the database when the
 * plugin enables. onEnable lists the folder's .yml and .yaml files and hands each one to
 * importFromFile. That method walks player UUID keys and home names, resolves each home to a
 * loaded world, saves it through DatabaseManager, then moves the file into a processed subfolder.
 * The UUIDs of players whose homes were saved are kept in memory together with a completion flag.
 * notifyPlayerOnJoin reads both to message those players, so onEnable must run before join notices
 * can fire.
 */
package com.elrono.simplestuff.manager;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.config.ConfigManager;
import com.elrono.simplestuff.db.DatabaseManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class HomeImportManager {

    private final SimpleStuffPlugin plugin;
    private final ConfigManager configManager;
    private final DatabaseManager databaseManager;
    /**
     * Players whose homes were passed to saveHome during this run. It is held only in memory, so
     * it is empty after a restart.
     */
    private final Set<UUID> importedPlayers = new HashSet<>();
    /**
     * Set only when onEnable imported more than zero homes; it gates notifyPlayerOnJoin.
     */
    private boolean transferCompleted = false;

    public HomeImportManager(SimpleStuffPlugin plugin, ConfigManager configManager, DatabaseManager databaseManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.databaseManager = databaseManager;
    }

    /**
     * Called on plugin enable to process all .yml files in the import folder.
     */
    public void onEnable() {
        File importFolder = getImportFolder();

        if (!configManager.isHomeImportEnabled()) {
            return;
        }

        // A missing folder is created and the method returns, so the first enable only prepares
        // the folder and imports nothing.
        if (!importFolder.exists()) {
            importFolder.mkdirs();
            plugin.getLogger().log(Level.INFO, "Home import enabled. Place your old plugin's homes .yml file(s) in: " + importFolder.getAbsolutePath());
            return;
        }

        // Scan all .yml/.yaml files
        File[] files = importFolder.listFiles((dir, name) -> name.toLowerCase().endsWith(".yml") || name.toLowerCase().endsWith(".yaml"));

        // listFiles gives null when the path is not a readable directory, and an empty array when
        // no names match; both cases end the import here.
        if (files == null || files.length == 0) {
            plugin.getLogger().log(Level.INFO, "Home import folder is empty. Place your old plugin's homes .yml file(s) in: " + importFolder.getAbsolutePath());
            return;
        }

        // Counts are summed across files. A file whose entries were all skipped adds zero but is
        // still moved by importFromFile.
        int totalImported = 0;
        for (File file : files) {
            totalImported += importFromFile(file);
        }

        if (totalImported > 0) {
            transferCompleted = true;
            plugin.getLogger().log(Level.INFO, "Home import completed! Imported " + totalImported + " home(s) from " + files.length + " file(s).");
        } else {
            plugin.getLogger().log(Level.INFO, "Home import: no homes found in the provided file(s).");
        }
    }

    /**
     * Imports homes from a single .yml file. Expected format:
     * <pre>
     * homes:
     *   {player-uuid}:
     *     {home-name}: !!org.bukkit.Location
     *       ...spigot serialized...
     * </pre>
     * Also supports simpler key-value entries under "{uuid}: home_name: {world: ..., x: ..., y: ..., z: ..., yaw: ..., pitch: ...}"
     */
    private int importFromFile(File file) {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection homesSection = yaml.getConfigurationSection("homes");

        // Without a homes section the root is read instead, so a file of the form uuid, then home,
        // then fields also works. Any top-level key that is not a UUID is logged and skipped
        // below.
        if (homesSection == null) {
            // Fall back to top-level keys
            homesSection = yaml;
        }

        int imported = 0;
        // getKeys(false) returns direct children only, so each key here is one player and each
        // nested key below is one home.
        for (String playerKey : homesSection.getKeys(false)) {
            UUID playerUuid;
            try {
                playerUuid = UUID.fromString(playerKey);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().log(Level.WARNING, "Invalid player UUID '" + playerKey + "' in " + file.getName() + ". Skipping.");
                continue;
            }

            // A UUID key whose value is not a section, such as a plain string, holds no homes and
            // is skipped without a warning.
            ConfigurationSection playerHomes = homesSection.getConfigurationSection(playerKey);
            if (playerHomes == null) {
                continue;
            }

            for (String homeName : playerHomes.getKeys(false)) {
                // Try Spigot serialized Location object first
                Object homeValue = playerHomes.get(homeName);
                // If the x, y or z key is absent in the field form, getDouble reads it as 0, so a
                // home missing z lands at z 0.
                String worldName = null;
                double x = 0, y = 0, z = 0;
                float yaw = 0, pitch = 0;

                // A value already deserialized as a Location is used directly. A Location whose
                // world is null gives a null world name and is skipped below.
                if (homeValue instanceof Location loc) {
                    worldName = loc.getWorld() != null ? loc.getWorld().getName() : null;
                    x = loc.getX();
                    y = loc.getY();
                    z = loc.getZ();
                    yaw = loc.getYaw();
                    pitch = loc.getPitch();
                } else {
                    // Try reading individual fields
                    ConfigurationSection homeSection = playerHomes.getConfigurationSection(homeName);
                    if (homeSection == null) {
                        continue;
                    }
                    // world is tried before world_key; the first non-null value wins.
                    worldName = homeSection.getString("world");
                    if (worldName == null) {
                        worldName = homeSection.getString("world_key");
                    }
                    x = homeSection.getDouble("x");
                    y = homeSection.getDouble("y");
                    z = homeSection.getDouble("z");
                    yaw = (float) homeSection.getDouble("yaw", 0.0);
                    pitch = (float) homeSection.getDouble("pitch", 0.0);
                }

                if (worldName == null) {
                    plugin.getLogger().log(Level.WARNING, "Home '" + homeName + "' for " + playerKey + " has no world. Skipping.");
                    continue;
                }

                // Handle namespaced world names (e.g., "minecraft:world")
                if (worldName.contains(":")) {
                    // Everything after the first colon is kept, so minecraft:world_nether becomes
                    // world_nether.
                    worldName = worldName.substring(worldName.indexOf(':') + 1);
                }

                // Only worlds loaded when this runs resolve; homes in any other world are skipped
                // with a warning.
                World world = Bukkit.getWorld(worldName);
                if (world == null) {
                    plugin.getLogger().log(Level.WARNING, "World '" + worldName + "' not found for home '" + homeName + "'. Skipping.");
                    continue;
                }

                // Names are lowercased before saving, so Base and base for one player map to the
                // same stored name.
                databaseManager.saveHome(playerUuid, homeName.toLowerCase(), worldName, x, y, z, yaw, pitch);
                importedPlayers.add(playerUuid);
                imported++;
            }
        }

        // Move processed file to a subfolder so it won't be processed again
        try {
            // The processed folder sits inside the import folder, but its name has no .yml or
            // .yaml ending, so the next scan passes over it. If the move fails, the file stays in
            // place and is read again on the next enable.
            File processedFolder = new File(file.getParentFile(), "processed");
            if (!processedFolder.exists()) {
                processedFolder.mkdirs();
            }
            File dest = new File(processedFolder, file.getName());
            // A file of the same name from an earlier import is replaced.
            Files.move(file.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            plugin.getLogger().log(Level.INFO, "Processed and moved " + file.getName() + " to " + processedFolder.getName() + "/");
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to move processed file " + file.getName(), e);
        }

        return imported;
    }

    /**
     * Notifies a player that their homes have been transferred, if applicable.
     *
     * @param player The joining player
     */
    public void notifyPlayerOnJoin(Player player) {
        // Only players in this run's import set are messaged. After a restart the set is empty and
        // no one is told.
        if (transferCompleted && importedPlayers.contains(player.getUniqueId())) {
            player.sendMessage("§aYour homes have been transferred to SimpleStuff! Use /homes to see them.");
        }
    }

    /**
     * Gets the import folder for old homes .yml files.
     *
     * @return The import folder
     */
    public File getImportFolder() {
        // Built fresh on each call from the data folder; nothing is cached.
        return new File(plugin.getDataFolder(), "import");
    }

    /**
     * Gets whether the import has been completed this session.
     *
     * @return true if homes were imported
     */
    public boolean isTransferCompleted() {
        return transferCompleted;
    }
}
