// Stand-in for org.bukkit.entity.Entity of the Paper API.
package org.bukkit.entity;

public interface Entity {
}
