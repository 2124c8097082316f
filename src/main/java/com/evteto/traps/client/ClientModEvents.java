/*
 * Registers client-only hooks on the mod event bus. During client setup it attaches a "high_res"
 * item property to each sprite trap item. When renderers are registered it binds the trap block
 * entity type and the two trap entity types to their renderers. The property value is computed by
 * a lambda each time a stack is evaluated, so it follows TrapConfig.enableHighRes as it is at that
 * moment rather than as it was at setup.
 */
package com.evteto.traps.client;

import com.evteto.traps.EvteToTraps;
import com.evteto.traps.TrapConfig;
import com.evteto.traps.client.entity.CartTrapRenderer;
import com.evteto.traps.client.entity.MovingJackBlockRenderer;
import com.evteto.traps.registry.TrapBlockEntities;
import com.evteto.traps.registry.TrapEntityTypes;
import com.evteto.traps.registry.TrapItems;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = EvteToTraps.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    /**
     * Property id made from the mod id and "high_res"; item models for the sprite traps can switch
     * on its value.
     */
    private static final ResourceLocation HIGH_RES_PROPERTY = new ResourceLocation(EvteToTraps.MOD_ID, "high_res");

    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Queued through enqueueWork so the registrations run on the main thread after the event,
        // not during parallel setup. The value is 1.0 while enableHighRes is true and 0.0
        // otherwise, whatever the stack, level or holder.
        event.enqueueWork(() -> TrapItems.spriteTraps().forEach(item -> ItemProperties.register(item.get(), HIGH_RES_PROPERTY,
                (stack, level, entity, seed) -> TrapConfig.enableHighRes ? 1.0f : 0.0f)));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entry pairs a registered type with a renderer constructor; the types are read from
        // their registry holders here, at renderer registration time.
        event.registerBlockEntityRenderer(TrapBlockEntities.TRAP.get(), TrapBlockEntityRenderer::new);
        event.registerEntityRenderer(TrapEntityTypes.MOVING_JACK_BLOCK.get(), MovingJackBlockRenderer::new);
        event.registerEntityRenderer(TrapEntityTypes.CART_TRAP.get(), CartTrapRenderer::new);
    }

}
