// Stand-in for org.bukkit.entity.Player of the Paper API: a player of the stand-in server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, Entity {
    private final Server server;
    private final String name;
    private final PlayerInventory inventory;
    private final Inventory enderChest;
    private Location location;
    private boolean online;
    private double health = 20;
    private int foodLevel = 20;
    private boolean allowFlight;
    private boolean flying;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
        this.inventory = new PlayerInventory(name + "'s inventory");
        this.enderChest = new Inventory(name + "'s ender chest", 27);
    }

    @Override
    public String getName() {
        return name;
    }

    // Derived from the name, as an offline-mode server does.
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(this, node);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    // Fires PlayerTeleportEvent and moves the player unless it is cancelled.
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, location);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        // The player moves to the argument whatever handlers did, while Bukkit's event also
        // carries the destination, which handlers may change with setTo.
        location = to;
        return true;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public double getHealth() {
        return health;
    }

    public double getMaxHealth() {
        // The maximum is fixed at 20 in this stub, while in Bukkit it follows the max-health
        // attribute.
        return 20;
    }

    // At 0 the player dies where they stand (PlayerDeathEvent) and respawns at the first world's spawn.
    public void setHealth(double health) {
        // Any value is stored without a check, while Bukkit throws for values below 0 or above the
        // maximum; respawn here is immediate.
        this.health = health;
        if (health <= 0) {
            server.getPluginManager().callEvent(new PlayerDeathEvent(this));
            this.health = getMaxHealth();
            location = server.getWorlds().get(0).getSpawnLocation();
        }
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    /**
     * This stub ignores the value, while Bukkit stores the saturation.
     */
    public void setSaturation(float saturation) {
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    public void openInventory(Inventory inventory) {
        sendMessage("opened " + inventory);
    }
}
