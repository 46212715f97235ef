/*
 * Toggles god mode per player with /god and keeps the enabled players in memory; isGodMode and
 * removeGodMode let other code read and clear that set, so callers must share the one instance
 * bound to the command.
 */
package com.elrono.simplestuff.commands;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GodCommand implements CommandExecutor {

    /**
     * Holds player UUIDs rather than Player objects; nothing here saves it, so it starts empty
     * each time a new instance is made, which happens on every enable.
     */
    private final Set<UUID> godModePlayers = new HashSet<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        if (!player.hasPermission("simplestuff.god")) {
            player.sendMessage(Component.text("You don't have permission to use /god.").color(NamedTextColor.RED));
            return true;
        }

        UUID uuid = player.getUniqueId();
        if (godModePlayers.contains(uuid)) {
            godModePlayers.remove(uuid);
            player.sendMessage(Component.text("God mode disabled.").color(NamedTextColor.RED));
        } else {
            godModePlayers.add(uuid);
            player.sendMessage(Component.text("God mode enabled! You are now invincible.").color(NamedTextColor.GREEN));
        }
        return true;
    }

    public boolean isGodMode(Player player) {
        return godModePlayers.contains(player.getUniqueId());
    }

    /**
     * Removing a UUID that is not in the set has no effect, so this can be called for players who
     * never enabled god mode.
     */
    public void removeGodMode(Player player) {
        godModePlayers.remove(player.getUniqueId());
    }
}
