/*
 * Exercises each trap kind through console commands on the shared server: player spawns or moves a
 * named player with an optional team, use places an item at a clicked block and face, tick
 * advances the world, and data prints a block entity's saved tag. Each test works in its own x
 * range so traps from other tests stay out of reach. The asserted output lines, health values and
 * tag fields pin down placing, targeting, damage, cooldowns, uses, team rules, opacity and the tag
 * round trip through save, update tag and packet.
 */
package com.evteto.traps.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evteto.traps.TestServer;
import com.evteto.traps.block.entity.TrapBlockEntity;
import com.evteto.traps.team.TrapTeams;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TrapJobsTest {
    private static String run(String line) {
        return TestServer.run(line);
    }

    private static long now() {
        return TestServer.level().m_46467_();
    }

    /**
     * Finds a player by exact display name; orElseThrow fails the test when none matches.
     */
    private static Player player(String name) {
        return TestServer.level().m_6907_().stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Test traps sit at y 64, z 0; once the block entity is removed the cast yields null.
     */
    private static TrapBlockEntity trap(Level level, int x) {
        return (TrapBlockEntity) level.m_7702_(new BlockPos(x, 64, 0));
    }

    /**
     * Counts matching lines, so a part that appears twice on one line still counts once.
     */
    private static long count(String text, String part) {
        return text.lines().filter(line -> line.contains(part)).count();
    }

    @Test
    void placingRecordsTheOwnerAndUsesUpTheItem() {
        run("player P1 0 64 0 Red");
        // Though the click is at y 70, the floor trap lands at 3 64 0 facing up, and placing in
        // survival uses up the single item.
        assertEquals("block 3 64 0 is now evteto_traps:lightning_trap[facing=up]\n"
                + "sound minecraft:f_56740_.place at 3.500 64.500 0.500 (volume 1.0, pitch 0.8)\n"
                + "game event minecraft:f_157797_ at 3 64 0\n"
                + "Result CONSUME, stack left: 0 evteto_traps:lightning_trap", run("use P1 evteto_traps:lightning_trap 3 70 0 up"));
        String data = run("data 3 64 0");
        // The owner's name, team and UUID are saved with the trap, and its uses start at 10.
        assertTrue(data.contains("OwnerName: P1, OwnerTeam: Red, OwnerUuid: " + player("P1").m_20148_()), data);
        assertTrue(data.contains("UsesRemaining: 10"), data);

        run("setblock 6 66 0 minecraft:stone");
        // An alarm trap goes on the clicked east face of the stone, at 7 66 0, and keeps that
        // facing.
        assertTrue(run("use P1 evteto_traps:alarm_trap 6 66 0 east").startsWith("block 7 66 0 is now evteto_traps:alarm_trap[facing=east]"));
        // This click aims at 3 64 0, which already holds the lightning trap, so placing fails and
        // the item is kept; in creative a successful place leaves the count at 1.
        assertEquals("Result FAIL, stack left: 1 evteto_traps:knock_trap", run("use P1 evteto_traps:knock_trap 3 63 0 up"));
        run("gamemode creative P1");
        assertTrue(run("use P1 evteto_traps:knock_trap 9 63 0 up").endsWith("Result CONSUME, stack left: 1 evteto_traps:knock_trap"));
    }

    @Test
    void targetsAreTheNearestValidEntities() {
        run("player T1 140 64 40 Red");
        run("use T1 evteto_traps:lightning_trap 100 63 0 up");
        run("summon minecraft:armor_stand 100.5 64 0.5");
        run("summon minecraft:iron_golem 100.5 64 0.5");
        run("player T2 100.5 64 0.5 Red");
        run("player T3 100.5 64 0.5");
        run("gamemode spectator T3");
        run("player T4 100.5 64 1.5 Blue");
        run("player T5 100.5 64 1.2");
        // The stand, the golem, teammate T2 and spectator T3 are passed over even at distance 0;
        // of the rest, teamless T5 at 0.7 from the centre beats Blue T4 at 1.0, so the bolt lands
        // on T5.
        assertTrue(run("tick").contains("minecraft:lightning_bolt at 100.500 64.000 1.200"));

        // A teamless owner has no friends, so Red T7 is a target.
        run("player T6 160 64 40");
        run("use T6 evteto_traps:lightning_trap 120 63 0 up");
        run("player T7 120.5 64 0.5 Red");
        assertTrue(run("tick").contains("minecraft:lightning_bolt at 120.500 64.000 0.500"));
    }

    @Test
    void lavaTrapTurnsIntoLava() {
        run("player L1 240 64 40 Blue");
        run("use L1 evteto_traps:lava_trap 200 63 0 up");
        run("player L2 200.5 64 0.5");
        // A lava trap fires once: the sound plays, the block becomes lava and its block entity is
        // gone.
        assertTrue(run("tick").startsWith("sound minecraft:f_11780_ at 200.500 64.500 0.500 (volume 1.0, pitch 1.0)\n"
                + "block 200 64 0 is now minecraft:lava\n"));
        assertNull(trap(TestServer.level(), 200));
    }

    @Test
    void lightningHurtsEnemiesByTheConfiguredDamageAndSparesFriends() {
        run("keeper_traps_config set lightningDamage 3");
        run("player G1 340 64 40 Red");
        run("use G1 evteto_traps:lightning_trap 300 63 0 up");
        run("player G2 300.5 64 1.5");
        run("player G3 301.5 64 1.5 Red");
        assertTrue(run("tick").contains("minecraft:lightning_bolt at 300.500 64.000 1.500"));
        run("keeper_traps_config set lightningDamage 5");
        // G2 ends at 20 minus the 3 in force when the trap fired, while teammate G3, one block
        // from the bolt, keeps 20; the tag shows a 100 tick cooldown from now and one use spent.
        assertEquals(17.0F, player("G2").m_21223_());
        assertEquals(20.0F, player("G3").m_21223_());
        assertTrue(run("data 300 64 0").contains("NextTriggerGameTime: " + (now() + 100) + ", OwnerName: G1"));
        assertTrue(run("data 300 64 0").contains("UsesRemaining: 9"));
    }

    @Test
    void poisonCloudDosesEnemiesEveryTwentyTicks() {
        run("player V1 440 64 40 Red");
        run("use V1 evteto_traps:poison_trap 400 63 0 up");
        run("player V2 400.5 64 0.5");
        run("player V3 401.5 64 1.5 Red");
        String out = run("tick");
        long fired = now();
        // The first dose lands on the trigger tick together with the cloud's level event and
        // sound.
        assertEquals(1, player("V2").effects().size());
        assertTrue(out.contains("level event 2002 at 400 64 0, data "), out);
        assertTrue(out.contains("sound minecraft:f_12436_ at 400.500 64.500 0.500 (volume 0.9, pitch 0.85)"), out);
        // V2 moves 2.5 blocks along x from the centre and is still dosed: over the 120 ticks from
        // firing the cloud gives 20 particle lines and V2 collects 5 poison entries, the first
        // lasting 160 at amplifier 0, while V3, Red like the owner, gets none.
        run("player V2 403 64 0.5");
        out += "\n" + run("tick 99");
        out += "\n" + run("tick 20");
        assertEquals(20, count(out, "particles minecraft:f_123806_ x12 at 400.500"));
        assertEquals("minecraft:poison x 160, amplifier 0", player("V2").effects().get(0).toString());
        assertEquals(5, player("V2").effects().size());
        assertEquals(0, player("V3").effects().size());
        // The 300 tick cooldown counts from the firing tick.
        assertTrue(run("data 400 64 0").contains("NextTriggerGameTime: " + (fired + 300)));
    }

    @Test
    void blazeShootsATeamFireballAtTheTargetsEyes() {
        run("keeper_traps_config set blazeFireballDamage 7");
        run("player B1 540 64 40 Red");
        run("use B1 evteto_traps:blaze_trap 500 63 0 up");
        run("player B2 500.5 64 10.5");
        // The fireball starts at the block's x and z centre, 0.75 above its bottom.
        assertTrue(run("tick").contains("minecraft:small_fireball at 500.500 64.750 0.500"));
        SmallFireball fireball = (SmallFireball) TestServer.level().entities().stream().filter(SmallFireball.class::isInstance).findFirst().orElseThrow();
        // The expected motion is B2's m_146892_ point minus that start, passed through m_82541_
        // and then m_82490_ with 0.18; the fireball must match it to within 1e-12 and carries the
        // owner's Red team.
        Vec3 expected = player("B2").m_146892_().m_82546_(new Vec3(500.5, 64.75, 0.5)).m_82541_().m_82490_(0.18);
        assertEquals(0.0, fireball.m_20184_().m_82546_(expected).m_82556_(), 1e-12);
        assertEquals(Optional.of("Red"), TrapTeams.getTeam(fireball));
        run("keeper_traps_config set blazeFireballDamage 5");
        run("tick 60");
        // After 60 more ticks B2 has lost the 7 set when the shot left, though the setting was 5
        // by then, and two uses are spent, so the trap fired again in that span.
        assertEquals(13.0F, player("B2").m_21223_());
        assertTrue(run("data 500 64 0").contains("UsesRemaining: 8"));
    }

    @Test
    void knockPushesEveryTargetInItsRadiusAway() {
        run("player K1 640 64 40 Red");
        run("use K1 evteto_traps:knock_trap 600 63 0 up");
        run("player K2 600.5 64 0.5");
        run("player K3 603.5 64 0.5");
        run("player K4 606.5 64 0.5");
        run("player K5 600.5 64 3.5 Red");
        String out = run("tick");
        assertTrue(out.contains("sound minecraft:f_11913_") && out.contains("particles minecraft:f_123759_ x48"), out);
        // K2, above the centre with no horizontal offset, is pushed along +z and K3, 3 blocks
        // east, is pushed east, each with 2 outward and 0.25 up; K4 at 6 blocks is past the
        // knockRadius of 5, teammate K5 is left alone, and a knockDamage of 0 costs K2 no health.
        assertEquals("0.000 0.250 2.000", player("K2").m_20184_().toString());
        assertEquals("2.000 0.250 0.000", player("K3").m_20184_().toString());
        assertEquals("0.000 0.000 0.000", player("K4").m_20184_().toString());
        assertEquals("0.000 0.000 0.000", player("K5").m_20184_().toString());
        assertEquals(20.0F, player("K2").m_21223_());

        run("keeper_traps_config set knockDamage 2");
        run("use K1 evteto_traps:knock_trap 620 63 0 up");
        run("player K6 620.5 64 1");
        run("tick");
        run("keeper_traps_config set knockDamage 0");
        // With knockDamage 2 in force when the trap fires, K6 drops from 20 to 18.
        assertEquals(18.0F, player("K6").m_21223_());
    }

    @Test
    void alarmLaunchesATeamColouredFirework() {
        run("player A1 740 64 40 Red");
        run("setblock 700 65 0 minecraft:stone");
        run("use A1 evteto_traps:alarm_trap 700 65 0 east");
        run("player A2 702.5 64 0.5");
        // The alarm sits at 701 65 0 and launches its rocket from that block's centre.
        assertTrue(run("tick").contains("minecraft:firework_rocket at 701.500 65.500 0.500"));
        assertTrue(run("data 701 65 0").contains("NextTriggerGameTime: " + (now() + 1200)));
        Entity rocket = TestServer.level().entities().stream().filter(e -> e.m_6095_() == EntityType.FIREWORK_ROCKET).findFirst().orElseThrow();
        // The rocket moves 0.9 along the trap's east facing, and the next trigger waits 1200
        // ticks.
        assertEquals("0.900 0.000 0.000", rocket.m_20184_().toString());
        String burst = run("tick 20");
        assertEquals(1, count(burst, "bursts"));
        // One burst follows within 20 ticks, its colour string chosen by the owner's Red team,
        // fading to FFFFFF with a trail.
        assertTrue(burst.contains("colours B02E26, fading to FFFFFF, trail"), burst);
    }

    @Test
    void triggeringRevealsAndOpacityFollowsTeams() {
        run("keeper_traps_config set placerOpacity 0.9");
        run("keeper_traps_config set otherPlayerOpacity 0.2");
        run("keeper_traps_config set enemyTrapOpacity 0.1");
        run("player O1 840 64 40 Red");
        run("player O2 840 64 40 Red");
        run("player O3 840 64 40 Blue");
        run("player O4 840 64 40");
        run("use O1 evteto_traps:knock_trap 800 63 0 up");
        run("use O4 evteto_traps:knock_trap 810 63 0 up");
        run("tick");
        TrapBlockEntity team = trap(TestServer.level(), 800);
        TrapBlockEntity teamless = trap(TestServer.level(), 810);
        // For a trap of Red O1, the owner and teammate O2 see placerOpacity, Blue O3 sees
        // enemyTrapOpacity, and teamless O4 or a null viewer see otherPlayerOpacity; a teamless
        // owner's trap is just another player's trap to O1.
        assertEquals(List.of(0.9F, 0.9F, 0.1F, 0.2F, 0.2F), List.of(team.opacityFor(player("O1")), team.opacityFor(player("O2")),
                team.opacityFor(player("O3")), team.opacityFor(player("O4")), team.opacityFor(null)));
        assertEquals(List.of(0.9F, 0.2F), List.of(teamless.opacityFor(player("O4")), teamless.opacityFor(player("O1"))));

        // O3 steps on the trap for one tick and leaves; it still sees full opacity 99 ticks later
        // but the enemy value 101 ticks later, once the revealed window has closed.
        run("player O3 800.5 64 0.5 Blue");
        run("tick");
        run("player O3 840 64 40 Blue");
        run("tick 99");
        assertEquals(1.0F, team.opacityFor(player("O3")));
        run("tick 2");
        assertEquals(0.1F, team.opacityFor(player("O3")));
        run("keeper_traps_config set placerOpacity 1.0");
        run("keeper_traps_config set otherPlayerOpacity 0.05");
        run("keeper_traps_config set enemyTrapOpacity 0.05");
    }

    @Test
    void savedAndSyncedDataGiveTheSameTrap() {
        run("keeper_traps_config set poisonUses 1");
        // With one poison use the trap is pending removal right after it fires, and revealedTicks
        // is 0 while it does.
        run("keeper_traps_config set revealedTicks 0");
        run("player S1 940 64 40 Red");
        run("player S2 940 64 40 Blue");
        run("use S1 evteto_traps:poison_trap 900 63 0 up");
        run("player S3 900.5 64 0.5");
        run("tick 3");
        run("keeper_traps_config set poisonUses 10");
        run("keeper_traps_config set revealedTicks 100");
        ServerLevel level = TestServer.level();
        TrapBlockEntity server = trap(level, 900);
        CompoundTag saved = server.m_187482_();
        ServerLevel loadedLevel = new ServerLevel();
        Level client = new Level(true);
        Level packetClient = new Level(true);
        for (Level other : List.of(loadedLevel, client, packetClient)) {
            // Each copy gets the server's block state and game time before any data is loaded, so
            // time-based fields compare alike.
            other.m_7731_(server.m_58899_(), server.m_58900_(), 3);
            other.setGameTime(now());
        }
        // The copies load, in turn, the saved tag, the tag from m_5995_ through handleUpdateTag,
        // and the packet from m_58483_ through onDataPacket with a null connection.
        trap(loadedLevel, 900).m_142466_(saved);
        trap(client, 900).handleUpdateTag(server.m_5995_());
        trap(packetClient, 900).onDataPacket(null, (ClientboundBlockEntityDataPacket) server.m_58483_());
        for (Level other : List.of(loadedLevel, client, packetClient)) {
            // Each route must give back the same saved tag and the same opacity for owner, enemy
            // and teamless viewers.
            assertEquals(saved.toString(), trap(other, 900).m_187482_().toString());
            for (Player viewer : List.of(player("S1"), player("S2"), player("S3"))) {
                assertEquals(server.opacityFor(viewer), trap(other, 900).opacityFor(viewer));
            }
        }
        assertTrue(saved.toString().contains("PendingRemoval: true"), saved.toString());

        CompoundTag noUses = new CompoundTag();
        noUses.m_128359_("OwnerTeam", "red");
        // A tag holding only a lower-case team loads it as Red and, after a level tick, fills in
        // the rest: removal off, both times at 0 and the poisonUses of 10.
        trap(loadedLevel, 900).m_142466_(noUses);
        loadedLevel.tick();
        assertTrue(trap(loadedLevel, 900).m_187482_().toString().contains("OwnerTeam: Red, PendingRemoval: false, PoisonCloudUntil: 0, RevealedUntil: 0, UsesRemaining: 10}"));
    }

    @Test
    void hurtBetweenFriendsIsCancelledAndTrapDamageSetsTheAmount() {
        run("player D1 1000 64 0 Red");
        run("player D2 1000 64 0 Red");
        run("player D3 1000 64 0 Blue");
        run("player D4 1000 64 0");
        Player d1 = player("D1");
        Player d2 = player("D2");
        Player d3 = player("D3");
        assertFalse(d2.m_6469_(new DamageSource("test", d1, null), 4.0F));
        assertFalse(d2.m_6469_(new DamageSource("test", null, d1), 4.0F));
        // D1 alone in either slot of the source cancels the hit, but with teamless D4 in the first
        // slot and D1 in the second it goes through, taking D2 from 20 to 16.
        assertTrue(d2.m_6469_(new DamageSource("test", player("D4"), d1), 4.0F));
        assertEquals(16.0F, d2.m_21223_());
        // Marking D3 makes its next hit on D1 deal 6 instead of the 4 passed, taking D1 to 14,
        // while D3's own hurt from the level's m_269425_ source still costs the plain 4.
        TrapTeams.markTrapDamage(d3, 6.0D);
        d1.m_6469_(new DamageSource("test", d3, null), 4.0F);
        assertEquals(14.0F, d1.m_21223_());
        d3.m_6469_(TestServer.level().m_269111_().m_269425_(), 4.0F);
        assertEquals(16.0F, d3.m_21223_());
    }

    @Test
    void summonedTntGetsTheConfiguredFuse() {
        String summoned = run("summon minecraft:tnt 1100 64 0");
        // The summon reply ends with the entity's id, which data then reads; the fuse is the
        // configured TNTFuseDelay of 20.
        assertTrue(run("data " + summoned.substring(summoned.lastIndexOf(' ') + 1)).contains("Fuse: 20,"));
        PrimedTnt preset = EntityType.f_20515_.m_20615_(TestServer.level());
        preset.m_32085_(50);
        TestServer.level().m_7967_(preset);
        // TNT given a fuse of 50 before joining the server level keeps it, and TNT joining a
        // client level keeps 80, so neither takes the configured fuse.
        assertEquals(50, preset.m_32100_());
        Level client = new Level(true);
        PrimedTnt clientTnt = EntityType.f_20515_.m_20615_(client);
        client.m_7967_(clientTnt);
        assertEquals(80, clientTnt.m_32100_());
    }
}
