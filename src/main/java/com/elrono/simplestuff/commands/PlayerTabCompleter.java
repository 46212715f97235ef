package com.elrono.simplestuff.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Completes the first argument to the names of online players that start with it, ignoring case.
 * Shared by every command whose first argument is a player name.
 */
public class PlayerTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (online.getName().regionMatches(true, 0, args[0], 0, args[0].length())) {
                    completions.add(online.getName());
                }
            }
        }
        return completions;
    }
}
