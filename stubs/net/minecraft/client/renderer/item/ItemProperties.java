// Stand-in for Minecraft's item model properties.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, key -> new HashMap<>()).put(id, function);
    }

    /**
     * Unlike the game, calls the function (with null level and entity and seed 0) and throws when
     * none is registered.
     */
    public static float get(ItemStack stack, ResourceLocation id) {
        ClampedItemPropertyFunction function = PROPERTIES.getOrDefault(stack.m_41720_(), Map.of()).get(id);
        if (function == null) {
            throw new IllegalStateException("No item property " + id + " on " + stack.m_41720_());
        }
        return Math.max(0.0f, Math.min(1.0f, function.unclampedCall(stack, null, null, 0)));
    }
}
