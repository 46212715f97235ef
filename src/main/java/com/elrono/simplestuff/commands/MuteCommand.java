/*
 * Serves both /mute and /unmute from one class, and the mute flag, fixed at construction, picks
 * the permission node, the message words and which MuteManager call runs. Checks run in order:
 * permission, argument, online target, then current state. Each failure replies and returns, so
 * only a real change reaches MuteManager and notifies both the sender and the target.
 */
package com.elrono.simplestuff.commands;

import com.elrono.simplestuff.manager.MuteManager;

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
 * Handles /mute <player> for an online player; UnmuteCommand is the same with mute false. The
 * console may use both.
 */
public class MuteCommand implements CommandExecutor, TabCompleter {

    private final MuteManager muteManager;
    private final boolean mute;

    public MuteCommand(MuteManager muteManager) {
        // The public constructor fixes mute to true; the flag is set to false only through the
        // protected constructor that UnmuteCommand uses.
        this(muteManager, true);
    }

    protected MuteCommand(MuteManager muteManager, boolean mute) {
        this.muteManager = muteManager;
        this.mute = mute;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // name is both the permission suffix and the verb stem: appending d gives muted or unmuted
        // in the replies.
        String name = mute ? "mute" : "unmute";
        if (!sender.hasPermission("simplestuff." + name)) {
            sender.sendMessage(Component.text("You don't have permission to use /" + name + ".").color(NamedTextColor.RED));
            return true;
        }

        if (args.length == 0) {
            return false;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(Component.text("Player " + args[0] + " is not online.").color(NamedTextColor.RED));
            return true;
        }

        // Comparing the current state with the flag rejects repeats in either direction, such as
        // /mute on a muted player or /unmute on one who is not muted.
        if (muteManager.isMuted(target) == mute) {
            sender.sendMessage(Component.text(target.getName() + (mute ? " is already muted." : " is not muted.")).color(NamedTextColor.RED));
            return true;
        }

        if (mute) {
            muteManager.mutePlayer(target);
        } else {
            muteManager.unmutePlayer(target);
        }
        sender.sendMessage(Component.text(target.getName() + " has been " + name + "d.").color(NamedTextColor.GREEN));
        target.sendMessage(Component.text("You have been " + name + "d.").color(mute ? NamedTextColor.RED : NamedTextColor.GREEN));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new PlayerTabCompleter().onTabComplete(sender, command, alias, args);
    }
}
