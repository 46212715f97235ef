/*
 * Covers behaviour that spans the whole plugin: enabling registers every command, disabling closes
 * the database, the config file is updated and reloaded, and join and leave messages, /spawn, god
 * mode and combat tagging all work. Each test stops its server afterwards, and restart() starts a
 * new one over the same folder, so files written by one run are read by the next.
 */
package com.elrono.simplestuff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class PluginTest extends ServerTestBase {

    @Test
    void enablesWithEveryCommandAndDisablesClosingTheDatabase() {
        // The default config is written to the data folder when the plugin enables.
        assertTrue(dataFile("config.yml").exists());
        for (String name : List.of("rtp", "sethome", "home", "delhome", "homes", "tpa", "tpahere", "tpaccept", "tpadecline",
                "back", "spawn", "fly", "feed", "heal", "repair", "enderchest", "god", "invsee", "mute", "unmute", "simplestuff")) {
            // Each command must be registered with an executor; the name is the failure message.
            assertNotNull(server.getCommand(name).getExecutor(), name);
        }
        run("join alice", "alice /sethome");
        server.stop();
        // The test expects a count of 0 after stop even though alice just set a home, which is how
        // it observes that the database was closed.
        assertEquals(0, plugin.getDatabaseManager().getHomeCount(player("alice").getUniqueId()));
    }

    @Test
    void autoUpdateAppendsMissingKeysOnEnableAndReloadKeepingTheUsersOwn() throws Exception {
        // A user file with a comment, its own values and no config-version, so the update has keys
        // to add.
        String old = "# my comment\ndefault-homes: 5\nrtp:\n  overworld:\n    radius: 50\n";
        Files.writeString(dataFile("config.yml").toPath(), old);
        restart();
        String updated = Files.readString(dataFile("config.yml").toPath());
        // The user's text must stay as an unchanged prefix, with the missing keys, including the
        // dotted rtp.nether entry, appended after it.
        assertTrue(updated.startsWith(old) && updated.contains("config-version: 3") && updated.contains("rtp.nether:"));
        assertEquals(5, plugin.getConfigManager().getDefaultHomes());
        assertEquals(50, plugin.getConfigManager().getDimensionConfig("overworld").getRadius());
        // The nether radius is missing from the user file, so it falls back to the default of 500.
        assertEquals(500, plugin.getConfigManager().getDimensionConfig("nether").getRadius());
        restart();
        // The second start finds nothing missing, so the file must come out byte for byte the
        // same.
        assertEquals(updated, Files.readString(dataFile("config.yml").toPath()));

        // A file at version 2 goes through the reload path instead, and is expected to be
        // rewritten with version 3 first and the rtp section nested.
        Files.writeString(dataFile("config.yml").toPath(), "config-version: 2\ntpa-timeout: 9\n");
        run("/simplestuff reload");
        String merged = Files.readString(dataFile("config.yml").toPath());
        assertTrue(merged.startsWith("config-version: 3\n") && merged.contains("\nrtp:\n  overworld:\n"));
        assertEquals(9, plugin.getConfigManager().getTpaTimeout());
        // The missing enabled key counts as true.
        assertTrue(plugin.getConfigManager().isDimensionEnabled("the_end"));
    }

    @Test
    void reloadRereadsTheConfigAndDropsCombatTags() throws Exception {
        // The hit tags both players in combat before the reload, so the successful /spawn
        // afterwards shows that reload dropped the tags.
        run("join alice", "join bob", "hit alice bob");
        configure("join-message: \"hi <player-name>\"");
        assertEquals(List.of("[server] hi carol"), run("join carol"));
        assertEquals(List.of("[alice] Teleported to spawn!"), run("alice /spawn"));
        assertEquals(List.of("[tab] [reload]"), run("tab alice /simplestuff re"));
        // alice isn't op, so she can complete the reload subcommand but can't run it.
        assertEquals(List.of("[alice] You don't have permission to use /simplestuff."), run("alice /simplestuff reload"));
    }

    @Test
    void joinAndLeaveMessagesAndEmptyOnesHidden() throws Exception {
        assertEquals(List.of("[server] + alice Joined"), run("join alice"));
        assertEquals(List.of("[server] - alice Left"), run("quit alice"));
        configure("join-message: \"\"\nleave-message: \"\"");
        // Console announces nothing for empty messages, so hidden join and leave messages print no
        // lines at all.
        assertEquals(List.of(), run("join alice", "quit alice"));
    }

    @Test
    void spawnTeleportsToTheWorldSpawnWithACooldown() throws Exception {
        configure("spawn-cooldown: 60");
        run("join alice", "tp alice world_nether 10 40 10");
        assertEquals(List.of("[alice] Teleported to spawn!"), run("alice /spawn"));
        // /spawn uses the spawn of the nether world alice is standing in, checked through its Y.
        assertEquals(server.getWorld("world_nether").getSpawnLocation().getY(), player("alice").getLocation().getY());
        assertEquals(List.of("[alice] You must wait 60 more second(s) before using /spawn again."), run("alice /spawn"));
    }

    @Test
    void godModeCancelsDamage() {
        run("join alice", "join bob", "op alice");
        assertEquals(List.of("[alice] God mode enabled! You are now invincible."), run("alice /god"));
        // The cancelled hit prints nothing and leaves alice at full health.
        assertEquals(List.of(), run("hit bob alice"));
        assertEquals(20, player("alice").getHealth());
        run("alice /god", "hit bob alice");
        // With god mode off, the fixed 2 damage from Console takes alice from 20 to 18.
        assertEquals(18, player("alice").getHealth());
        assertEquals(List.of("[bob] You don't have permission to use /god."), run("bob /god"));
    }

    @Test
    void combatTagsBothBlocksTeleportsAndKillsALoggerWhoQuits() throws Exception {
        configure("combat-log-time: 2");
        run("join alice", "join bob", "join carol", "perm carol simplestuff.combatlog.bypass");
        List<String> tagged = run("hit alice bob");
        // Both players are told, bob first.
        assertEquals(2, tagged.size());
        assertTrue(tagged.get(0).startsWith("[bob] You are now in combat!") && tagged.get(1).startsWith("[alice] You are now in combat!"));
        // Hitting again while already tagged prints nothing new.
        assertEquals(List.of(), run("hit alice bob"));
        assertTrue(run("alice /spawn").get(0).startsWith("[alice] You are in combat!"));
        assertTrue(run("alice /rtp").get(0).startsWith("[alice] You are in combat!"));
        // carol has the bypass permission, so being hit doesn't stop her /spawn; contains is used
        // because the hit prints its own lines too.
        assertTrue(run("hit carol alice", "carol /spawn").contains("[carol] Teleported to spawn!"));
        // Dying clears alice's tag, so her next /spawn succeeds.
        run("die alice");
        assertEquals(List.of("[alice] Teleported to spawn!"), run("alice /spawn"));

        // Quitting while tagged broadcasts the kill, and the logger is recorded by name in
        // combat-loggers.json.
        assertEquals(List.of("[broadcast] bob combat logged and died!", "[server] - bob Left"), run("quit bob"));
        assertTrue(Files.readString(dataFile("combat-loggers.json").toPath()).contains("\"player\":\"bob\""));

        run("join bob", "hit bob alice");
        Thread.sleep(1000);
        // The second hit a second later restarts the 2-second combat timer.
        run("hit bob alice");
        for (int i = 0; i < 41; i++) {
            server.tick();
        }
        // The 2.1-second sleep runs past 2 seconds from the last hit, so the ticks after it can
        // end both tags.
        Thread.sleep(2100);
        for (int i = 0; i < 41; i++) {
            server.tick();
        }
        // run() with no lines just collects everything the ticks have printed since the previous
        // run.
        assertTrue(run().containsAll(List.of("[alice] You are no longer in combat!", "[bob] You are no longer in combat!")));
    }
}
