/*
 * Drives the cart trap end to end through TestServer's text commands. Each test sets up players
 * with positions and teams, places or loads a cart and advances ticks. It then checks the cart's
 * position, m_6350_, health text, saved tag and the server's output log. CartTrapRulesTest imports
 * the static helpers run, last, place, player and own, so changing them affects both classes. Each
 * test keeps to its own x band and player names, which keeps its entities apart from other tests'
 * in TestServer.level().
 */
package com.evteto.traps.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evteto.traps.TestServer;
import com.evteto.traps.registry.TrapEntityTypes;
import com.evteto.traps.registry.TrapItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import org.junit.jupiter.api.Test;

class CartTrapJobsTest {
    static String run(String line) {
        return TestServer.run(line);
    }

    /**
     * Takes the newest entity, relying on entities() keeping spawn order, so call it straight
     * after the command that spawns the wanted one; an empty list throws
     * IndexOutOfBoundsException.
     */
    static Entity last() {
        List<Entity> all = TestServer.level().entities();
        return all.get(all.size() - 1);
    }

    /**
     * Uses the item as owner on the top face of block (x, 63, z); if that spawns nothing, the cast
     * of whatever entity is newest fails.
     */
    static CartTrapEntity place(String owner, int x, int z) {
        run("use " + owner + " evteto_traps:cart_trap " + x + " 63 " + z + " up");
        return (CartTrapEntity) last();
    }

