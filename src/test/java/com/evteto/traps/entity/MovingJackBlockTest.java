/*
 * Checks that a moving jack block's entity never leaves its spawn point while
 * visualOffsetForRender and directionForRender trace a square. A saved-and-loaded copy and a
 * client copy from the spawn packet must then give the same result.
 */
package com.evteto.traps.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evteto.traps.TestServer;
import com.evteto.traps.registry.TrapEntityTypes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import org.junit.jupiter.api.Test;

class MovingJackBlockTest {
    static void check(MovingJackBlockEntity jack, String offset, Direction heading) {
        assertEquals("10.500 64.000 20.500", jack.m_20182_().toString());
        assertEquals(offset, jack.visualOffsetForRender(0.0F).toString());
        assertEquals(heading, jack.directionForRender(0.0F));
    }

    static void tick(ServerLevel level, int count) {
        for (int tick = 0; tick < count; tick++) {
            level.tick();
        }
    }

    @Test
    void pathWalksTheSquareWhileTheEntityStaysAtItsOrigin() {
        ServerLevel level = TestServer.level();
        tick(level, 17);
        MovingJackBlockEntity jack = MovingJackBlockEntity.create(level, 10.5, 64.0, 20.5);
        level.m_7967_(jack);
        // Offsets move 0.05 per tick along 3-block sides of 60 ticks each. After 200 ticks the
        // path is 20 ticks up the north side at z 2.0. The 17 ticks before creation do not show.
        tick(level, 30);
        check(jack, "1.500 0.000 0.000", Direction.EAST);
        tick(level, 60);
        check(jack, "3.000 0.000 1.500", Direction.SOUTH);
        tick(level, 60);
        check(jack, "1.500 0.000 3.000", Direction.WEST);
        tick(level, 50);
        check(jack, "0.000 0.000 2.000", Direction.NORTH);

        MovingJackBlockEntity loaded = TrapEntityTypes.MOVING_JACK_BLOCK.get().m_20615_(level);
        loaded.load(jack.saveWithoutId(new CompoundTag()));
        Level client = new Level(true);
        // Equal game time makes the client copy's time-based offset match the server's.
        client.setGameTime(level.m_46467_());
        MovingJackBlockEntity synced = (MovingJackBlockEntity) ((NetworkHooks.SpawnEntity) jack.m_5654_()).spawnOn(client);
        for (MovingJackBlockEntity copy : List.of(loaded, synced)) {
            check(copy, "0.000 0.000 2.000", Direction.NORTH);
        }
    }
}
