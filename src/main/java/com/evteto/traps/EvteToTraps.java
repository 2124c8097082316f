/*
 * Mod entry point that wires everything to the mod event bus during construction. It subscribes
 * the common-setup and creative-tab handlers, passes the bus to the block, item, block-entity and
 * entity-type registries, and registers the common config spec so TrapConfig's load listener can
 * fill its runtime fields.
 */
package com.evteto.traps;

import com.evteto.traps.registry.TrapBlockEntities;
import com.evteto.traps.registry.TrapBlocks;
import com.evteto.traps.registry.TrapEntityTypes;
import com.evteto.traps.registry.TrapItems;
import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(EvteToTraps.MOD_ID)
public class EvteToTraps {
    public static final String MOD_ID = "evteto_traps";
    public static final Logger LOGGER = LogUtils.getLogger();

    public EvteToTraps(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::addCreative);

        TrapBlocks.register(modEventBus);
        TrapItems.register(modEventBus);
        TrapBlockEntities.register(modEventBus);
        TrapEntityTypes.register(modEventBus);

        // Registered as a COMMON config under COMMON_CONFIG_FILE, so Forge keeps the file in its
        // config directory, which is the path TrapConfig.configFilePath reports.
        context.registerConfig(ModConfig.Type.COMMON, TrapConfig.SPEC, TrapConfig.COMMON_CONFIG_FILE);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("EvteTo Traps common setup complete");
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key is CreativeModeTabs.f_256791_ receives items: every item from
        // TrapItems.all(), in that order. Other tabs are left untouched.
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            TrapItems.all().forEach(event::accept);
        }
    }
}
