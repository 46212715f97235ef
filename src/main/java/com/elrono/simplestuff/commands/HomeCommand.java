/*
 * Routes four home commands through one onCommand by reading the registered command name, which
 * also forms the permission node simplestuff.<name>. Listing, saving, teleporting and deleting are
 * all handed to HomeManager, which returns DatabaseManager.HomeData records. This class only
 * parses the name argument, picks the message and formats the home limit. Tab completion reads the
 * same HomeManager list and offers names only for /home and /delhome.
 */
package com.elrono.simplestuff.commands;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.db.DatabaseManager;
import com.elrono.simplestuff.manager.HomeManager;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /sethome, /home, /delhome and /homes with one instance, and suggests the player's home
 * names for /home and /delhome. Names are lower-cased, as HomeImportManager stores them.
 */
public class HomeCommand implements CommandExecutor, TabCompleter {

    private final HomeManager homeManager;

    /**
     * Creates a new HomeCommand.
     *
     * @param plugin The plugin instance
     * @param homeManager The home manager
     */
    public HomeCommand(SimpleStuffPlugin plugin, HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        // The registered name, not the alias typed, drives both the permission check and the
        // branches below, so an alias of /home still checks simplestuff.home.
        String cmd = command.getName();
        if (!player.hasPermission("simplestuff." + cmd)) {
            player.sendMessage(Component.text("You don't have permission to use /" + cmd + ".").color(NamedTextColor.RED));
            return true;
        }

        if (cmd.equals("homes")) {
            List<DatabaseManager.HomeData> homes = homeManager.getHomes(player);
            if (homes.isEmpty()) {
                player.sendMessage(Component.text("You have no homes. Use /sethome to set one.").color(NamedTextColor.YELLOW));
                return true;
            }
            List<String> names = new ArrayList<>();
            for (DatabaseManager.HomeData home : homes) {
                names.add(home.getName());
            }
            // Integer.MAX_VALUE is printed as unlimited. For example, three homes with a limit of
            // 5 read "Homes (3/5): a, b, c".
            int limit = homeManager.getHomeLimit(player);
            String max = limit == Integer.MAX_VALUE ? "unlimited" : String.valueOf(limit);
            player.sendMessage(Component.text("Homes (" + homes.size() + "/" + max + "): " + String.join(", ", names)).color(NamedTextColor.GREEN));
            return true;
        }

        // /delhome has no default name, so Bukkit sends the usage from the plugin description.
        if (cmd.equals("delhome") && args.length == 0) {
            return false;
        }
        // Lower-casing makes Base and base the same home, and /sethome or /home with no argument
        // fall back to the name home.
        String name = args.length > 0 ? args[0].toLowerCase() : "home";

        if (cmd.equals("sethome")) {
            // canSetHome is asked first, so a player at the limit gets the limit message instead
            // of a save attempt; a false from setHome is reported as a save failure.
            if (!homeManager.canSetHome(player, name)) {
                player.sendMessage(Component.text("You have reached your limit of " + homeManager.getHomeLimit(player) + " home(s).").color(NamedTextColor.RED));
            } else if (homeManager.setHome(player, name)) {
                player.sendMessage(Component.text("Home '" + name + "' set!").color(NamedTextColor.GREEN));
            } else {
                player.sendMessage(Component.text("Could not save home '" + name + "'.").color(NamedTextColor.RED));
            }
        } else if (cmd.equals("home")) {
            if (homeManager.teleportToHome(player, name)) {
                player.sendMessage(Component.text("Teleported to home '" + name + "'!").color(NamedTextColor.GREEN));
            } else {
                player.sendMessage(Component.text("Home '" + name + "' not found or its world is not loaded.").color(NamedTextColor.RED));
            }
        } else if (homeManager.deleteHome(player, name)) {
            // Only delhome with a name reaches this branch, since homes returned earlier and
            // sethome and home took their own branches.
            player.sendMessage(Component.text("Home '" + name + "' deleted.").color(NamedTextColor.GREEN));
        } else {
            player.sendMessage(Component.text("Home '" + name + "' not found.").color(NamedTextColor.RED));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        String cmd = command.getName();
        // Suggestions come only for the first argument of /home and /delhome from a player;
        // everything else gets an empty list, which offers nothing.
        if (sender instanceof Player player && args.length == 1 && (cmd.equals("home") || cmd.equals("delhome"))) {
            // The typed text is lower-cased to match the stored lower-case names, so typing Ba
            // still suggests base.
            String partial = args[0].toLowerCase();
            for (DatabaseManager.HomeData home : homeManager.getHomes(player)) {
                if (home.getName().startsWith(partial)) {
                    completions.add(home.getName());
                }
            }
        }
        return completions;
    }
}
