// Stand-in for org.bukkit.plugin.java.JavaPlugin of the Paper API.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private String version;
    private ClassLoader loader;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    // Called by the server when it loads the plug-in. Not part of the Paper API.
    public final void init(Server server, String name, String version, ClassLoader loader, File dataFolder) {
        this.server = server;
        this.version = version;
        this.loader = loader;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginMeta getPluginMeta() {
        // Only getVersion is backed in this stub.
        return () -> version;
    }

    public PluginCommand getCommand(String name) {
        return server.getCommand(name);
    }

    public InputStream getResource(String filename) {
        return loader.getResourceAsStream(filename);
    }

    // Copies the jar's config.yml to the data folder when there is none.
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try (InputStream in = getResource("config.yml")) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // No jar defaults are attached in this stub, while Bukkit's reloadConfig also sets the
        // jar's config.yml as defaults, so missing keys read from it.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }
}
