/*
 * Flips a player sender's allow-flight flag after the player and simplestuff.fly checks, then
 * reports the new state: red when it is off and green when it is on.
 */
package com.elrono.simplestuff.commands;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Toggles whether the sender may fly. Turning it off also stops a player who is flying.
 */
public class FlyCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        if (!player.hasPermission("simplestuff.fly")) {
            player.sendMessage(Component.text("You don't have permission to use /fly.").color(NamedTextColor.RED));
            return true;
        }

        // The current flag picks the branch, so each use inverts it; a player who was allowed to
        // fly ends up grounded and not allowed.
        if (player.getAllowFlight()) {
            player.setAllowFlight(false);
            player.setFlying(false);
            player.sendMessage(Component.text("Flight disabled.").color(NamedTextColor.RED));
        } else {
            // Enabling sets only the allow flag, so the player stays on the ground until they
            // start flying themselves.
            player.setAllowFlight(true);
            player.sendMessage(Component.text("Flight enabled.").color(NamedTextColor.GREEN));
        }
        return true;
    }
}
