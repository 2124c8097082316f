/*
 * Drives the keeper_traps_config console command through TestServer.run, which returns the lines
 * printed since the call, and checks get, set and list against the TrapConfig fields and the
 * config file. The server and TrapConfig are shared by every test in the JVM, so each test that
 * changes a value sets it back at its end.
 */
package com.evteto.traps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class TrapConfigCommandTest {
    private static Path configFile() {
        return TestServer.gameDir().resolve("config").resolve(TrapConfig.COMMON_CONFIG_FILE);
    }

    @Test
    void setWritesTheFileAndTheRuntimeField() throws Exception {
        // A reply gives key, value and Java type; a double prints with a decimal point even when
        // it is whole.
        assertEquals("knockRadius = 5.0 (Double)", TestServer.run("keeper_traps_config get knockRadius"));

        // A leading slash is accepted, and a successful set adds a second line naming the edited
        // file.
        assertEquals("knockUses = 7 (Integer)\nConfig file edited: " + configFile(), TestServer.run("/keeper_traps_config set knockUses 7"));
        assertEquals(7, TrapConfig.knockUses);
        assertTrue(Files.readString(configFile()).contains("knockUses = 7"));
        TestServer.run("keeper_traps_config set knockUses 5");
    }

    @Test
    void listPagesAreSortedAndClamped() {
        String[] all = TestServer.run("keeper_traps_config list").split("\n");
        assertEquals("EvteTo Traps config values 1-39 of 39:", all[0]);
        // One header plus a line per key gives 40 lines for 39 keys; String ordering puts the
        // capitalised TNTFuseDelay ahead of the lowercase keys.
        assertEquals(40, all.length);
        assertEquals("TNTFuseDelay = 20 (Integer)", all[1]);
        assertTrue(all[2].compareTo(all[3]) < 0);

        // The argument names the first entry shown: 30 starts at all[30], 120 is clamped to the
        // last entry, 39, and 0 fails the argument's minimum of 1.
        assertTrue(TestServer.run("keeper_traps_config list 30").startsWith("EvteTo Traps config values 30-39 of 39:\n" + all[30] + "\n"));
        assertEquals("EvteTo Traps config values 39-39 of 39:\n" + all[39], TestServer.run("keeper_traps_config list 120"));
        assertEquals("Integer must not be less than 1, found 0", TestServer.run("keeper_traps_config list 0"));
    }

    @Test
    void setParsesByTheValueTypeAndRefusesWhatDoesNotFit() {
        // Booleans parse without regard to case, and the whole number 6 is accepted for a double
        // key.
        assertTrue(TestServer.run("keeper_traps_config set enableHighRes TRUE").startsWith("enableHighRes = true (Boolean)"));
        assertTrue(TrapConfig.enableHighRes);
        assertTrue(TestServer.run("keeper_traps_config set knockRadius 6").startsWith("knockRadius = 6.0 (Double)"));

        assertEquals("Could not set EvteTo Traps config enableHighRes: Expected true or false",
                TestServer.run("keeper_traps_config set enableHighRes maybe"));
        assertEquals("Could not set EvteTo Traps config knockUses: For input string: \"1.5\"",
                TestServer.run("keeper_traps_config set knockUses 1.5"));
        // Both failed sets left their fields as they were.
        assertTrue(TrapConfig.enableHighRes);
        assertEquals(5, TrapConfig.knockUses);
        TestServer.run("keeper_traps_config set enableHighRes false");
        TestServer.run("keeper_traps_config set knockRadius 5");
    }

    @Test
    void unknownKeysAndLowPermissionAreRefused() throws Exception {
        assertEquals("Unknown EvteTo Traps config key: nosuchkey", TestServer.run("keeper_traps_config get nosuchkey"));
        assertEquals("Could not set EvteTo Traps config nosuchkey: Unknown EvteTo Traps config key: nosuchkey",
                TestServer.run("keeper_traps_config set nosuchkey 1"));

        String before = Files.readString(configFile());
        // At permission level 1 the command is unknown, so field and file stay unchanged, while
        // level 2 is enough for get.
        assertTrue(TestServer.run("keeper_traps_config set knockUses 9", 1).startsWith("Unknown or incomplete command"));
        assertEquals(5, TrapConfig.knockUses);
        assertEquals(before, Files.readString(configFile()));
        assertEquals("knockUses = 5 (Integer)", TestServer.run("keeper_traps_config get knockUses", 2));
    }
}
