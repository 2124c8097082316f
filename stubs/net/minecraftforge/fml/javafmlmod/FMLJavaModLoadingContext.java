// Stand-in for Forge's Java mod loading context.
package net.minecraftforge.fml.javafmlmod;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class FMLJavaModLoadingContext {
    private final IEventBus modEventBus = new IEventBus();
    private final List<ModConfig> configs = new ArrayList<>();

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /**
     * Only records the config; unlike Forge, no config file is loaded or tracked.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
    }

    public List<ModConfig> configs() {
        return configs;
    }
}
