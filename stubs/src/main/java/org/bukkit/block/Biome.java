// Stand-in for org.bukkit.block.Biome of the Paper API: the biomes of the stand-in worlds.
package org.bukkit.block;

public enum Biome {
    PLAINS, FOREST, DESERT, OCEAN, NETHER_WASTES, CRIMSON_FOREST, WARPED_FOREST, SOUL_SAND_VALLEY,
    BASALT_DELTAS, THE_END
}
