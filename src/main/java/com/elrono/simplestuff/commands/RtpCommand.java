/*
 * Handles /rtp: it picks a target dimension and optional biome from the arguments, then checks
 * combat status, the per-dimension permission, the config switch for that dimension and the
 * cooldown before asking RtpManager to find a spot and teleport. The cooldown starts only after a
 * successful teleport, and the reply names the biome when one was given. Tab completion offers the
 * three dimension names and a fixed list of biome names for the first argument only.
 */
package com.elrono.simplestuff.commands;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.manager.CombatLogManager;
import com.elrono.simplestuff.manager.RtpManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class RtpCommand implements CommandExecutor, TabCompleter {

    /**
     * Lowercase names that serve both as accepted first arguments and as suffixes of the
     * permission nodes simplestuff.rtp.<dimension>; getCurrentDimension returns only these three
     * values.
     */
    private static final List<String> DIMENSIONS = Arrays.asList("overworld", "nether", "the_end");

    private final SimpleStuffPlugin plugin;
    private final RtpManager rtpManager;
    private final CombatLogManager combatLogManager;

    /**
     * Creates a new RtpCommand.
     *
     * @param plugin The plugin instance
     * @param rtpManager The RTP manager
     */
    public RtpCommand(SimpleStuffPlugin plugin, RtpManager rtpManager) {
        this.plugin = plugin;
        this.rtpManager = rtpManager;
        // Read from the plugin once at construction, so the plugin must have created its combat
        // log manager before this command.
        this.combatLogManager = plugin.getCombatLogManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if sender is a player
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        // Check basic permission
        if (!player.hasPermission("simplestuff.rtp")) {
            player.sendMessage(Component.text("You don't have permission to use /rtp.").color(NamedTextColor.RED));
            return true;
        }

        // Check combat status
        if (combatLogManager.isInCombat(player)) {
            int remaining = combatLogManager.getRemainingCombatTime(player);
            player.sendMessage(Component.text("You are in combat! " + remaining + " second(s) remaining before you can teleport.").color(NamedTextColor.RED));
            return true;
        }

        // Parse arguments
        String dimension = getCurrentDimension(player);
        String biome = null;

        // Example: '/rtp nether crimson_forest' gives dimension nether and biome crimson_forest;
        // '/rtp desert' from the overworld gives overworld and desert; with a biome first any
        // second argument is ignored, and arguments past the second are never read. Biome names
        // are not checked against the completion list here.
        if (args.length >= 1) {
            String firstArg = args[0].toLowerCase(Locale.ROOT);

            // Check if first argument is a dimension
            if (DIMENSIONS.contains(firstArg)) {
                dimension = firstArg;

                // Check if second argument is a biome
                if (args.length >= 2) {
                    biome = args[1].toLowerCase(Locale.ROOT);
                }
            } else {
                // Otherwise the first argument is a biome in the current dimension
                biome = firstArg;
            }
        }

        // Check dimension permission
        String perm = "simplestuff.rtp." + dimension;
        if (!player.hasPermission(perm)) {
            player.sendMessage(Component.text("You don't have permission to /rtp in the " + dimension + ".").color(NamedTextColor.RED));
            return true;
        }

        // Check if dimension RTP is enabled in config
        if (!plugin.getConfigManager().isDimensionEnabled(dimension)) {
            player.sendMessage(Component.text("RTP is disabled for the " + dimension + ".").color(NamedTextColor.RED));
            return true;
        }

        // Check cooldown
        if (rtpManager.isOnCooldown(player)) {
            long remaining = rtpManager.getRemainingCooldown(player);
            player.sendMessage(Component.text("You must wait " + remaining + " more second(s) before using /rtp again.").color(NamedTextColor.RED));
            return true;
        }

        // Attempt to teleport
        boolean success = rtpManager.rtp(player, dimension, biome);

        if (success) {
            // Set only on success, so a failed search for a location does not start a cooldown.
            rtpManager.setCooldown(player);
            if (biome != null) {
                player.sendMessage(Component.text("Teleported to a random location in the " + biome + " biome!").color(NamedTextColor.GREEN));
            } else {
                player.sendMessage(Component.text("Teleported to a random location in the " + dimension + "!").color(NamedTextColor.GREEN));
            }
        } else {
            if (biome != null) {
                player.sendMessage(Component.text("Could not find a safe location in the " + biome + " biome. Please try again.").color(NamedTextColor.RED));
            } else {
                player.sendMessage(Component.text("Could not find a safe location. Please try again.").color(NamedTextColor.RED));
            }
        }
        return true;
    }

    /**
     * Gets the current dimension name for the player.
     *
     * @param player The player
     * @return The dimension name (overworld, nether or the_end)
     */
    private String getCurrentDimension(Player player) {
        // Any environment other than NETHER and THE_END, including custom ones, counts as the
        // overworld.
        return switch (player.getWorld().getEnvironment()) {
            case NETHER -> "nether";
            case THE_END -> "the_end";
            default -> "overworld";
        };
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed; dimensions come first, then biomes, each kept when
        // it starts with what was typed, so an empty argument lists all of them.
        if (args.length == 1) {
            String partial = args[0].toLowerCase();
            List<String> completions = new ArrayList<>();
            for (String dim : DIMENSIONS) {
                if (dim.startsWith(partial)) {
                    completions.add(dim);
                }
            }

            // Rebuilt on every completion request; it lists overworld and nether biome names but
            // no end biomes.
            String[] biomes = {
                    "plains", "forest", "desert", "taiga", "swamp", "savanna", "snowy_plains", "jungle",
                    "badlands", "mushroom_fields", "dark_forest", "birch_forest", "ocean", "deep_ocean",
                    "warm_ocean", "lukewarm_ocean", "cold_ocean", "frozen_ocean", "sunflower_plains",
                    "flower_forest", "meadow", "cherry_grove", "old_growth_pine_taiga",
                    "old_growth_spruce_taiga", "windswept_hills", "stony_shore", "snowy_beach",
                    "stony_peaks", "jagged_peaks", "frozen_peaks", "snowy_taiga", "snowy_slopes",
                    "grove",
                    "nether_wastes", "soul_sand_valley", "crimson_forest", "warped_forest",
                    "basalt_deltas"
            };

            for (String biome : biomes) {
                if (biome.startsWith(partial)) {
                    completions.add(biome);
                }
            }

            return completions;
        } else {
            // An empty list rather than null, so nothing is suggested for later arguments; Bukkit
            // falls back to player names when a completer returns null.
            return new ArrayList<>();
        }
    }
}
