/*
 * Handles /back for players: after permission, saved-location and cooldown checks it asks
 * BackManager to teleport the player, and starts the cooldown only when that teleport reports
 * success. All location and cooldown state lives in BackManager; this class keeps none of its own.
 */
package com.elrono.simplestuff.commands;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.manager.BackManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BackCommand implements CommandExecutor {

    private final BackManager backManager;

    /**
     * Creates a new BackCommand.
     *
     * @param plugin The plugin instance
     * @param backManager The back manager
     */
    public BackCommand(SimpleStuffPlugin plugin, BackManager backManager) {
        this.backManager = backManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders are refused; every branch returns true, which stops
        // Bukkit from printing the command's usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        // Check permission
        if (!player.hasPermission("simplestuff.back")) {
            player.sendMessage(Component.text("You don't have permission to use /back.").color(NamedTextColor.RED));
            return true;
        }

        // Check if player has a last location
        if (!backManager.hasLastLocation(player)) {
            player.sendMessage(Component.text("You have no location to go back to.").color(NamedTextColor.RED));
            return true;
        }

        // Check cooldown
        if (backManager.isOnCooldown(player)) {
            long remaining = backManager.getRemainingCooldown(player);
            player.sendMessage(Component.text("You must wait " + remaining + " more second(s) before using /back again.").color(NamedTextColor.RED));
            return true;
        }

        // Teleport player back
        if (backManager.teleportBack(player)) {
            backManager.setCooldown(player);
            player.sendMessage(Component.text("Teleported back to your last location!").color(NamedTextColor.GREEN));
        } else {
            player.sendMessage(Component.text("Could not teleport back. Please try again.").color(NamedTextColor.RED));
        }
        return true;
    }
}
