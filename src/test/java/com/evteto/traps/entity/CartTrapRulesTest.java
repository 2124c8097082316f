/*
 * Checks cart rules that need set-ups beyond placement: which target a cart picks, how it turns at
 * walls, what each hit costs and how load fills missing keys. It reuses CartTrapJobsTest's
 * helpers. The rolling helper skips placement by loading an already active cart straight into the
 * level, so many carts can start at once.
 */
package com.evteto.traps.entity;

import static com.evteto.traps.entity.CartTrapJobsTest.own;
import static com.evteto.traps.entity.CartTrapJobsTest.place;
import static com.evteto.traps.entity.CartTrapJobsTest.player;
import static com.evteto.traps.entity.CartTrapJobsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evteto.traps.TestServer;
import com.evteto.traps.registry.TrapEntityTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class CartTrapRulesTest {
    /**
     * Builds a cart from a tag without adding it to the level, so it does not tick; used where
     * only loaded state is read.
     */
    static CartTrapEntity load(CompoundTag tag) {
        CartTrapEntity cart = TrapEntityTypes.CART_TRAP.get().m_20615_(TestServer.level());
        cart.load(tag);
        return cart;
    }

    /**
     * No Direction key is set, so the cart heads EAST, the fallback checked in
     * loadFallsBackForMissingKeys. The anchor equals the position and SegmentStartTime is now, so
     * motion starts on the next tick.
     */
    static CartTrapEntity rolling(double x, double z, float health) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("X", x);
        tag.m_128347_("Y", 64.1);
        tag.m_128347_("Z", z);
        tag.m_128350_("AnchorX", (float) x);
        tag.m_128350_("AnchorY", 64.1F);
        tag.m_128350_("AnchorZ", (float) z);
        tag.m_128379_("Active", true);
        tag.m_128350_("Health", health);
        tag.m_128356_("SegmentStartTime", TestServer.level().m_46467_());
        CartTrapEntity cart = load(tag);
        TestServer.level().m_7967_(cart);
        return cart;
    }

    @Test
    void laneChoiceTakesTheNearestSeenTargetInsideALane() {
        run("player o1 90.5 64 -9.5 Blue");
        CartTrapEntity edge = place("o1", 100, 5);
        // Each miss sits just outside a limit for a cart at (100.5, 64.1, 5.5): 20.2 blocks ahead,
        // 0.9 off the lane centre, or 2.4 above. The hit below at 0.8 off centre is inside the
        // lane.
        for (String miss : List.of("100.5 64 -14.7", "101.4 64 0.5", "100.5 66.5 0.5")) {
            run("player t1 " + miss + " Red");
            run("tick");
            assertFalse(edge.isActive(), miss);
        }
        run("player t1 101.3 64 0.5");
        run("tick");
        assertEquals(Direction.NORTH, edge.m_6350_());

        CartTrapEntity nearest = place("o1", 100, 35);
        // w1 is 4 blocks west and s1 is 6 south of the cart at (100.5, 35.5), so the nearer target
        // sets WEST.
        run("player w1 96.5 64 35.5 Red");
        run("player s1 100.5 64 41.5 Red");
        run("tick");
        assertTrue(nearest.isActive());
        assertEquals(Direction.WEST, nearest.m_6350_());
    }

    @Test
    void wallTurnsToARandomOpenSideOrBackWhenBoxedIn() {
        List<CartTrapEntity> carts = new ArrayList<>();
        // Sixteen carts, four rows apart, each meet a stone at x 203; both NORTH and SOUTH must
        // appear among them.
        for (int row = 0; row < 64; row += 4) {
            run("setblock 203 64 " + row + " stone");
            carts.add(rolling(200.5, row + 0.5, 120.0F));
        }
        // One stone ahead at height 65 and one on each side, at 64 and at 65, each close a way, so
        // a block at either height counts and the boxed cart turns back WEST.
        run("setblock 203 65 70 stone");
        run("setblock 202 64 69 stone");
        run("setblock 202 65 71 stone");
        CartTrapEntity boxed = rolling(200.5, 70.5, 120.0F);
        run("tick 12");
        assertEquals(Set.of(Direction.NORTH, Direction.SOUTH), carts.stream().map(CartTrapEntity::m_6350_).collect(Collectors.toSet()));
        assertEquals(Direction.WEST, boxed.m_6350_());
    }

    @Test
    void eachHitCostsTheTargetsMaxHealthAndASpentCartStops() {
        run("player h1 302.5 64 5.5");
        // h1 has 5 health, yet the full cart drops from 120 to 100, so the cost follows the
        // target's max health, not its current one.
        player("h1").m_21153_(5.0F);
        CartTrapEntity full = rolling(300.5, 5.5, 120.0F);
        run("player h2 302.5 64 15.5");
        run("player h3 302.5 64 15.5");
        // With 10 left, the spent cart takes 10 from h2 and is removed before h3, in the same
        // spot, is hit.
        CartTrapEntity spent = rolling(300.5, 15.5, 10.0F);
        run("tick 10");
        assertEquals("100/120", full.healthText());
        assertTrue(spent.m_213877_());
        assertEquals(10.0F, player("h2").m_21223_());
        assertEquals(20.0F, player("h3").m_21223_());
    }

    @Test
    void loadFallsBackForMissingKeys() {
        // Game time moves on first, so the missing TurnStartTime, which falls back to the current
        // time, differs from SegmentStartTime's fallback of 0.
        run("tick 5");
        CompoundTag partial = new CompoundTag();
        partial.m_128405_("Direction", 2);
        partial.m_128359_("OwnerTeam", "red");
        // Config fills the missing Health, MaxHealth and Speed; "red" is matched to Red, and
        // PreviousDirection copies Direction 2.
        run("keeper_traps_config set cartHealth 50");
        run("keeper_traps_config set cartSpeed 0.3");
        CartTrapEntity cart = load(partial);
        CartTrapEntity empty = load(new CompoundTag());
        run("keeper_traps_config set cartHealth 120");
        run("keeper_traps_config set cartSpeed 0.175");
        assertEquals("{Active: false, AnchorX: 0.0, AnchorY: 0.0, AnchorZ: 0.0, Direction: 2, Health: 50.0, LastRollSoundTick: 0, "
                + "MaxHealth: 50.0, OwnerTeam: Red, PreviousDirection: 2, SegmentStartTime: 0, Speed: 0.3, TurnStartTime: "
                + TestServer.level().m_46467_() + "}", own(cart).toString());
        assertEquals("None", own(empty).m_128461_("OwnerTeam"));
        assertEquals(Direction.EAST, empty.m_6350_());
    }
}
