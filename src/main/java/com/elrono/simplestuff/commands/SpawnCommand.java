/*
 * Handles /spawn: after permission and combat checks and a per-player cooldown kept in this class,
 * it teleports the player to the spawn point of the world they are standing in and records when
 * they used it.
 */
package com.elrono.simplestuff.commands;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.config.ConfigManager;
import com.elrono.simplestuff.manager.CombatLogManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpawnCommand implements CommandExecutor {

    private final ConfigManager configManager;
    private final CombatLogManager combatLogManager;
    /**
     * Last use time in epoch milliseconds per player UUID; held only in memory, entries are never
     * removed, and it starts empty whenever a new instance is made.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    /**
     * Creates a new SpawnCommand.
     *
     * @param plugin The plugin instance
     * @param configManager The configuration manager
     */
    public SpawnCommand(SimpleStuffPlugin plugin, ConfigManager configManager) {
        this.configManager = configManager;
        this.combatLogManager = plugin.getCombatLogManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        // Check permission
        if (!player.hasPermission("simplestuff.spawn")) {
            player.sendMessage(Component.text("You don't have permission to use /spawn.").color(NamedTextColor.RED));
            return true;
        }

        // Check combat status
        if (combatLogManager.isInCombat(player)) {
            int remaining = combatLogManager.getRemainingCombatTime(player);
            player.sendMessage(Component.text("You are in combat! " + remaining + " second(s) remaining before you can teleport.").color(NamedTextColor.RED));
            return true;
        }

        // Check cooldown
        int cooldown = configManager.getSpawnCooldown();
        // A cooldown of zero or less turns the check off, though the time of use is still recorded
        // below.
        if (cooldown > 0) {
            Long lastUse = cooldowns.get(player.getUniqueId());
            if (lastUse != null) {
                // Seconds are truncated: with a 30 second cooldown and 12.9 s elapsed, elapsed is
                // 12 and the player is told 18 seconds remain; at 29.9 s the message says 1.
                long elapsed = (System.currentTimeMillis() - lastUse) / 1000;
                if (elapsed < cooldown) {
                    long remaining = cooldown - elapsed;
                    player.sendMessage(Component.text("You must wait " + remaining + " more second(s) before using /spawn again.").color(NamedTextColor.RED));
                    return true;
                }
            }
        }

        // Teleport to spawn
        World world = player.getWorld();
        // Uses the current world's spawn, so the destination depends on which world the player is
        // in when running the command.
        Location spawn = world.getSpawnLocation();

        player.teleport(spawn);
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());

        player.sendMessage(Component.text("Teleported to spawn!").color(NamedTextColor.GREEN));
        return true;
    }
}
