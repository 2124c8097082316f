/*
 * Deferred registry with a single block entity type, "trap", shared by every block that
 * TrapBlocks.allBlocks returns. register must be given the mod event bus for the entry to be
 * created.
 */
package com.evteto.traps.registry;

import com.evteto.traps.EvteToTraps;
import com.evteto.traps.block.entity.TrapBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TrapBlockEntities {

    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, EvteToTraps.MOD_ID);

    /**
     * Built lazily inside the supplier, so allBlocks resolves its RegistryObjects only then. A
     * block added to TrapBlocks.all is picked up here without any edit.
     */
    public static final RegistryObject<BlockEntityType<TrapBlockEntity>> TRAP =
            BLOCK_ENTITY_TYPES.register("trap", () ->
                    BlockEntityType.Builder.m_155273_(TrapBlockEntity::new, TrapBlocks.allBlocks()).m_58966_(null));

    private TrapBlockEntities() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITY_TYPES.register(modEventBus);
    }
}
