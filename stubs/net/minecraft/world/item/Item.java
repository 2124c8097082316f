// Stand-in for Minecraft's item.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public Item(Properties properties) {
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }

    public static class Properties {
        /**
         * The stack size is ignored here, while Minecraft's keeps it.
         */
        public Properties m_41487_(int maxStackSize) {
            return this;
        }
    }
}
