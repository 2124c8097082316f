// Stand-in for Minecraft's item list.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_42688_ = ForgeRegistries.ITEMS.register("minecraft:firework_rocket", new Item(new Item.Properties()));

    private Items() {
    }
}
