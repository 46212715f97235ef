// Stand-in for org.bukkit.Material of the Paper API: the stand-in worlds' blocks and a few items.
package org.bukkit;

public enum Material {
    AIR, WATER, LAVA, STONE, DIRT, GRASS_BLOCK, SAND, BEDROCK, NETHERRACK, END_STONE,
    BREAD, DIAMOND_SWORD(1561), DIAMOND_PICKAXE(1561), IRON_SWORD(250), BOW(384);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isSolid() {
        return compareTo(STONE) >= 0 && compareTo(END_STONE) <= 0;
    }
}
