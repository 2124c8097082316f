/*
 * Boots the shared test server with standard error captured, then checks what loading the mod left
 * behind: its ids in the Forge block, item, block entity and entity registries, the creative tab
 * contents, a setup line in the log and the common config file written to the game folder. Every
 * registry check compares ordered lists, so the expected ids must follow the order in which each
 * registry returns them.
 */
package com.evteto.traps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;

class EvteToTrapsTest {
    private static final List<String> TRAPS = List.of("lava_trap", "lightning_trap", "poison_trap", "blaze_trap", "knock_trap", "alarm_trap");

    @Test
    void loadingRegistersEverythingSetsUpAndWritesTheConfig() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The autoflushing stream over log catches what setup prints to standard error, and the
        // finally block restores System.err even if the start throws.
        System.setErr(new PrintStream(log, true));
        try {
            TestServer.start();
        } finally {
            System.setErr(err);
        }

        assertEquals(TRAPS, modIds(ForgeRegistries.BLOCKS));
        List<String> items = new java.util.ArrayList<>(TRAPS);
        // Items are the six trap blocks plus cart_trap, which has no block in the registry list
        // above.
        items.add("cart_trap");
        assertEquals(items, modIds(ForgeRegistries.ITEMS));
        assertEquals(List.of("trap"), modIds(ForgeRegistries.BLOCK_ENTITY_TYPES));
        assertEquals(List.of("moving_jack_block", "cart_trap"), modIds(ForgeRegistries.ENTITY_TYPES));

        List<Item> tab = ModLoader.TAB_CONTENTS.get(CreativeModeTabs.f_256791_);
        assertEquals(items, tab.stream().map(item -> ForgeRegistries.ITEMS.getKey(item).m_135815_()).toList());
        // Any tab other than f_256791_ must be empty; the key's text serves as the failure
        // message.
        ModLoader.TAB_CONTENTS.forEach((key, contents) -> assertTrue(key == CreativeModeTabs.f_256791_ || contents.isEmpty(), key.toString()));

        assertTrue(log.toString().contains("EvteTo Traps common setup complete"), log.toString());

        List<String> lines = Files.readAllLines(TestServer.gameDir().resolve("config").resolve(TrapConfig.COMMON_CONFIG_FILE));
        // Counts lines shaped like key = value, one per setting; 39 is also the total the list
        // command reports.
        assertEquals(39, lines.stream().filter(line -> line.matches("\\w+ = .+")).count());
        assertTrue(lines.stream().anyMatch(line -> line.contains("Opacity used when rendering a trap to the player who placed it.")));
        assertTrue(lines.stream().anyMatch(line -> line.contains("Range: 1 ~ 1000")));
    }

    private static List<String> modIds(ForgeRegistry<?> registry) {
        // Keeps keys in the mod's namespace and returns their paths in registry entry order.
        return registry.getEntries().keySet().stream()
                .filter(key -> key.m_135827_().equals(EvteToTraps.MOD_ID))
                .map(ResourceLocation::m_135815_)
                .toList();
    }
}
