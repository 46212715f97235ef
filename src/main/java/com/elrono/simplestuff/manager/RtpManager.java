package com.elrono.simplestuff.manager;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.config.ConfigManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Teleports players to a random safe spot within a dimension's radius around its world's spawn,
 * and holds the time of each player's last /rtp keyed by UUID.
 */
public class RtpManager {

    private static final int MAX_ATTEMPTS = 100;
    /**
     * The nether's bedrock roof. Below it the highest block is the roof itself, so the floor is
     * searched for downwards from here.
     */
    private static final int NETHER_ROOF = 127;

    private final ConfigManager configManager;
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private final Random random = new Random();

    public RtpManager(SimpleStuffPlugin plugin, ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * rtp-cooldown and the dimension settings are read from configManager on every call, so there
     * is nothing to re-read.
     */
    public void reload() {
    }

    /**
     * The dimension must be enabled in the config. With a biome, only spots whose biome name in
     * lower case equals it count, so an unknown biome finds nothing.
     *
     * @return true if the player was teleported
     */
    public boolean rtp(Player player, String dimension, String biome) {
        World.Environment environment = switch (dimension) {
            case "nether" -> World.Environment.NETHER;
            case "the_end" -> World.Environment.THE_END;
            default -> World.Environment.NORMAL;
        };
        World world = Bukkit.getWorlds().stream().filter(w -> w.getEnvironment() == environment).findFirst().orElse(null);
        if (world == null) {
            return false;
        }

        int radius = configManager.getDimensionConfig(dimension).getRadius();
        Location spawn = world.getSpawnLocation();
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            int x = spawn.getBlockX() + random.nextInt(2 * radius + 1) - radius;
            int z = spawn.getBlockZ() + random.nextInt(2 * radius + 1) - radius;
            Block ground = findSafeGround(world, x, z);
            if (ground != null && (biome == null || ground.getBiome().name().toLowerCase(Locale.ROOT).equals(biome))) {
                return player.teleport(new Location(world, x + 0.5, ground.getY() + 1, z + 0.5));
            }
        }
        return false;
    }

    private Block findSafeGround(World world, int x, int z) {
        if (world.getEnvironment() != World.Environment.NETHER) {
            Block highest = world.getHighestBlockAt(x, z);
            return isSafe(world, x, highest.getY(), z) ? highest : null;
        }
        for (int y = NETHER_ROOF - 1; y > world.getMinHeight(); y--) {
            if (isSafe(world, x, y, z)) {
                return world.getBlockAt(x, y, z);
            }
        }
        return null;
    }

    /**
     * A solid block, which is never a liquid, with two free blocks above it.
     */
    private boolean isSafe(World world, int x, int y, int z) {
        return world.getBlockAt(x, y, z).getType().isSolid()
                && world.getBlockAt(x, y + 1, z).getType().isAir()
                && world.getBlockAt(x, y + 2, z).getType().isAir();
    }

    public boolean isOnCooldown(Player player) {
        return getRemainingCooldown(player) > 0;
    }

    /**
     * Whole seconds left, counted as SpawnCommand does; a cooldown of zero or less turns it off.
     */
    public long getRemainingCooldown(Player player) {
        Long lastUse = cooldowns.get(player.getUniqueId());
        int cooldown = configManager.getRtpCooldown();
        if (cooldown <= 0 || lastUse == null) {
            return 0;
        }
        return Math.max(0, cooldown - (System.currentTimeMillis() - lastUse) / 1000);
    }

    public void setCooldown(Player player) {
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }
}
