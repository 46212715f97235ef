// Stand-in for org.bukkit.inventory.PlayerInventory of the Paper API: slot 0 is the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    public PlayerInventory(String title) {
        super(title, 36);
    }

    public ItemStack getItemInMainHand() {
        return contents[0] == null ? new ItemStack(Material.AIR) : contents[0];
    }
}
