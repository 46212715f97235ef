package com.elrono.simplestuff.manager;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.config.ConfigManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Holds each tagged player's combat expiry as epoch milliseconds keyed by UUID; expired entries
 * are removed only when a query finds them.
 */
public class CombatLogManager {

    private final SimpleStuffPlugin plugin;
    private final ConfigManager configManager;
    private final Map<UUID, Long> combatTags = new HashMap<>();
    // Players with an end-of-combat check pending, so a tag after a death or a quit starts no
    // second one.
    private final Set<UUID> pendingChecks = new HashSet<>();

    public CombatLogManager(SimpleStuffPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    /**
     * Tags a player as in combat.
     *
     * @param player The player to tag
     * @return true if the player was newly tagged (not already in combat)
     */
    public boolean tagPlayer(final Player player) {
        int combatTime = configManager.getCombatLogTime();
        // Bypass players are never tagged, since isInCombat reports false for them.
        if (combatTime <= 0 || canBypass(player)) {
            return false;
        }

        // Must be read before the put below, or every call would see the player as already tagged.
        boolean isNew = !isInCombat(player);

        // Re-tagging overwrites the expiry and so extends it; 15 s gives now + 15000 ms.
        long expiry = System.currentTimeMillis() + (combatTime * 1000L);
        combatTags.put(player.getUniqueId(), expiry);

        // Schedule combat expiry message if newly tagged
        if (isNew && pendingChecks.add(player.getUniqueId())) {
            // Only a fresh tag with no check pending schedules a task. The delay is combatTime * 20
            // ticks plus one, so 15 s gives 301 ticks; the extra tick lets the expiry pass first.
            // If the tag was extended in the meantime, run checks again one tick after the new
            // expiry.
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Looks the player up again by UUID because the captured Player may have
                    // logged out.
                    Player online = Bukkit.getPlayer(player.getUniqueId());
                    if (online != null && online.isOnline() && !isInCombat(online)) {
                        online.sendMessage(Component.text("You are no longer in combat!").color(NamedTextColor.GREEN));
                    } else if (online != null && online.isOnline()) {
                        Bukkit.getScheduler().runTaskLater(plugin, this::run, (combatTags.get(online.getUniqueId()) - System.currentTimeMillis()) / 50L + 1L);
                        return;
                    }
                    pendingChecks.remove(player.getUniqueId());
                }
            }.runTaskLater(plugin, (combatTime * 20L) + 1L);
        }

        return isNew;
    }

    /**
     * Checks if a player is currently in combat.
     *
     * @param player The player to check
     * @return true if the player is in combat and tagged
     */
    public boolean isInCombat(Player player) {
        if (canBypass(player)) {
            return false;
        }

        Long expiry = combatTags.get(player.getUniqueId());
        if (expiry == null) {
            return false;
        }

        // Strictly greater, so at the exact expiry millisecond the player still counts as in
        // combat.
        if (System.currentTimeMillis() > expiry) {
            combatTags.remove(player.getUniqueId());
            return false;
        }

        return true;
    }

    /**
     * Checks if a player can bypass combat logging.
     *
     * @param player The player to check
     * @return true if the player has bypass permission
     */
    public boolean canBypass(Player player) {
        return player.hasPermission("simplestuff.combatlog.bypass");
    }

    /**
     * Gets the remaining combat time for a player.
     *
     * @param player The player
     * @return Seconds remaining, or 0 if not in combat
     */
    public int getRemainingCombatTime(Player player) {
        if (canBypass(player)) {
            return 0;
        }

        Long expiry = combatTags.get(player.getUniqueId());
        if (expiry == null) {
            return 0;
        }

        // Integer division truncates, so 1999 ms left gives 1, and under one second gives 0, which
        // drops the tag here.
        long remaining = (expiry - System.currentTimeMillis()) / 1000;
        if (remaining <= 0) {
            combatTags.remove(player.getUniqueId());
            return 0;
        }

        return (int) remaining;
    }

    /**
     * Logs a combat logger event to combat-loggers.json.
     *
     * @param player The player who logged out during combat
     */
    public void logCombatLogger(Player player) {
        if (!configManager.isCombatLogLoggers()) {
            return;
        }

        try {
            File logFile = new File(plugin.getDataFolder(), "combat-loggers.json");

            // Create file if it doesn't exist
            if (!logFile.exists()) {
                // Seeds an empty JSON array so the read below always starts from an array.
                Files.write(logFile.toPath(), "[]".getBytes());
            }

            String timestamp = DateTimeFormatter.ISO_INSTANT.format(Instant.now());
            String entry = String.format("{\"timestamp\":\"%s\",\"player\":\"%s\",\"uuid\":\"%s\"}",
                    timestamp, player.getName(), player.getUniqueId().toString());

            // Read existing content and append
            String existing = new String(Files.readAllBytes(logFile.toPath()));
            String newContent;

            // A blank file is treated the same as an empty array.
            if (existing.trim().equals("[]") || existing.trim().isEmpty()) {
                newContent = "[" + entry + "]";
            } else {
                // Insert before the last ]
                String trimmed = existing.trim();
                // Strips one trailing bracket and re-closes after the new entry, so [{a}] becomes
                // [{a},{b}]. The whole file is rewritten on every call.
                if (trimmed.endsWith("]")) {
                    trimmed = trimmed.substring(0, trimmed.length() - 1);
                }
                newContent = trimmed + "," + entry + "]";
            }

            Files.write(logFile.toPath(), newContent.getBytes());

            plugin.getLogger().log(Level.INFO, "Combat logger logged: " + player.getName() + " (" + player.getUniqueId() + ")");
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to write combat logger to JSON file", e);
        }
    }

    /**
     * Removes a player from combat tracking.
     *
     * @param player The player to remove
     */
    public void removeTag(Player player) {
        combatTags.remove(player.getUniqueId());
    }

    /**
     * Removes a player from combat tracking by UUID.
     *
     * @param uuid The player's UUID
     */
    public void removeTag(UUID uuid) {
        combatTags.remove(uuid);
    }

    /**
     * Clears all combat tags.
     */
    public void clear() {
        combatTags.clear();
    }
}
