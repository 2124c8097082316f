// Stand-in for Forge's registry: ids to entries, in registration order.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    /**
     * Accepts entries at any time, while Forge locks registries outside RegisterEvent and throws.
     */
    public <V extends T> V register(String id, V entry) {
        ResourceLocation key = new ResourceLocation(id);
        if (entries.putIfAbsent(key, entry) != null) {
            throw new IllegalStateException("Duplicate registration " + key);
        }
        keys.put(entry, key);
        return entry;
    }

    public T getValue(ResourceLocation key) {
        return entries.get(key);
    }

    public ResourceLocation getKey(T entry) {
        return keys.get(entry);
    }

    public Map<ResourceLocation, T> getEntries() {
        return entries;
    }
}
