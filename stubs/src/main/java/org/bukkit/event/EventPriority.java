// Stand-in for org.bukkit.event.EventPriority of the Paper API: handlers run in this order.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
