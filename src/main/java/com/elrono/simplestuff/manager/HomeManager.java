/*
 * Wraps DatabaseManager's per-player home storage with location capture, a permission-based limit
 * and teleporting. Each call keys the database by the player's UUID. getHomeLimit and canSetHome
 * combine the stored count with permissions and the configured default, and teleportToHome
 * rebuilds a Location from the stored coordinates.
 */
package com.elrono.simplestuff.manager;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.config.ConfigManager;
import com.elrono.simplestuff.db.DatabaseManager;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class HomeManager {

    private final SimpleStuffPlugin plugin;
    private final DatabaseManager databaseManager;
    private final ConfigManager configManager;

    public HomeManager(SimpleStuffPlugin plugin, DatabaseManager databaseManager) {
        this.plugin = plugin;
        this.databaseManager = databaseManager;
        // Taken from the plugin at construction, so the plugin's ConfigManager must already exist
        // when this object is built.
        this.configManager = plugin.getConfigManager();
    }

    public void reload() {
    }

    public boolean setHome(Player player, String name) {
        Location loc = player.getLocation();
        // The world is stored by name, and teleportToHome looks it up by that name again.
        return databaseManager.saveHome(player.getUniqueId(), name,
                loc.getWorld().getName(),
                loc.getX(), loc.getY(), loc.getZ(),
                loc.getYaw(), loc.getPitch());
    }

    public boolean deleteHome(Player player, String name) {
        return databaseManager.deleteHome(player.getUniqueId(), name);
    }

    public DatabaseManager.HomeData getHome(Player player, String name) {
        return databaseManager.getHome(player.getUniqueId(), name);
    }

    public List<DatabaseManager.HomeData> getHomes(Player player) {
        return databaseManager.getHomes(player.getUniqueId());
    }

    public int getHomeCount(Player player) {
        return databaseManager.getHomeCount(player.getUniqueId());
    }

    public int getHomeLimit(Player player) {
        if (player.hasPermission("simplestuff.homes.limit.unlimited")) {
            return Integer.MAX_VALUE;
        }
        int highest = -1;
        // Checks limit.1 through limit.1000 and keeps the highest one granted, so a player with
        // limit.3 and limit.10 gets 10. Numbers above 1000 are never checked.
        for (int i = 1; i <= 1000; i++) {
            if (player.hasPermission("simplestuff.homes.limit." + i)) {
                highest = Math.max(highest, i);
            }
        }
        // With no numbered permission the configured default applies.
        if (highest > 0) {
            return highest;
        }
        return configManager.getDefaultHomes();
    }

    public boolean canSetHome(Player player, String name) {
        // Reusing an existing name returns true even at the limit. For a new name the count must
        // be below the limit, so 3 homes with a limit of 3 gives false.
        if (getHome(player, name) != null) {
            return true;
        }
        return getHomeCount(player) < getHomeLimit(player);
    }

    public boolean teleportToHome(Player player, String name) {
        DatabaseManager.HomeData home = getHome(player, name);
        if (home == null) {
            return false;
        }
        World world = plugin.getServer().getWorld(home.getWorld());
        // A home whose world is not loaded returns false without teleporting.
        if (world == null) {
            return false;
        }
        Location loc = new Location(world, home.getX(), home.getY(), home.getZ(), home.getYaw(), home.getPitch());
        player.teleport(loc);
        return true;
    }
}
