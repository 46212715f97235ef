/*
 * Sets a player sender's food level and saturation to 20 once the player and simplestuff.feed
 * checks pass, then confirms in green; a failed check sends a red message instead.
 */
package com.elrono.simplestuff.commands;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Fills the sender's food level and saturation.
 */
public class FeedCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        if (!player.hasPermission("simplestuff.feed")) {
            player.sendMessage(Component.text("You don't have permission to use /feed.").color(NamedTextColor.RED));
            return true;
        }

        // Both values are set on every use, whether or not the player was hungry, so a full player
        // simply gets the same message.
        player.setFoodLevel(20);
        player.setSaturation(20f);
        player.sendMessage(Component.text("You have been fed.").color(NamedTextColor.GREEN));
        return true;
    }
}
