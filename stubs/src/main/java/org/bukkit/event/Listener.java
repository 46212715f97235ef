// Stand-in for org.bukkit.event.Listener of the Paper API.
package org.bukkit.event;

public interface Listener {
}
