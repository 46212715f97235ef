// Stand-in for org.bukkit.inventory.ItemStack of the Paper API: a material and a damage value.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private static final class Meta implements Damageable {
        private int damage;

        @Override
        public boolean hasDamage() {
            return damage > 0;
        }

        @Override
        public int getDamage() {
            return damage;
        }

        @Override
        public void setDamage(int damage) {
            this.damage = damage;
        }
    }

    private final Material type;
    private int damage;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    // A copy, as in Bukkit: a change is kept only through setItemMeta.
    public ItemMeta getItemMeta() {
        if (type.isAir()) {
            return null;
        }
        Meta meta = new Meta();
        meta.setDamage(damage);
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        damage = ((Damageable) meta).getDamage();
    }

    @Override
    public String toString() {
        return damage > 0 ? type + "(damage " + damage + ")" : type.toString();
    }
}
