/*
 * Loads the plugin's YAML settings into cached fields and a per-dimension map of random-teleport
 * settings, after first bringing the file on disk up to the bundled default. reload runs the disk
 * update first and only then reads plugin.getConfig(), because the update may rewrite the file and
 * reload it through the plugin. The update compares config-version numbers, raises the stored
 * number in the raw text and appends each option absent from the user's file as plain YAML lines.
 * Existing lines are kept as written. Getters return the values cached by the last reload.
 */
package com.elrono.simplestuff.config;

import com.elrono.simplestuff.SimpleStuffPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final SimpleStuffPlugin plugin;
    private FileConfiguration config;

    private int defaultHomes;
    private int tpaTimeout;
    private int rtpCooldown;
    private int backCooldown;
    private int spawnCooldown;
    private int combatLogTime;
    private boolean combatLogLoggers;
    private boolean homeImportEnabled;
    private String joinMessage;
    private String leaveMessage;
    
    /**
     * Keyed by the lower-cased name of each subsection under rtp, so lookups through
     * getDimensionConfig ignore case.
     */
    private final Map<String, DimensionConfig> dimensionConfigs = new HashMap<>();

    public ConfigManager(SimpleStuffPlugin plugin) {
        this.plugin = plugin;
        // The constructor loads immediately, so getters hold file values as soon as the object
        // exists; with no config.yml yet, the bundled default is saved first.
        reload();
    }

    public void reload() {
        autoUpdateConfig();
        config = plugin.getConfig();

        // Every key has a fallback, so a missing or non-numeric entry yields the default shown,
        // e.g. an absent tpa-timeout gives 60.
        defaultHomes = config.getInt("default-homes", 3);
        tpaTimeout = config.getInt("tpa-timeout", 60);
        rtpCooldown = config.getInt("rtp-cooldown", 0);
        backCooldown = config.getInt("back-cooldown", 0);
        spawnCooldown = config.getInt("spawn-cooldown", 0);
        combatLogTime = config.getInt("combat-log-time", 15);
        combatLogLoggers = config.getBoolean("combat-log-loggers", true);
        homeImportEnabled = config.getBoolean("home-import-enabled", false);
        joinMessage = config.getString("join-message", "+ <player-name> Joined");
        leaveMessage = config.getString("leave-message", "- <player-name> Left");

        // Cleared before refilling so that dimensions removed from the file since the last reload
        // do not linger.
        dimensionConfigs.clear();
        ConfigurationSection rtpSection = config.getConfigurationSection("rtp");
        if (rtpSection != null) {
            for (String key : rtpSection.getKeys(false)) {
                ConfigurationSection dimSection = rtpSection.getConfigurationSection(key);
                // Scalar entries directly under rtp are skipped; only map-valued children become
                // dimensions.
                if (dimSection == null) {
                    continue;
                }
                
                boolean enabled = dimSection.getBoolean("enabled", true);
                String mode = dimSection.getString("mode", "random");
                int radius = dimSection.getInt("radius", 1000);
                
                // Two keys that differ only in case map to one entry, and the one iterated later
                // overwrites the earlier one.
                dimensionConfigs.put(key.toLowerCase(), new DimensionConfig(enabled, mode, radius));
            }
        }
    }

    private void autoUpdateConfig() {
        File configFile = new File(plugin.getDataFolder(), "config.yml");

        // A fresh install gets the bundled file copied out and needs no merging.
        if (!configFile.exists()) {
            plugin.saveDefaultConfig();
            return;
        }

        YamlConfiguration currentConfig = YamlConfiguration.loadConfiguration(configFile);

        InputStream defStream = plugin.getResource("config.yml");
        // Without a bundled config.yml there is nothing to compare against, so the update is
        // skipped.
        if (defStream == null) {
            return;
        }

        YamlConfiguration defaultConfig;
        try (InputStreamReader reader = new InputStreamReader(defStream, StandardCharsets.UTF_8)) {
            defaultConfig = YamlConfiguration.loadConfiguration(reader);
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to read default config for auto-update", e);
            return;
        }

        // Both sides fall back to 1 when the key is absent, so two files lacking config-version
        // count as equal and are left alone.
        int currentVersion = currentConfig.getInt("config-version", 1);
        int defaultVersion = defaultConfig.getInt("config-version", 1);

        // An equal or newer stored version, such as 3 against a bundled 2, is left as it is.
        if (currentVersion >= defaultVersion) {
            // Config is already up to date
            return;
        }

        try {
            // The merge edits the raw text rather than re-serializing currentConfig, so the
            // existing lines stay exactly as the user wrote them.
            String existingContent = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
            // The stored version is raised to the bundled one, so the merge runs once and options
            // removed afterwards stay removed. A file with no config-version line gets it appended.
            String updatedContent = existingContent.replaceFirst("(?m)^config-version:.*$", "config-version: " + defaultVersion);
            
            StringBuilder newOptions = new StringBuilder();
            // Starts at the root with an empty prefix; the parsed currentConfig decides what is
            // missing, while the text to append collects in newOptions.
            appendMissingOptions(defaultConfig, currentConfig, "", newOptions);

            // When nothing is missing and the version is unchanged, the file is left untouched and
            // no reload happens.
            if (newOptions.length() > 0 || !updatedContent.equals(existingContent)) {
                StringBuilder newContent = new StringBuilder(updatedContent);
                // The last existing line is terminated first; otherwise the appended block would
                // start on that line.
                if (!existingContent.endsWith("\n")) {
                    newContent.append("\n");
                }
                // A blank line separates the appended block from the existing content.
                newContent.append("\n").append(newOptions);
                
                Files.write(configFile.toPath(), newContent.toString().getBytes(StandardCharsets.UTF_8));
                
                // Reloading here makes the plugin.getConfig() call that follows in reload see the
                // rewritten file rather than a previously cached copy.
                plugin.reloadConfig();
                plugin.getLogger().log(Level.INFO, "Config auto-updated from version " + currentVersion + " to " + defaultVersion);
            }
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to auto-update config", e);
        }
    }

    // Missing options are appended at top level using dotted paths, which Bukkit resolves into nested sections
    private void appendMissingOptions(ConfigurationSection defaultSection, ConfigurationSection currentSection, String prefix, StringBuilder sb) {
        // currentSection stays the root on every recursive call, which is why membership is tested
        // with the full dotted path. For example, when the defaults hold rtp.nether.radius and the
        // user's rtp section lacks nether, a header rtp.nether: is written with nether's children
        // indented beneath it; if rtp.nether exists but has no radius, a single rtp.nether.radius
        // line with the default value is written.
        for (String key : defaultSection.getKeys(false)) {
            String fullPath = prefix.isEmpty() ? key : prefix + "." + key;
            Object defaultValue = defaultSection.get(key);
            
            if (defaultValue instanceof ConfigurationSection) {
                ConfigurationSection defaultChild = defaultSection.getConfigurationSection(key);
                // If the whole section is missing, add it
                if (!currentSection.isConfigurationSection(fullPath)) {
                    sb.append(prefix.isEmpty() ? "" : prefix + ".").append(key).append(":\n");
                    // Children get real indentation under the dotted header, since the header
                    // itself sits at top level.
                    appendSectionChildren(defaultChild, "  ", sb);
                } else {
                    // Otherwise check children
                    appendMissingOptions(defaultChild, currentSection, fullPath, sb);
                }
            } else {
                // Check if the key is missing in the current config
                if (!currentSection.contains(fullPath)) {
                    sb.append(fullPath).append(": ").append(formatValue(defaultValue)).append("\n");
                }
            }
        }
    }

    /**
     * Writes a subtree as nested YAML, adding two spaces of indent per level below the caller's
     * indent.
     */
    private void appendSectionChildren(ConfigurationSection section, String indent, StringBuilder sb) {
        for (String key : section.getKeys(false)) {
            if (section.isConfigurationSection(key)) {
                sb.append(indent).append(key).append(":\n");
                appendSectionChildren(section.getConfigurationSection(key), indent + "  ", sb);
            } else {
                sb.append(indent).append(key).append(": ").append(formatValue(section.get(key))).append("\n");
            }
        }
    }

    /**
     * Strings are wrapped in double quotes so YAML reads them back as strings, e.g. random becomes
     * "random"; numbers, booleans and other values use String.valueOf, so 1000 stays 1000.
     */
    private String formatValue(Object value) {
        if (value instanceof String s) {
            return "\"" + s + "\"";
        }
        return String.valueOf(value);
    }

    public int getDefaultHomes() {
        return defaultHomes;
    }

    public int getTpaTimeout() {
        return tpaTimeout;
    }

    public int getRtpCooldown() {
        return rtpCooldown;
    }

    public int getBackCooldown() {
        return backCooldown;
    }

    public int getSpawnCooldown() {
        return spawnCooldown;
    }

    public int getCombatLogTime() {
        return combatLogTime;
    }

    public boolean isCombatLogLoggers() {
        return combatLogLoggers;
    }

    public boolean isHomeImportEnabled() {
        return homeImportEnabled;
    }

    public String getJoinMessage() {
        return joinMessage;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    /**
     * Case-insensitive because keys were lower-cased in reload; returns null for a dimension with
     * no rtp subsection, and a null argument throws NullPointerException.
     */
    public DimensionConfig getDimensionConfig(String dimension) {
        return dimensionConfigs.get(dimension.toLowerCase());
    }

    public boolean isDimensionEnabled(String dimension) {
        DimensionConfig dc = getDimensionConfig(dimension);
        // A dimension absent from the rtp section counts as disabled, whereas an existing section
        // without an enabled key defaults to true.
        return dc != null && dc.isEnabled();
    }

    /**
     * Holds the values read from one rtp subsection; mode and radius are stored as read, with no
     * validation of either.
     */
    public static class DimensionConfig {
        private final boolean enabled;
        private final String mode;
        private final int radius;

        public DimensionConfig(boolean enabled, String mode, int radius) {
            this.enabled = enabled;
            this.mode = mode;
            this.radius = radius;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getMode() {
            return mode;
        }

        public int getRadius() {
            return radius;
        }
    }
}
