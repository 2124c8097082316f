/*
 * Declares six trap blocks, one per listed TrapType, on a deferred block registry keyed by each
 * type's id, all with one shared set of properties. all returns them in a fixed order, which
 * TrapItems mirrors and TrapBlockEntities consumes through allBlocks. register must attach the
 * registry to the mod event bus.
 */
package com.evteto.traps.registry;

import com.evteto.traps.EvteToTraps;
import com.evteto.traps.TrapType;
import com.evteto.traps.block.TrapBlock;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TrapBlocks {

    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, EvteToTraps.MOD_ID);

    public static final RegistryObject<TrapBlock> LAVA_TRAP = registerTrap(TrapType.LAVA);
    public static final RegistryObject<TrapBlock> LIGHTNING_TRAP = registerTrap(TrapType.LIGHTNING);
    public static final RegistryObject<TrapBlock> POISON_TRAP = registerTrap(TrapType.POISON);
    public static final RegistryObject<TrapBlock> BLAZE_TRAP = registerTrap(TrapType.BLAZE);
    public static final RegistryObject<TrapBlock> KNOCK_TRAP = registerTrap(TrapType.KNOCK);
    public static final RegistryObject<TrapBlock> ALARM_TRAP = registerTrap(TrapType.ALARM);

    private TrapBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }

    /**
     * A new trap must be added both as a field and here, or TrapBlockEntities will not attach the
     * trap block entity to it.
     */
    public static List<RegistryObject<TrapBlock>> all() {
        return List.of(
                LAVA_TRAP,
                LIGHTNING_TRAP,
                POISON_TRAP,
                BLAZE_TRAP,
                KNOCK_TRAP,
                ALARM_TRAP
        );
    }

    /**
     * Calls get on each entry, so it only works once the blocks exist; TrapBlockEntities calls it
     * from inside its lazy supplier.
     */
    public static Block[] allBlocks() {
        return all().stream().map(RegistryObject::get).toArray(Block[]::new);
    }

    /**
     * Each TrapBlock is built in a supplier, so construction waits for registration. The
     * properties chain and its four always-false predicates are the same for every trap type.
     */
    private static RegistryObject<TrapBlock> registerTrap(TrapType trapType) {
        return BLOCKS.register(trapType.id(), () -> new TrapBlock(trapType, BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60913_(6.7F, 6.0F)
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_278166_(PushReaction.DESTROY)
                .m_60922_((state, level, pos, type) -> false)
                .m_60924_((state, level, pos) -> false)
                .m_60960_((state, level, pos) -> false)
                .m_60971_((state, level, pos) -> false)));
    }
}
