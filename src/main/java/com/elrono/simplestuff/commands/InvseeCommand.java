/*
 * Opens an online target's player inventory in a player sender's view after the player and
 * simplestuff.invsee checks. A missing name returns false and an offline name sends a red message.
 * Tab completion is handed to a new PlayerTabCompleter on each call.
 */
package com.elrono.simplestuff.commands;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /invsee <player>: opens an online player's inventory for the sender.
 */
public class InvseeCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        if (!player.hasPermission("simplestuff.invsee")) {
            player.sendMessage(Component.text("You don't have permission to use /invsee.").color(NamedTextColor.RED));
            return true;
        }

        if (args.length == 0) {
            // False makes Bukkit send the command's usage text, so a bare /invsee shows how to
            // call it.
            return false;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage(Component.text("Player " + args[0] + " is not online.").color(NamedTextColor.RED));
            return true;
        }

        // The target's own inventory is opened, so items moved in the window leave or enter that
        // player's inventory.
        player.openInventory(target.getInventory());
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new PlayerTabCompleter().onTabComplete(sender, command, alias, args);
    }
}
