// Stand-in for Forge's registered mod config (type, spec and file name).
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
    /**
     * Only COMMON here; Forge also has CLIENT and SERVER.
     */
    public enum Type {
        COMMON
    }
}
