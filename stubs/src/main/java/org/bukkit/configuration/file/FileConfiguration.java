// Stand-in for org.bukkit.configuration.file.FileConfiguration of the Paper API.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
}
