// Stand-in for org.bukkit.scheduler.BukkitScheduler of the Paper API: tasks go to the server's tick queue.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        Bukkit.getServer().schedule(task, delay);
    }
}
