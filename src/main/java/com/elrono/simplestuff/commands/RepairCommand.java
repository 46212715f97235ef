/*
 * Resets damage to zero on Damageable item meta, either for the main-hand stack or for every
 * inventory stack that has damage, and reports the outcome. An argument other than hand or all, in
 * any case, returns false so Bukkit shows the usage. Tab completion offers the two modes by
 * prefix.
 */
package com.elrono.simplestuff.commands;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

/**
 * Handles /repair [hand|all]: repairs the item in the main hand (the default) or every damaged item
 * in the inventory.
 */
public class RepairCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.").color(NamedTextColor.RED));
            return true;
        }

        if (!player.hasPermission("simplestuff.repair")) {
            player.sendMessage(Component.text("You don't have permission to use /repair.").color(NamedTextColor.RED));
            return true;
        }

        if (args.length == 0 || args[0].equalsIgnoreCase("hand")) {
            ItemStack item = player.getInventory().getItemInMainHand();
            // Both tests must pass. A material with maximum durability 0 cannot be worn down, and
            // meta that is not Damageable has no damage to reset. An empty hand fails the first
            // test, so the second is never reached.
            if (item.getType().getMaxDurability() == 0 || !(item.getItemMeta() instanceof Damageable meta)) {
                player.sendMessage(Component.text("You are not holding a repairable item.").color(NamedTextColor.RED));
                return true;
            }
            meta.setDamage(0);
            // The edited meta must be written back with setItemMeta for the stack itself to
            // change.
            item.setItemMeta(meta);
            player.sendMessage(Component.text("The item in your hand has been repaired.").color(NamedTextColor.GREEN));
            return true;
        }

        if (!args[0].equalsIgnoreCase("all")) {
            return false;
        }

        int count = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            // getContents can hold null slots, hence the null check. hasDamage skips undamaged
            // items, so count includes only items actually repaired: a worn sword and a fresh
            // pickaxe give "Repaired 1 item(s)".
            if (item != null && item.getItemMeta() instanceof Damageable meta && meta.hasDamage()) {
                meta.setDamage(0);
                item.setItemMeta(meta);
                count++;
            }
        }
        player.sendMessage(Component.text("Repaired " + count + " item(s).").color(NamedTextColor.GREEN));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            for (String option : List.of("hand", "all")) {
                if (option.startsWith(args[0].toLowerCase())) {
                    completions.add(option);
                }
            }
        }
        return completions;
    }
}
