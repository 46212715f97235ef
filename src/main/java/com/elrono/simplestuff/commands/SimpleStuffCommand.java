/*
 * Runs the plugin's reload for a sender holding simplestuff.reload when the first argument is
 * reload in any case, then confirms in green. Tab completion offers reload while the typed first
 * argument is a prefix of it.
 */
package com.elrono.simplestuff.commands;

import com.elrono.simplestuff.SimpleStuffPlugin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles /simplestuff reload, which runs SimpleStuffPlugin.reload(). The console may use it too.
 */
public class SimpleStuffCommand implements CommandExecutor, TabCompleter {

    private final SimpleStuffPlugin plugin;

    /**
     * Creates a new SimpleStuffCommand.
     *
     * @param plugin The plugin instance
     */
    public SimpleStuffCommand(SimpleStuffPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check comes first, so a sender without simplestuff.reload gets the red
        // message even when the arguments are wrong.
        if (!sender.hasPermission("simplestuff.reload")) {
            sender.sendMessage(Component.text("You don't have permission to use /simplestuff.").color(NamedTextColor.RED));
            return true;
        }

        // False makes Bukkit send the usage from the plugin description.
        if (args.length == 0 || !args[0].equalsIgnoreCase("reload")) {
            return false;
        }

        plugin.reload();
        sender.sendMessage(Component.text("SimpleStuff reloaded.").color(NamedTextColor.GREEN));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the typed side is lower-cased before the prefix test, so RE or an empty first
        // argument both suggest reload.
        if (args.length == 1 && "reload".startsWith(args[0].toLowerCase())) {
            completions.add("reload");
        }
        return completions;
    }
}
