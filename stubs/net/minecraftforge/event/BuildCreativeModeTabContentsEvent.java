// Stand-in for Forge's creative tab contents event.
package net.minecraftforge.event;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceLocation tabKey;
    private final List<Item> entries;

    public BuildCreativeModeTabContentsEvent(ResourceLocation tabKey, List<Item> entries) {
        this.tabKey = tabKey;
        this.entries = entries;
    }

    /**
     * A plain location here, whereas Forge's event returns a registry key for the tab.
     */
    public ResourceLocation getTabKey() {
        return tabKey;
    }

    public void accept(Supplier<? extends Item> item) {
        entries.add(item.get());
    }
}
