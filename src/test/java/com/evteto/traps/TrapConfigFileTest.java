/*
 * Writes a config file before the server starts and checks that lavaTriggerRange 2.5 is loaded
 * while knockUses 5000, being out of range, falls back to 5, both in TrapConfig and in the file
 * written back.
 */
package com.evteto.traps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class TrapConfigFileTest {
    @Test
    void editedFileLoadsItsValuesAndOutOfRangeOnesFallBack() throws Exception {
        Path file = TestServer.gameDir().resolve("config").resolve(TrapConfig.COMMON_CONFIG_FILE);
        Files.createDirectories(file.getParent());
        Files.writeString(file, "lavaTriggerRange = 2.5\nknockUses = 5000\n");

        TestServer.start();

        assertEquals(2.5D, TrapConfig.lavaTriggerRange);
        assertEquals(5, TrapConfig.knockUses);
        assertTrue(Files.readString(file).contains("knockUses = 5"));
    }
}
