/*
 * Registers one TrapBlockItem per trap block, plus the standalone CartTrapItem, each with
 * m_41487_(1) applied. Trap items take their TrapType and the matching TrapBlocks entry, so both
 * classes must list the same types. The cart item has no block. all includes the cart, while
 * spriteTraps leaves it out; register must be called with the mod event bus.
 */
package com.evteto.traps.registry;

import com.evteto.traps.EvteToTraps;
import com.evteto.traps.TrapType;
import com.evteto.traps.block.TrapBlock;
import com.evteto.traps.item.CartTrapItem;
import com.evteto.traps.item.TrapBlockItem;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TrapItems {

    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, EvteToTraps.MOD_ID);

    /**
     * Reading a TrapBlocks field here triggers that class's static initialisation first, so its
     * RegistryObjects exist before these items are declared.
     */
    public static final RegistryObject<Item> LAVA_TRAP =
            registerTrap(TrapType.LAVA, TrapBlocks.LAVA_TRAP);
    public static final RegistryObject<Item> LIGHTNING_TRAP =
            registerTrap(TrapType.LIGHTNING, TrapBlocks.LIGHTNING_TRAP);
    public static final RegistryObject<Item> POISON_TRAP =
            registerTrap(TrapType.POISON, TrapBlocks.POISON_TRAP);
    public static final RegistryObject<Item> BLAZE_TRAP =
            registerTrap(TrapType.BLAZE, TrapBlocks.BLAZE_TRAP);
    public static final RegistryObject<Item> KNOCK_TRAP =
            registerTrap(TrapType.KNOCK, TrapBlocks.KNOCK_TRAP);
    public static final RegistryObject<Item> ALARM_TRAP =
            registerTrap(TrapType.ALARM, TrapBlocks.ALARM_TRAP);
    public static final RegistryObject<Item> CART_TRAP = ITEMS.register("cart_trap",
            () -> new CartTrapItem(new Item.Properties().m_41487_(1)));

    private TrapItems() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    public static List<RegistryObject<Item>> all() {
        return List.of(
                LAVA_TRAP,
                LIGHTNING_TRAP,
                POISON_TRAP,
                BLAZE_TRAP,
                KNOCK_TRAP,
                ALARM_TRAP,
                CART_TRAP
        );
    }

    /**
     * Same as all but without CART_TRAP, the only item here not backed by a TrapBlock.
     */
    public static List<RegistryObject<Item>> spriteTraps() {
        return List.of(
                LAVA_TRAP,
                LIGHTNING_TRAP,
                POISON_TRAP,
                BLAZE_TRAP,
                KNOCK_TRAP,
                ALARM_TRAP
        );
    }

    /**
     * block.get() is called only when the item supplier runs, not when the field is initialised,
     * so the block must already be registered by then.
     */
    private static RegistryObject<Item> registerTrap(TrapType trapType, RegistryObject<? extends TrapBlock> block) {
        return ITEMS.register(trapType.id(), () -> new TrapBlockItem(block.get(), trapType, new Item.Properties().m_41487_(1)));
    }
}
