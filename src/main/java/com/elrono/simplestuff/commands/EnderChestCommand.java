/*
 * Runs checks in order, and each failure sends a red message and stops: the sender must be a
 * player, must hold the base permission and, when a name is given, must hold the others permission
 * and name an online player. The sender is then shown that player's ender chest inventory. Tab
 * completion goes to a fresh PlayerTabCompleter on each call.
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
 * Handles /enderchest [player]: opens the sender's own ender chest, or with
 * simplestuff.enderchest.others that of an online player.
 */
public class EnderChestCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        if (!player.hasPermission("simplestuff.enderchest")) {
            player.sendMessage(Component.text("You don't have permission to use /enderchest.").color(NamedTextColor.RED));
            return true;
        }

        // The target starts as the sender, so with no argument the sender's own chest opens and
        // the others permission is never checked.
        Player target = player;
        if (args.length > 0) {
            if (!player.hasPermission("simplestuff.enderchest.others")) {
                player.sendMessage(Component.text("You don't have permission to open other players' ender chests.").color(NamedTextColor.RED));
                return true;
            }
            // Bukkit.getPlayer returns null for a name with no online match, which the next check
            // reports.
            target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                player.sendMessage(Component.text("Player " + args[0] + " is not online.").color(NamedTextColor.RED));
                return true;
            }
        }

        player.openInventory(target.getEnderChest());
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new PlayerTabCompleter().onTabComplete(sender, command, alias, args);
    }
}
