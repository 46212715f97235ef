// Stand-in for org.bukkit.configuration.file.YamlConfiguration of the Paper API, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    // An empty configuration when the file is missing or unreadable, as in Bukkit.
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        if (new Yaml().load(reader) instanceof Map<?, ?> map) {
            fill(config, map);
        }
        return config;
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((key, value) -> section.set(String.valueOf(key), convert(value)));
    }

    private static Object convert(Object value) {
        if (!(value instanceof Map<?, ?> map)) {
            return value;
        }
        // Only Location is rebuilt from a == key, and any other tagged map becomes a plain
        // section, while Bukkit deserializes every registered ConfigurationSerializable type.
        if ("org.bukkit.Location".equals(map.get("=="))) {
            // The world is looked up by name and is null when it is not loaded.
            return new Location(Bukkit.getWorld(String.valueOf(map.get("world"))), number(map, "x"), number(map, "y"),
                    number(map, "z"), (float) number(map, "yaw"), (float) number(map, "pitch"));
        }
        ConfigurationSection section = new ConfigurationSection();
        fill(section, map);
        return section;
    }

    private static double number(Map<?, ?> map, String key) {
        return map.get(key) instanceof Number number ? number.doubleValue() : 0;
    }
}
