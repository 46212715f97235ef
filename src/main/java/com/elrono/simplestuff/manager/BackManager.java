package com.elrono.simplestuff.manager;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Holds each player's /back target (the origin of their last teleport or the spot of their death)
 * and the time of their last /back, keyed by UUID.
 */
public class BackManager {

    private final ConfigManager configManager;
    private final Map<UUID, Location> lastLocations = new HashMap<>();
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public BackManager(SimpleStuffPlugin plugin, ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * back-cooldown is read from configManager on every check, so there is nothing to re-read.
     */
    public void reload() {
    }

    public void setLastLocation(Player player, Location location) {
        lastLocations.put(player.getUniqueId(), location);
    }

    public boolean hasLastLocation(Player player) {
        return lastLocations.containsKey(player.getUniqueId());
    }

    public boolean teleportBack(Player player) {
        Location location = lastLocations.get(player.getUniqueId());
        return location != null && player.teleport(location);
    }

    public boolean isOnCooldown(Player player) {
        return getRemainingCooldown(player) > 0;
    }

    /**
     * Whole seconds left, counted as SpawnCommand does; a cooldown of zero or less turns it off.
     */
    public long getRemainingCooldown(Player player) {
        Long lastUse = cooldowns.get(player.getUniqueId());
        int cooldown = configManager.getBackCooldown();
        if (cooldown <= 0 || lastUse == null) {
            return 0;
        }
        return Math.max(0, cooldown - (System.currentTimeMillis() - lastUse) / 1000);
    }

    public void setCooldown(Player player) {
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }
}
