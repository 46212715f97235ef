// Stand-in for org.bukkit.configuration.ConfigurationSection of the Paper API.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> getKeys(boolean deep) {
        // The deep argument is ignored and the live key set of this level is returned, while
        // Bukkit returns a new set that includes nested dotted paths when deep is true.
        return values.keySet();
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection child
                ? child.get(path.substring(dot + 1)) : null;
    }

    // Sets a value; a dotted path creates the nested sections, as Bukkit reads `a.b: 1`.
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            values.put(path, value);
            return;
        }
        String head = path.substring(0, dot);
        if (!(values.get(head) instanceof ConfigurationSection)) {
            values.put(head, new ConfigurationSection());
        }
        ((ConfigurationSection) values.get(head)).set(path.substring(dot + 1), value);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }
}
