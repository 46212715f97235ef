/*
 * Keeps an in-memory set of muted player UUIDs; mute and unmute add and remove entries, and both
 * isMuted overloads test membership by UUID.
 */
package com.elrono.simplestuff.manager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class MuteManager {

    /**
     * Not persisted, so mutes last only while this object lives.
     */
    private final Set<UUID> mutedPlayers = new HashSet<>();

    public void mutePlayer(Player player) {
        mutedPlayers.add(player.getUniqueId());
    }

    public void unmutePlayer(Player player) {
        mutedPlayers.remove(player.getUniqueId());
    }

    public boolean isMuted(Player player) {
        return mutedPlayers.contains(player.getUniqueId());
    }

    public boolean isMuted(UUID uuid) {
        return mutedPlayers.contains(uuid);
    }
}
