// Stand-in for org.bukkit.inventory.meta.ItemMeta of the Paper API.
package org.bukkit.inventory.meta;

public interface ItemMeta {
}
