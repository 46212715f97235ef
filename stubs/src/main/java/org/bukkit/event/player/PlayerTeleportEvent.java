// Stand-in for org.bukkit.event.player.PlayerTeleportEvent of the Paper API.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent {
    /**
     * Only the origin is kept in this stub, while Bukkit's event also has getTo and setTo.
     */
    private final Location from;

    public PlayerTeleportEvent(Player player, Location from) {
        super(player);
        this.from = from;
    }

    public Location getFrom() {
        return from;
    }
}
