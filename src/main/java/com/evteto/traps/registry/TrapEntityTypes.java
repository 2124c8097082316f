/*
 * Deferred registry for two MISC entity types, the moving jack block and the cart trap. Each is
 * built from its constructor reference under an id string matching its registry name. register
 * must attach the registry to the mod event bus before either RegistryObject can be resolved.
 */
package com.evteto.traps.registry;

import com.evteto.traps.EvteToTraps;
import com.evteto.traps.entity.CartTrapEntity;
import com.evteto.traps.entity.MovingJackBlockEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TrapEntityTypes {

    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, EvteToTraps.MOD_ID);

    /**
     * Sized 1.0 by 1.0. The last builder call gets the namespaced id as a string, the mod id and
     * moving_jack_block joined by a colon.
     */
    public static final RegistryObject<EntityType<MovingJackBlockEntity>> MOVING_JACK_BLOCK =
            ENTITY_TYPES.register("moving_jack_block", () -> EntityType.Builder
                    .m_20704_(MovingJackBlockEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F)
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation(EvteToTraps.MOD_ID, "moving_jack_block").toString()));

    /**
     * Slightly smaller than a full block at 0.98 by 0.9. It uses 128 where the jack uses 96 for
     * the same builder setting, and shares the value 1 for the next.
     */
    public static final RegistryObject<EntityType<CartTrapEntity>> CART_TRAP =
            ENTITY_TYPES.register("cart_trap", () -> EntityType.Builder
                    .m_20704_(CartTrapEntity::new, MobCategory.MISC)
                    .m_20699_(0.98F, 0.9F)
                    .m_20702_(128)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation(EvteToTraps.MOD_ID, "cart_trap").toString()));

    private TrapEntityTypes() {
    }

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
