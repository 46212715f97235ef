/*
 * Checks the managers behind /back, /rtp and home import through console lines: where players end
 * up, what they are told, how cooldowns and permissions block them, and what the import does to
 * files on disk. Three helpers, uuid, ground and assertSafeWithinRadius, back up the assertions
 * about stored keys, the block a player lands on and the free space above it.
 */
package com.elrono.simplestuff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;

class ManagersTest extends ServerTestBase {

    @Test
    void backGoesToTheLastTeleportOriginOrDeathSpotWithACooldown() throws Exception {
        // The second tp starts at 100 80 100, which becomes alice's last teleport origin for
        // /back.
        run("join alice", "tp alice world 100 80 100", "tp alice world 5 90 5");
        assertEquals(List.of("[alice] Teleported back to your last location!"), run("alice /back"));
        assertEquals(100, player("alice").getLocation().getX());
        // Dying in the nether makes the death spot the /back target in place of the earlier
        // teleport origin.
        run("tp alice world_nether 3 50 3", "die alice", "alice /back");
        assertEquals("world_nether 3.0 50.0 3.0", player("alice").getLocation().toString());
        configure("back-cooldown: 60");
        // The /back just used counts, so the full 60 seconds are still left.
        assertEquals(List.of("[alice] You must wait 60 more second(s) before using /back again."), run("alice /back"));
        // bob has neither teleported nor died, so he has nowhere to go back to.
        assertEquals(List.of("[bob] You have no location to go back to."), run("join bob", "bob /back").subList(1, 2));
    }

    @Test
    void rtpLandsOnASafeSpotWithinTheRadiusInTheDimensionsWorld() {
        run("join alice");
        // The keys are the dimension names passed to /rtp, and the values are the worlds each one
        // must land in.
        Map<String, String> worlds = Map.of("overworld", "world", "nether", "world_nether", "the_end", "world_the_end");
        worlds.forEach((dimension, worldName) -> {
            assertEquals(List.of("[alice] Teleported to a random location in the " + dimension + "!"), run("alice /rtp " + dimension));
            assertSafeWithinRadius(worldName, plugin.getConfigManager().getDimensionConfig(dimension).getRadius());
        });
        // The single argument desert is taken as a biome and searched in the overworld; subList(1,
        // 2) keeps only the second command's reply.
        assertEquals(List.of("[alice] Teleported to a random location in the desert biome!"), run("alice /rtp overworld", "alice /rtp desert").subList(1, 2));
        assertEquals(Biome.DESERT, ground().getBiome());
        run("alice /rtp nether crimson_forest");
        assertEquals(Biome.CRIMSON_FOREST, ground().getBiome());
        // 500 is the nether radius the config gives by default.
        assertSafeWithinRadius("world_nether", 500);
    }

    @Test
    void rtpRefusesAnUnknownBiomeADisabledDimensionAMissingPermissionAndDuringItsCooldown() throws Exception {
        // The permission is set explicitly to false, so the nether is denied while the other
        // dimensions stay allowed.
        run("join alice", "perm alice simplestuff.rtp.nether false");
        // No biome's lower-case name equals moon, so every attempt fails and the failure message
        // is shown.
        assertEquals(List.of("[alice] Could not find a safe location in the moon biome. Please try again."), run("alice /rtp moon"));
        assertEquals(List.of("[alice] You don't have permission to /rtp in the nether."), run("alice /rtp nether"));
        configure("rtp.the_end.enabled: false\nrtp-cooldown: 60");
        assertEquals(List.of("[alice] RTP is disabled for the the_end."), run("alice /rtp the_end"));
        // This successful /rtp starts the cooldown. Right afterwards the elapsed time divides to 0
        // whole seconds, so 60 - 0 = 60 are reported.
        run("alice /rtp");
        assertEquals(List.of("[alice] You must wait 60 more second(s) before using /rtp again."), run("alice /rtp"));
        // ne matches both the dimension nether and the biome nether_wastes; only the first printed
        // line is checked.
        assertEquals("[tab] [nether, nether_wastes]", run("tab alice /rtp ne").get(0));
    }

    @Test
    void homeImportReadsBothLayoutsSkipsUnknownWorldsAndTellsThePlayer() throws Exception {
        File importFolder = dataFile("import");
        importFolder.mkdirs();
        // The first layout nests homes under a homes key as serialized Locations; the home lost
        // points at the world gone, which doesn't exist and is skipped.
        Files.writeString(new File(importFolder, "old.yml").toPath(), "homes:\n  " + uuid("alice") + ":\n    Base:\n"
                + "      ==: org.bukkit.Location\n      world: world\n      x: 10.5\n      y: 70.0\n      z: -3.5\n"
                + "      yaw: 90.0\n      pitch: 0.0\n    lost:\n      ==: org.bukkit.Location\n      world: gone\n");
        // The second layout keys homes directly by UUID and writes the world with a minecraft:
        // prefix and whole-number coordinates.
        Files.writeString(new File(importFolder, "other.yml").toPath(), uuid("bob") + ":\n  farm:\n"
                + "    world: minecraft:world_nether\n    x: 5\n    y: 40\n    z: 5\n");
        configure("home-import-enabled: true");
        restart();

        // After the import, neither file is left at the top of the import folder; other.yml is
        // checked in its processed subfolder.
        assertFalse(new File(importFolder, "old.yml").exists());
        assertTrue(new File(importFolder, "processed/other.yml").exists());
        // The transfer notice is sent on alice's first join, with its colour code left as is; 1/3
        // shows that only base was imported, against the default limit of three.
        assertEquals(List.of("[alice] §aYour homes have been transferred to SimpleStuff! Use /homes to see them.",
                "[server] + alice Joined", "[alice] Homes (1/3): base"), run("join alice", "alice /homes"));
        run("alice /home base", "join bob", "bob /home farm");
        assertEquals("world 10.5 70.0 -3.5", player("alice").getLocation().toString());
        // The world name resolves with its prefix removed, and the whole-number coordinates come
        // back as doubles.
        assertEquals("world_nether 5.0 40.0 5.0", player("bob").getLocation().toString());
        // carol had no homes in the files, so her join prints only the announcement.
        assertEquals(List.of("[server] + carol Joined"), run("join carol"));
    }

    /**
     * Builds the name-based UUID that offline-mode servers derive from "OfflinePlayer:" plus the
     * name, so the keys written to the files match the players who join.
     */
    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()).toString();
    }

    /**
     * The block under the player's feet, which rtp must have chosen as solid ground.
     */
    private Block ground() {
        Location at = player("alice").getLocation();
        return at.getWorld().getBlockAt(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ());
    }

    private void assertSafeWithinRadius(String worldName, int radius) {
        Location at = player("alice").getLocation();
        World world = at.getWorld();
        assertEquals(worldName, world.getName());
        // The allowance is radius + 1 because rtp adds 0.5 to a block coordinate chosen within
        // radius of spawn's block, and spawn's own coordinate can be fractional, so the distance
        // can pass the radius by less than one.
        assertTrue(Math.abs(at.getX() - world.getSpawnLocation().getX()) <= radius + 1
                && Math.abs(at.getZ() - world.getSpawnLocation().getZ()) <= radius + 1, at.toString());
        assertTrue(ground().getType().isSolid(), at.toString());
        // The feet and head blocks must both be air, matching the two free blocks rtp requires
        // above the ground.
        for (int above = 0; above < 2; above++) {
            assertTrue(world.getBlockAt(at.getBlockX(), at.getBlockY() + above, at.getBlockZ()).getType().isAir(), at.toString());
        }
    }
}