    static Player player(String name) {
        return TestServer.level().m_6907_().stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Fills a fresh tag through m_7380_ alone. CartTrapRulesTest compares its full string, which
     * holds cart keys such as Anchor, Health and OwnerTeam but no X, Y or Z.
     */
    static CompoundTag own(CartTrapEntity cart) {
        CompoundTag tag = new CompoundTag();
        cart.m_7380_(tag);
        return tag;
    }

    @Test
    void placingSpawnsAnIdleCartBesideTheFaceFacingThePlayer() {
        run("player p1 100.5 64 0.5 Red");
        String out = run("use p1 evteto_traps:cart_trap 100 63 5 up");
        // Block (100, 63, 5) used on its up face gives the block centre 100.5, 5.5 at height 64.1,
        // a tenth above the top face; outside creative the item is used up.
        assertTrue(out.contains("cart_trap at 100.500 64.100 5.500") && out.endsWith("stack left: 0 evteto_traps:cart_trap"), out);
        CartTrapEntity cart = (CartTrapEntity) last();
        assertEquals(Direction.SOUTH, cart.m_6350_());
        assertFalse(cart.isActive());
        assertEquals("120/120", cart.healthText());
        assertEquals("Red", own(cart).m_128461_("OwnerTeam"));
        assertEquals(player("p1").m_20148_(), own(cart).m_128342_("OwnerUuid"));
        assertTrue(run("use p1 evteto_traps:cart_trap 100 63 5 north").startsWith("Result FAIL"));

        run("gamemode creative p1");
        player("p1").m_146922_(90.0F);
        assertTrue(run("use p1 evteto_traps:cart_trap 102 63 5 up").endsWith("stack left: 1 evteto_traps:cart_trap"));
        assertEquals(Direction.WEST, ((CartTrapEntity) last()).m_6350_());
        ItemStack stack = new ItemStack(TrapItems.CART_TRAP.get());
        // Calls m_6225_ straight on the item with a null player; the cart is then expected NORTH
        // and the passed stack emptied.
        stack.m_41720_().m_6225_(new UseOnContext(TestServer.level(), null, stack, new BlockPos(104, 63, 5), Direction.UP));
        assertEquals(Direction.NORTH, ((CartTrapEntity) last()).m_6350_());
        assertEquals(0, stack.m_41613_());
    }

    @Test
    void idleCartActivatesOnlyTowardAVisibleEnemy() {
        run("player o2 200.5 64 -5.5 Blue");
        CartTrapEntity cart = place("o2", 200, 5);
        // Stones at x 197, at both heights 64 and 65, stand between the cart at x 200.5 and e2 at
        // 192.5, so e2 is not seen and the cart stays idle.
        run("setblock 197 64 5 stone");
        run("setblock 197 65 5 stone");
        run("player e2 192.5 64 5.5 Red");
        run("tick 2");
        assertFalse(cart.isActive());
        run("player e2 210.5 64 5.5");
        run("tick");
        assertTrue(cart.isActive());
        assertEquals(Direction.EAST, cart.m_6350_());
        assertEquals(200.5, cart.m_20185_());
    }

    @Test
    void activeCartRollsFromItsAnchorAtCartSpeed() {
        run("player o3 300.5 64 -5.5 Blue");
        CartTrapEntity cart = place("o3", 300, 5);
        run("player e3 316.5 64 5.5 Red");
        // This tick only activates; each of the next 20 moves it: 300.5 + 20 × 0.175 = 304.0, with
        // 0.175 the cartSpeed the tests restore.
        run("tick");
        String out = run("tick 20");
        assertEquals(304.0, cart.m_20185_(), 1.0E-4);
        assertEquals(5.5, cart.m_20189_());
        long sounds = out.lines().filter(line -> line.contains("f_12070_ at 30")).count();
        assertTrue(sounds == 1 || sounds == 2, out);

        // 40,000,001 is above 2^24, past which a float cannot hold every whole number. With
        // SegmentStartTime set to that time, one tick must give 300.5 + 0.175 = 300.675, worked
        // from AnchorX rather than the saved x of 304.
        ServerLevel longRunning = new ServerLevel();
        longRunning.setGameTime(40_000_001L);
        CompoundTag saved = cart.saveWithoutId(new CompoundTag());
        saved.m_128356_("SegmentStartTime", longRunning.m_46467_());
        CartTrapEntity loaded = TrapEntityTypes.CART_TRAP.get().m_20615_(longRunning);
        loaded.load(saved);
        longRunning.m_7967_(loaded);
        longRunning.tick();
        assertEquals(300.675, loaded.m_20185_(), 1.0E-4);
    }

    @Test
    void wallSnapsDamagesAndTurnsTheCartThenKillsIt() {
        run("player o4 400.5 64 -5.5 Blue");
        CartTrapEntity cart = place("o4", 400, 5);
        // The stone at x 404 blocks the eastward path, and the stone at (403, 65, 4) closes the
        // north side, leaving south as the only open turn.
        run("setblock 404 64 5 stone");
        run("setblock 403 65 4 stone");
        run("player e4 403.5 64 5.5 Red");
        run("tick");
        run("gamemode spectator e4");
        run("tick 15");
        // 15 ticks at 0.175 reach only 403.125, so 403.5, the centre of the last open block, shows
        // a snap. Health is 120 - 6 = 114 with the default cartWallDamage of 6.
        assertEquals(403.5, cart.m_20185_());
        assertEquals(5.5, cart.m_20189_());
        assertEquals("114/120", cart.healthText());
        assertEquals(Direction.SOUTH, cart.m_6350_());

        // 200 exceeds the 114 left, so the second wall, at z 8, kills the cart; the default is
        // restored before the assert so a failure does not leave it set.
        run("keeper_traps_config set cartWallDamage 200");
        run("setblock 403 64 8 stone");
        run("tick 12");
        run("keeper_traps_config set cartWallDamage 6");
        assertTrue(cart.m_213877_());
    }

    @Test
    void impactHurtsLivingTargetsOfAnyTeamAndSpendsTheCart() {
        run("player o5 500.5 64 -5.5 Blue");
        run("player far5 500.5 64 120.5");
        CartTrapEntity cart = place("o5", 500, 5);
        run("summon minecraft:armor_stand 502.5 64 5.5");
        LivingEntity stand = (LivingEntity) last();
        run("player s5 502.5 64 5.5");
        run("gamemode spectator s5");
        run("player e5 503.5 64 5.5 Red");
        run("player t5 503.5 64 5.5 Blue");
        int enemy = player("e5").m_19879_();
        int mate = player("t5").m_19879_();
        run("summon minecraft:iron_golem 506.5 64 5.5");
        LivingEntity golem = (LivingEntity) last();
        String out = run("tick 30");
        // Both e5 (Red) and t5 (Blue, the owner's team) are hurt, so impact ignores teams. The
        // armor stand, spectator s5 and the golem further on at 506.5 keep m_21223_ at 20.
        assertTrue(out.contains("entity " + enemy + " hurt by genericKill") && out.contains("entity " + mate + " hurt by genericKill"), out);
        assertEquals(20.0F, golem.m_21223_());
        assertEquals(20.0F, stand.m_21223_());
        assertEquals(20.0F, player("s5").m_21223_());
        assertTrue(cart.m_213877_());
        assertTrue(out.contains("packet to o5: ClientboundStopSoundPacket") && out.contains("f_11913_"), out);
        assertFalse(out.contains("packet to far5"), out);
    }

    @Test
    void hurtTakesPositiveDamageAndDestroysAtZero() {
        run("player o6 600.5 64 -5.5 Blue");
        CartTrapEntity cart = place("o6", 600, 5);
        DamageSource source = TestServer.level().m_269111_().m_269425_();
        // Zero is refused with false and takes nothing, since 30 then leaves exactly 120 - 30 =
        // 90; a further 90 brings health to 0, and the cart is removed.
        assertFalse(cart.m_6469_(source, 0.0F));
        assertTrue(cart.m_6469_(source, 30.0F));
        assertEquals("90/120", cart.healthText());
        assertTrue(cart.m_6469_(source, 90.0F));
        assertTrue(cart.m_213877_());
    }

    @Test
    void saveAndSpawnPacketCarryTheCartsState() {
        run("player o7 700.5 64 -5.5 Yellow");
        CartTrapEntity cart = place("o7", 700, 5);
        run("player e7 712.5 64 5.5 Red");
        run("tick 3");
        cart.m_6469_(TestServer.level().m_269111_().m_269425_(), 10.0F);
        CompoundTag saved = cart.saveWithoutId(new CompoundTag());
        // Config changes only while loading, so identical own tags show that Health, MaxHealth and
        // Speed come from the save rather than from config.
        run("keeper_traps_config set cartHealth 50");
        run("keeper_traps_config set cartSpeed 0.3");
        CartTrapEntity loaded = TrapEntityTypes.CART_TRAP.get().m_20615_(TestServer.level());
        loaded.load(saved);
        run("keeper_traps_config set cartHealth 120");
        run("keeper_traps_config set cartSpeed 0.175");
        assertEquals(own(cart).toString(), own(loaded).toString());

        Level client = new Level(true);
        client.setGameTime(TestServer.level().m_46467_());
        // The client copy is built from the spawn packet alone, so every key checked below must be
        // carried by it; equal game time keeps TurnStartTime comparable.
        CompoundTag synced = own((CartTrapEntity) ((NetworkHooks.SpawnEntity) cart.m_5654_()).spawnOn(client));
        CompoundTag server = own(cart);
        assertEquals(0, synced.m_128451_("Direction"));
        assertEquals(1, synced.m_128451_("PreviousDirection"));
        assertEquals(server.m_128454_("TurnStartTime"), synced.m_128454_("TurnStartTime"));
        assertEquals("Yellow", synced.m_128461_("OwnerTeam"));
        assertEquals(player("o7").m_20148_(), synced.m_128342_("OwnerUuid"));
    }
}
