/*
 * Connects player events to the plugin's managers. Teleports and deaths record a return location,
 * joins and quits get configurable coloured messages, player-versus-player hits start combat tags,
 * and muted players' chat is cancelled. Combat tags are shared state in CombatLogManager: hits set
 * them, and death or quit clears them, while quitting while tagged kills the player and is
 * broadcast. Handler priorities matter because the god-mode cancel at HIGHEST must land before the
 * MONITOR tagging handler looks at the event.
 */
package com.elrono.simplestuff.listener;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.commands.GodCommand;
import com.elrono.simplestuff.config.ConfigManager;
import com.elrono.simplestuff.manager.BackManager;
import com.elrono.simplestuff.manager.CombatLogManager;
import com.elrono.simplestuff.manager.HomeImportManager;
import com.elrono.simplestuff.manager.MuteManager;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PlayerListener implements Listener {

    private final BackManager backManager;
    private final ConfigManager configManager;
    private final CombatLogManager combatLogManager;
    private final HomeImportManager homeImportManager;
    private final GodCommand godCommand;
    private final MuteManager muteManager;

    public PlayerListener(SimpleStuffPlugin plugin, BackManager backManager, CombatLogManager combatLogManager,
            HomeImportManager homeImportManager, GodCommand godCommand, MuteManager muteManager) {
        this.backManager = backManager;
        // The config manager is taken from the plugin rather than passed in, so it must already be
        // available from the plugin when this listener is built.
        this.configManager = plugin.getConfigManager();
        this.combatLogManager = combatLogManager;
        this.homeImportManager = homeImportManager;
        this.godCommand = godCommand;
        this.muteManager = muteManager;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        // getFrom is the position before the move, so any teleport, including ones started by this
        // plugin, overwrites the stored return point.
        backManager.setLastLocation(player, event.getFrom());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // The death spot becomes the return location.
        backManager.setLastLocation(player, player.getLocation());
        // Clearing the tag on death stops a later disconnect from counting as combat logging.
        combatLogManager.removeTag(player);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        String message = configManager.getJoinMessage();
        if (message != null && !message.isEmpty()) {
            // Every occurrence of <player-name> is replaced, e.g. "+ <player-name> Joined" for a
            // player named Steve gives "+ Steve Joined" in green.
            String formatted = message.replace("<player-name>", event.getPlayer().getName());
            event.joinMessage(Component.text(formatted).color(NamedTextColor.GREEN));
        } else {
            // A blank or missing setting replaces the default message with an empty component
            // instead of keeping it.
            event.joinMessage(Component.empty());
        }
        
        // Runs whatever the message setting, so import notices do not depend on join messages
        // being enabled.
        homeImportManager.notifyPlayerOnJoin(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        String message = configManager.getLeaveMessage();
        if (message != null && !message.isEmpty()) {
            String formatted = message.replace("<player-name>", event.getPlayer().getName());
            event.quitMessage(Component.text(formatted).color(NamedTextColor.RED));
        } else {
            event.quitMessage(Component.empty());
        }
        
        Player player = event.getPlayer();
        // Only a player still tagged is punished: the tag is cleared, the player is passed to
        // logCombatLogger, health is set to zero and the whole server is told.
        if (combatLogManager.isInCombat(player)) {
            combatLogManager.removeTag(player);
            combatLogManager.logCombatLogger(player);
            player.setHealth(0);
            Bukkit.broadcast(Component.text(player.getName() + " combat logged and died!").color(NamedTextColor.RED));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDamage(EntityDamageEvent event) {
        // Runs at HIGHEST so the cancellation is in place before MONITOR handlers see the event;
        // it also receives EntityDamageByEntityEvent, which shares this event's handlers.
        if (event.getEntity() instanceof Player player) {
            if (godCommand.isGodMode(player)) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Only hits where both the victim and the direct damager are players count; an arrow or
        // other projectile is the damager itself, so ranged hits do not tag.
        if (event.getEntity() instanceof Player victim && event.getDamager() instanceof Player attacker) {
            // Both players are tagged on every hit that is not cancelled (by god mode or another
            // plug-in), but a message is sent only when tagPlayer returns true, so repeated hits
            // do not repeat it.
            boolean victimNew = combatLogManager.tagPlayer(victim);
            boolean attackerNew = combatLogManager.tagPlayer(attacker);
            
            if (victimNew) {
                // Read after tagPlayer so the message shows the time of the tag just started.
                int victimTime = combatLogManager.getRemainingCombatTime(victim);
                victim.sendMessage(Component.text("You are now in combat! " + victimTime + " second(s) remaining.")
                        .color(NamedTextColor.RED));
            }
            
            if (attackerNew) {
                int attackerTime = combatLogManager.getRemainingCombatTime(attacker);
                attacker.sendMessage(Component.text("You are now in combat! " + attackerTime + " second(s) remaining.")
                        .color(NamedTextColor.RED));
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(AsyncChatEvent event) {
        // AsyncChatEvent may fire off the main server thread, so isMuted can run on that thread.
        if (muteManager.isMuted(event.getPlayer())) {
            event.setCancelled(true);
            // The notice goes only to the sender; the cancelled message is not shown to anyone.
            event.getPlayer().sendMessage(Component.text("You are muted and cannot send chat messages.")
                    .color(NamedTextColor.RED));
        }
    }
}
