// Stand-in for Forge's deferred register: entries are made when their registry is filled.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modId;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <B> DeferredRegister<B> create(ForgeRegistry<B> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        // No duplicate-name check here, unlike Forge, which throws at once; a repeated name fails
        // only later in ForgeRegistry.register.
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modId, name));
        entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    public void register(IEventBus modEventBus) {
        modEventBus.register(this);
    }

    @SubscribeEvent
    public void addEntries(RegisterEvent event) {
        if (event.getRegistry() != registry) {
            return;
        }
        entries.forEach((object, supplier) -> object.value = registry.register(object.getId().toString(), supplier.get()));
    }
}
