/*
 * Checks single trap rules through console commands on the shared server: where floor and alarm
 * traps land, the trigger range around the block centre, cooldown, uses running out, the last
 * poison use, the blaze trap's need for a clear line and the alarm colour per owner team. Settings
 * changed in a test are set back afterwards because TrapConfig is shared.
 */
package com.evteto.traps.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evteto.traps.TestServer;

import org.junit.jupiter.api.Test;

class TrapRulesTest {
    private static String run(String line) {
        return TestServer.run(line);
    }

    private static long count(String text, String part) {
        return text.lines().filter(line -> line.contains(part)).count();
    }

    @Test
    void floorTrapsDropAndAlarmsStayWhereClicked() {
        run("player P1 40 64 40");
        run("setblock 0 67 0 minecraft:stone");
        // Clicking the east face of stone at y 67 still puts the knock trap on the floor at 1 64 0
        // facing up, while the alarm trap stays at the clicked 5 68 0 facing down.
        assertTrue(run("use P1 evteto_traps:knock_trap 0 67 0 east").startsWith("block 1 64 0 is now evteto_traps:knock_trap[facing=up]"));
        assertTrue(run("use P1 evteto_traps:alarm_trap 5 68 0 down").startsWith("block 5 68 0 is now evteto_traps:alarm_trap[facing=down]"));
    }

    @Test
    void rangeIsASphereAroundTheBlockCentre() {
        run("player R1 140 64 40");
        run("use R1 evteto_traps:lava_trap 100 63 0 up");
        // From the centre 100.5 64.5 0.5, R2 at 101.2 64 1.2 is about 1.11 away and does not
        // trigger, while at 101.3 64 0.5 it is about 0.94 away and does.
        run("player R2 101.2 64 1.2");
        assertFalse(run("tick").contains("block 100 64 0"));
        run("player R2 101.3 64 0.5");
        assertTrue(run("tick").contains("block 100 64 0 is now minecraft:lava"));
    }

    @Test
    void cooldownGatesTheNextTrigger() {
        run("player C1 240 64 40");
        run("use C1 evteto_traps:lightning_trap 200 63 0 up");
        run("player C2 200.5 64 0.5");
        // The trigger tick fires, the next 99 do not, and the 100th after it fires again.
        assertEquals(1, count(run("tick"), "lightning_bolt at 200.500"));
        assertEquals(0, count(run("tick 99"), "lightning_bolt at 200.500"));
        assertEquals(1, count(run("tick"), "lightning_bolt at 200.500"));
    }

    @Test
    void usesAreSetAtPlacingAndRunOut() {
        // Uses are fixed when placing, so the later change back to 10 does not count: with a
        // cooldown of 1, three bolts spend them within 5 ticks and the block becomes air with no
        // block entity.
        run("keeper_traps_config set lightningUses 3");
        run("keeper_traps_config set lightningCooldownTicks 1");
        run("player U1 340 64 40");
        run("use U1 evteto_traps:lightning_trap 300 63 0 up");
        run("keeper_traps_config set lightningUses 10");
        run("player U2 300.5 64 0.5");
        String out = run("tick 5");
        run("keeper_traps_config set lightningCooldownTicks 100");
        assertEquals(3, count(out, "lightning_bolt at 300.500"));
        assertTrue(out.contains("block 300 64 0 is now minecraft:air"), out);
        assertEquals("Unknown block entity", run("data 300 64 0"));
    }

    @Test
    void lastPoisonUseWaitsForItsCloudAndFiresNoMore() {
        run("keeper_traps_config set poisonUses 1");
        run("keeper_traps_config set poisonCooldownTicks 10");
        run("player W1 440 64 40");
        run("use W1 evteto_traps:poison_trap 400 63 0 up");
        run("player W2 400.5 64 0.5");
        String out = run("tick");
        // With its only use spent the trap is marked for removal at once, yet stays while its
        // cloud runs.
        assertTrue(run("data 400 64 0").contains("PendingRemoval: true"));
        out += "\n" + run("tick 99");
        assertTrue(run("data 400 64 0").contains("UsesRemaining: 0"));
        String end = run("tick");
        run("keeper_traps_config set poisonUses 10");
        run("keeper_traps_config set poisonCooldownTicks 300");
        // Despite a cooldown of 10, only one cloud starts; it doses W2 five times over those 100
        // ticks, and the block turns to air on the tick after.
        assertEquals(1, count(out, "level event 2002 at 400 64 0"));
        assertEquals(5, count(out, "gets minecraft:poison"));
        assertTrue(end.contains("block 400 64 0 is now minecraft:air"), end);
    }

    @Test
    void blazeNeedsLineOfSight() {
        run("player S1 540 64 40");
        run("use S1 evteto_traps:blaze_trap 500 63 0 up");
        run("setblock 505 65 0 minecraft:stone");
        run("player S2 510.5 64 0.5");
        // The stone at 505 65 0 blocks the line to S2 at x 510.5, so no fireball; standing at
        // 505.5 instead, S2 is shot at.
        assertFalse(run("tick").contains("small_fireball"));
        run("player S2 505.5 64 0.5");
        assertTrue(run("tick").contains("small_fireball at 500.500 64.750 0.500"));
    }

    @Test
    void alarmColourFollowsTheOwnersTeam() {
        String[] teams = {"Blue", "Yellow", "Green", ""};
        for (int i = 0; i < teams.length; i++) {
            int x = 600 + 20 * i;
            // Owners stand 10 blocks off; a second player stands on each trap's centre, the traps
            // being 20 apart along x.
            run("player A" + i + " " + (x + 10) + " 64 40 " + teams[i]);
            run("use A" + i + " evteto_traps:alarm_trap " + x + " 63 0 up");
            run("player E" + i + " " + (x + 0.5) + " 64 0.5");
        }
        run("tick");
        String bursts = run("tick 20");
        assertEquals(4, count(bursts, "bursts"));
        for (String colour : new String[] {"3F76E4", "FED83D", "5E7C16"}) {
            // The teamless owner's rocket uses the same colour string as Green, so that one is
            // counted twice among the four bursts.
            assertEquals(colour.equals("5E7C16") ? 2 : 1, count(bursts, "colours " + colour + ", fading to FFFFFF"), bursts);
        }
    }
}
