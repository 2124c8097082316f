// Stand-in for Minecraft's creative tab keys; each id is its field name.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceLocation f_256791_ = new ResourceLocation("f_256791_");
    public static final ResourceLocation f_256788_ = new ResourceLocation("f_256788_");

    private CreativeModeTabs() {
    }

    public static List<ResourceLocation> allTabs() {
        return List.of(f_256788_, f_256791_);
    }
}
