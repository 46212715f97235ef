/*
 * Sets a player sender's health to the value getMaxHealth returns, after the player and
 * simplestuff.heal checks, and confirms in green.
 */
package com.elrono.simplestuff.commands;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sets the sender's health to its maximum.
 */
public class HealCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        if (!player.hasPermission("simplestuff.heal")) {
            player.sendMessage(Component.text("You don't have permission to use /heal.").color(NamedTextColor.RED));
            return true;
        }

        // Healing to the player's own maximum rather than a fixed number keeps it correct when
        // that maximum has been raised or lowered.
        player.setHealth(player.getMaxHealth());
        player.sendMessage(Component.text("You have been healed.").color(NamedTextColor.GREEN));
        return true;
    }
}
