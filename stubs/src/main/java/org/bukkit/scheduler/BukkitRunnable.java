// Stand-in for org.bukkit.scheduler.BukkitRunnable of the Paper API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    public void runTaskLater(JavaPlugin plugin, long delay) {
        Bukkit.getServer().schedule(this, delay);
    }
}
