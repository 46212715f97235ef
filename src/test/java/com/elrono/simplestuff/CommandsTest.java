/*
 * Drives the plugin's player commands end to end through console lines and checks the exact lines
 * each command prints, along with the locations, health, food and inventory that result. Every
 * test gets a fresh server in its own temporary folder, so tests don't depend on each other, while
 * the steps inside one test build on the state left by the steps before. run returns only what was
 * printed since the previous run, so each assertion sees just the output of its own lines.
 */
package com.elrono.simplestuff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTestBase {

    @Test
    void homesAreSetListedVisitedAndDeletedWithinTheLimitAndKeptOverARestart() throws Exception {
        // configure appends the setting and reloads before alice joins, so her limit is one home
        // from the start.
        configure("default-homes: 1");
        run("join alice");
        // The name Base is stored and reported in lower case, so the later /sethome base replaces
        // this home instead of running into the limit.
        assertEquals(List.of("[alice] Home 'base' set!"), run("alice /sethome Base"));
        assertEquals(List.of("[alice] You have reached your limit of 1 home(s)."), run("alice /sethome other"));
        assertEquals(List.of("[alice] Home 'base' set!"), run("tp alice world 20 80 20", "alice /sethome base"));
        // The permission simplestuff.homes.limit.2 raises alice's limit to two, and /homes then
        // reports 2/2.
        assertEquals(List.of("[alice] Home 'other' set!"), run("perm alice simplestuff.homes.limit.2", "alice /sethome other"));
        assertEquals(List.of("[alice] Homes (2/2): base, other"), run("alice /homes"));
        // Only the home starting with o is offered for the partial argument o.
        assertEquals(List.of("[tab] [other]"), run("tab alice /delhome o"));
        assertEquals(List.of("[alice] Home 'other' deleted."), run("alice /delhome other"));
        assertEquals(List.of("[alice] Home 'other' not found."), run("alice /delhome other"));

        // restart stops the server and starts it again over the same folder, so the homes must
        // come back from stored data.
        restart();
        // subList(1, 2) skips the join announcement and keeps only the /home reply; the tp
        // beforehand moves alice away so the location check proves the teleport happened.
        assertEquals(List.of("[alice] Teleported to home 'base'!"), run("join alice", "tp alice world 0 90 0", "alice /home base").subList(1, 2));
        assertEquals("world 20.0 80.0 20.0", player("alice").getLocation().toString());
        // /home with no argument looks up a home named home, which alice doesn't have.
        assertEquals(List.of("[alice] Home 'home' not found or its world is not loaded."), run("alice /home"));
    }

    @Test
    void teleportRequestsAreAcceptedDeclinedAndExpire() throws Exception {
        run("join alice", "join bob", "tp bob world 50 80 50");
        assertEquals(List.of("[alice] Teleport request sent to bob.", "[bob] alice wants to teleport to you.",
                "[bob] Type /tpaccept to accept or /tpadecline to decline. The request expires in 60 second(s)."), run("alice /tpa bob"));
        run("bob /tpaccept");
        assertEquals("world 50.0 80.0 50.0", player("alice").getLocation().toString());
        run("tp alice world 0 80 0", "alice /tpahere bob", "bob /tpaccept alice");
        assertEquals("world 0.0 80.0 0.0", player("bob").getLocation().toString());
        // subList(3, 5) skips the three lines printed by the new /tpa and keeps the decline
        // replies.
        assertEquals(List.of("[bob] Teleport request declined.", "[alice] bob declined your teleport request."),
                run("alice /tpa bob", "bob /tpadecline").subList(3, 5));
        assertEquals(List.of("[bob] You have no pending teleport request."), run("bob /tpaccept"));
        // A timeout of 0 makes each new request expire at once; the short sleep lets the clock
        // move past its expiry before bob accepts.
        configure("tpa-timeout: 0");
        run("alice /tpa bob");
        Thread.sleep(5);
        assertEquals(List.of("[bob] You have no pending teleport request."), run("bob /tpaccept"));
        // With a trailing space, Console splits off an empty last argument, so completion is asked
        // for the argument after bob, and nothing is offered there.
        assertEquals(List.of("[tab] [bob]", "[tab] []"), run("tab alice /tpa B", "tab alice /tpa bob "));
    }

    @Test
    void flyFeedAndHealActOnTheSender() {
        // alice is op and bob isn't, which is why bob is refused /heal at the end.
        run("join alice", "join bob", "op alice");
        assertEquals(List.of("[alice] Flight enabled."), run("alice /fly"));
        player("alice").setFlying(true);
        // A second /fly has to clear both allow-flight and flying, even though alice was set to be
        // flying.
        run("alice /fly");
        assertFalse(player("alice").getAllowFlight() || player("alice").isFlying());
        player("alice").setFoodLevel(3);
        assertEquals(List.of("[alice] You have been fed."), run("alice /feed"));
        assertEquals(20, player("alice").getFoodLevel());
        // Each hit from Console deals 2 damage, so alice is below full health before /heal brings
        // her back to 20.
        run("hit bob alice", "alice /heal");
        assertEquals(20, player("alice").getHealth());
        assertEquals(List.of("[bob] You don't have permission to use /heal."), run("bob /heal"));
    }

    @Test
    void repairMendsTheHeldItemOrEveryItem() {
        run("join alice", "op alice", "give alice DIAMOND_SWORD 300", "give alice BOW 10", "give alice IRON_SWORD 5");
        assertEquals(List.of("[alice] The item in your hand has been repaired."), run("alice /repair"));
        // The plain /repair has already mended the held item, so only the two other damaged items
        // are counted.
        assertEquals(List.of("[alice] Repaired 2 item(s)."), run("alice /repair all"));
        // Repairing keeps all three items, in the order they were given.
        assertTrue(run("info alice").get(0).endsWith("alice's inventory: [DIAMOND_SWORD, BOW, IRON_SWORD]"));
        // bob holds nothing, so he gets this reply even as op; subList(1, 2) skips his join line.
        assertEquals(List.of("[bob] You are not holding a repairable item."), run("join bob", "op bob", "bob /repair hand").subList(1, 2));
        assertEquals(List.of("[tab] [hand, all]"), run("tab bob /repair "));
    }

    @Test
    void enderChestAndInvseeOpenOwnOrAnotherPlayersInventory() {
        run("join alice", "join bob", "perm bob simplestuff.enderchest", "give alice BREAD");
        assertEquals(List.of("[bob] opened bob's ender chest: []"), run("bob /enderchest"));
        assertEquals(List.of("[bob] You don't have permission to open other players' ender chests."), run("bob /enderchest alice"));
        // Opening another player's ender chest needs the extra .others permission on top of
        // simplestuff.enderchest.
        assertEquals(List.of("[bob] opened alice's ender chest: []"), run("perm bob simplestuff.enderchest.others", "bob /enderchest alice"));
        run("op bob");
        assertEquals(List.of("[bob] opened alice's inventory: [BREAD]"), run("bob /invsee alice"));
        assertEquals(List.of("[bob] /invsee <player>"), run("bob /invsee"));
        assertEquals(List.of("[bob] Player carol is not online."), run("bob /invsee carol"));
    }

    @Test
    void mutedPlayersChatIsCancelledUntilUnmuted() {
        run("join bob");
        // The console mutes bob, so the confirmation goes to the console and the notice goes to
        // bob.
        assertEquals(List.of("[console] bob has been muted.", "[bob] You have been muted."), run("/mute bob"));
        // bob's cancelled chat line is never printed; he gets only the muted notice.
        assertEquals(List.of("[bob] You are muted and cannot send chat messages."), run("bob hello"));
        assertEquals(List.of("[console] bob is already muted."), run("/mute bob"));
        assertEquals(List.of("[console] bob has been unmuted.", "[bob] You have been unmuted."), run("/unmute bob"));
        // Once bob is unmuted, the chat event is no longer cancelled and Console prints the line
        // in chat format.
        assertEquals(List.of("<bob> hello"), run("bob hello"));
        assertEquals(List.of("[console] bob is not muted."), run("/unmute bob"));
    }
}
