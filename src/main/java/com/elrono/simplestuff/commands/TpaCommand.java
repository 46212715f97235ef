/*
 * Routes four teleport-request commands through one onCommand by the registered command name,
 * which also forms the permission node simplestuff.<name>. /tpa and /tpahere check the target and
 * hand a request to TpaManager, with a here flag recording which side moves. /tpaccept and
 * /tpadecline look the request up through findRequest, remove it, then act on it. The timeout in
 * the notice comes from the config manager and is only displayed here.
 */
package com.elrono.simplestuff.commands;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.manager.TpaManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /tpa, /tpahere, /tpaccept and /tpadecline with one instance. TpaManager keeps one
 * pending request per target and drops it once the configured timeout has passed.
 */
public class TpaCommand implements CommandExecutor {

    private final SimpleStuffPlugin plugin;
    private final TpaManager tpaManager;

    /**
     * Creates a new TpaCommand.
     *
     * @param plugin The plugin instance
     * @param tpaManager The TPA manager
     */
    public TpaCommand(SimpleStuffPlugin plugin, TpaManager tpaManager) {
        this.plugin = plugin;
        this.tpaManager = tpaManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        String cmd = command.getName();
        if (!player.hasPermission("simplestuff." + cmd)) {
            player.sendMessage(Component.text("You don't have permission to use /" + cmd + ".").color(NamedTextColor.RED));
            return true;
        }

        // Both sending commands share this branch; only the here flag differs, and the accepting
        // side later reads it to decide who moves.
        if (cmd.equals("tpa") || cmd.equals("tpahere")) {
            if (args.length == 0) {
                return false;
            }
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                player.sendMessage(Component.text("Player " + args[0] + " is not online.").color(NamedTextColor.RED));
                return true;
            }
            // The comparison uses UUIDs, so a player cannot queue a request to themselves under
            // either command.
            if (target.getUniqueId().equals(player.getUniqueId())) {
                player.sendMessage(Component.text("You can't send a teleport request to yourself.").color(NamedTextColor.RED));
                return true;
            }
            boolean here = cmd.equals("tpahere");
            tpaManager.createRequest(player, target, here);
            player.sendMessage(Component.text("Teleport request sent to " + target.getName() + ".").color(NamedTextColor.GREEN));
            target.sendMessage(Component.text(player.getName() + (here ? " wants you to teleport to them." : " wants to teleport to you.")).color(NamedTextColor.YELLOW));
            target.sendMessage(Component.text("Type /tpaccept to accept or /tpadecline to decline. The request expires in " + plugin.getConfigManager().getTpaTimeout() + " second(s).").color(NamedTextColor.YELLOW));
            return true;
        }

        // Only accept and decline reach here. A null result means findRequest has already told the
        // player why, so the command just returns true.
        TpaManager.TeleportRequest request = findRequest(player, args);
        if (request == null) {
            return true;
        }
        // The request is used up by either answer, even when the requester has gone offline.
        tpaManager.removeRequest(player);
        // The requester is looked up by UUID after the removal, so one who has logged off yields
        // null.
        Player requester = Bukkit.getPlayer(request.getRequester());

        if (cmd.equals("tpadecline")) {
            player.sendMessage(Component.text("Teleport request declined.").color(NamedTextColor.YELLOW));
            if (requester != null) {
                requester.sendMessage(Component.text(player.getName() + " declined your teleport request.").color(NamedTextColor.RED));
            }
            return true;
        }

        // Accepting needs the requester online, because both branches below teleport relative to
        // them.
        if (requester == null) {
            player.sendMessage(Component.text("The player who sent the request is no longer online.").color(NamedTextColor.RED));
            return true;
        }
        // here true means the requester asked the target to come to them, so the accepting player
        // moves; otherwise the requester moves to the accepting player's current location.
        if (request.isHere()) {
            player.teleport(requester.getLocation());
        } else {
            requester.teleport(player.getLocation());
        }
        player.sendMessage(Component.text("Accepted the teleport request from " + requester.getName() + ".").color(NamedTextColor.GREEN));
        requester.sendMessage(Component.text(player.getName() + " accepted your teleport request.").color(NamedTextColor.GREEN));
        return true;
    }

    /**
     * Finds the target's latest request, or the named requester's when a name is given. Tells the
     * target and returns null when the named player is offline or there is no unexpired request.
     */
    private TpaManager.TeleportRequest findRequest(Player target, String[] args) {
        TpaManager.TeleportRequest request;
        if (args.length > 0) {
            // A named requester must be online because the lookup takes a Player, so a request
            // from someone who has left cannot be chosen by name.
            Player requester = Bukkit.getPlayer(args[0]);
            if (requester == null) {
                target.sendMessage(Component.text("Player " + args[0] + " is not online.").color(NamedTextColor.RED));
                return null;
            }
            request = tpaManager.getRequestFrom(target, requester);
        } else {
            request = tpaManager.getRequest(target);
        }
        // A null from either lookup gets the same message here, so the caller only needs to check
        // for null.
        if (request == null) {
            target.sendMessage(Component.text("You have no pending teleport request.").color(NamedTextColor.RED));
        }
        return request;
    }
}
