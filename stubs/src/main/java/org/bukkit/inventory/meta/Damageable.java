// Stand-in for org.bukkit.inventory.meta.Damageable of the Paper API.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    boolean hasDamage();

    int getDamage();

    void setDamage(int damage);
}
