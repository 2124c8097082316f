/*
 * Checks what the render console command reports for a given viewer: texture, vertex count, alpha
 * and orientation for each drawn object, as indented lines under a header naming the object. drawn
 * picks out the indented lines under the header that starts or ends with a target text, and id
 * takes the entity number from command output so cart and jack entities can be matched. Tests
 * cover trap alpha per viewer and team, the cart and jack entities, the high_res item property,
 * texture choice by type, team and resolution, alpha rounding and quad orientation.
 */
package com.evteto.traps.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evteto.traps.TestServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ClientRenderTest {
    private static final String[] IDS = {"lava_trap", "lightning_trap", "poison_trap", "blaze_trap", "knock_trap", "alarm_trap"};
    private static final String T = "texture evteto_traps:textures/block/";
    private static final String F = "texture evteto_traps:textures/particle/";

    private static void console(String... lines) {
        for (String line : lines) {
            TestServer.run(line);
        }
    }

    private static String id(String output) {
        // Takes the first entity number found, with a trailing space so that entity 1 does not
        // also match entity 12.
        Matcher matcher = Pattern.compile("entity (\\d+)").matcher(output);
        assertTrue(matcher.find(), output);
        return "entity " + matcher.group(1) + " ";
    }

    private static String drawn(String frame, String target) {
        StringBuilder out = new StringBuilder();
        boolean in = false;
        for (String line : frame.split("\n")) {
            // A line without the two-space indent is a header and turns capture on only for the
            // target; indented lines under it are collected trimmed.
            if (!line.startsWith("  ")) {
                in = line.startsWith(target) || line.endsWith(target);
            } else if (in) {
                out.append(out.length() > 0 ? "\n" : "").append(line.trim());
            }
        }
        // Flame alpha is replaced by * so assertions do not depend on it.
        return out.toString().replaceAll("(flame\\.png: 64 vertices, alpha )\\d+", "$1*");
    }

    private static String seen(String viewer, String target) {
        return drawn(TestServer.run("render " + viewer), target);
    }

    @Test
    void trapsDrawForEachViewer() {
        console("player Rex 100 64 0 Red", "player Rae 99 64 0 Red", "player Bo 104 64 12 Blue", "player Nia 110 64 0",
                "use Rex evteto_traps:alarm_trap 100 64 5 east", "use Nia evteto_traps:knock_trap 110 63 5 up", "tick 1");
        String alarm = " at 100 64 5";
        String knock = " at 110 64 5";
        // Red owner Rex's alarm adds a red_flame overlay after its own quad, both topped toward
        // east.
        String red = ", top toward east\n" + F + "red_flame.png: 64 vertices, alpha *, top toward east";
        String frame = TestServer.run("render Rae");
        assertEquals(T + "alarm_trap_16.png: 16 vertices, alpha 255" + red, drawn(frame, alarm));
        // With placerOpacity at 1.0 and the other two opacities at 0.05, alpha is 255 for the
        // owner's team and 0.05 × 255 = 12.75, rounded to 13, for everyone else.
        assertEquals(T + "knock_trap_16.png: 16 vertices, alpha 13, top toward up", drawn(frame, knock));
        frame = TestServer.run("render Bo");
        assertEquals(T + "alarm_trap_16.png: 16 vertices, alpha 13" + red, drawn(frame, alarm));
        assertEquals(T + "knock_trap_16.png: 16 vertices, alpha 13, top toward up", drawn(frame, knock));
        frame = TestServer.run("render Nia");
        assertEquals(T + "alarm_trap_16.png: 16 vertices, alpha 13" + red, drawn(frame, alarm));
        assertEquals(T + "knock_trap_16.png: 16 vertices, alpha 255, top toward up", drawn(frame, knock));

        console("player Bo 102 64 5", "tick 1");
        // Bo's step beside the alarm triggers it, so even this Blue viewer now sees it at 255.
        assertEquals(T + "alarm_trap_16.png: 16 vertices, alpha 255" + red, seen("Bo", alarm));
    }

    @Test
    void cartDrawsItsBodyFurnaceAndHealth() {
        console("player Cole 203 64 0");
        String cart = id(TestServer.run("use Cole evteto_traps:cart_trap 200 63 3 up"));
        assertEquals("texture minecraft:textures/entity/minecart.png: 24 vertices, alpha 255, turned 90\n"
                + "block minecraft:furnace[facing=south] at -0.35 0.3 -0.35, scale 0.7\n"
                + "text \"120/120\" centred at 0 1.5 0, background alpha 63", seen("Cole", cart));

        // After Dan appears to the cart's north and 32 ticks pass, the cart has turned from 90 to
        // 270, its furnace from south to north, and its health text shows 20 lost.
        console("player Dan 200.5 64 -1", "tick 32");
        String[] rolling = seen("Cole", cart).split("\n");
        assertEquals("texture minecraft:textures/entity/minecart.png: 24 vertices, alpha 255, turned 270", rolling[0]);
        assertTrue(rolling[1].startsWith("block minecraft:furnace[facing=north] at "), rolling[1]);
        assertTrue(rolling[2].startsWith("text \"100/120\" centred at "), rolling[2]);
    }

    @Test
    void jackFacesItsPathAndMovesAlongTheLap() {
        console("player Jo 300 64 -5");
        // StartGameTime is set 71 below what m_46467_ returns now; the jack is then drawn as a
        // south-facing carved pumpkin at offset 2.5 0 0.05.
        long start = TestServer.level().m_46467_() - 71;
        String jack = id(TestServer.run("summon evteto_traps:moving_jack_block 300.5 64 0.5 {OriginX:300.5,OriginY:64,OriginZ:0.5,StartGameTime:" + start + "}"));
        assertEquals("block minecraft:carved_pumpkin[facing=south] at 2.5 0 0.05", seen("Jo", jack));
    }

    @Test
    void highResPropertyFollowsTheConfig() {
        // Each trap item's high_res property reads 1.0 with enableHighRes on and 0.0 with it off;
        // the finally block turns it off again.
        try {
            for (String on : new String[] {"true", "false"}) {
                console("keeper_traps_config set enableHighRes " + on);
                for (String id : IDS) {
                    assertEquals("evteto_traps:high_res of evteto_traps:" + id + " = " + (on.equals("true") ? "1.0" : "0.0"),
                            TestServer.run("property evteto_traps:" + id + " evteto_traps:high_res"));
                }
            }
        } finally {
            console("keeper_traps_config set enableHighRes false");
        }
    }

    @Test
    void texturesFollowTypeTeamAndResolution() {
        String[] teams = {" Blue", " Red", " Yellow", " Green", "", " Purple"};
        // Each trap's flame overlay follows its owner's team, with none for the teamless knock
        // trap owner and green for Purple.
        String[] flames = {"blue", "red", "yellow", "green", null, "green"};
        for (int i = 0; i < 6; i++) {
            console("player Tex" + i + " 403 64 " + 25 * i + teams[i], "use Tex" + i + " evteto_traps:" + IDS[i] + " 400 63 " + 25 * i + " up");
        }
        try {
            for (String res : new String[] {"512", "16"}) {
                console("keeper_traps_config set enableHighRes " + res.equals("512"));
                String frame = TestServer.run("render Tex4");
                for (int i = 0; i < 6; i++) {
                    // Texture names end in _512 with enableHighRes on and _16 with it off; the
                    // regex cuts every line after .png so only names are compared.
                    assertEquals(T + IDS[i] + "_" + res + ".png" + (flames[i] == null ? "" : "\n" + F + flames[i] + "_flame.png"),
                            drawn(frame, " at 400 64 " + 25 * i).replaceAll("(?m)\\.png:.*$", ".png"));
                }
            }
        } finally {
            console("keeper_traps_config set enableHighRes false");
        }
    }

    @Test
    void alphaIsRounded() {
        console("player Lia 600 64 0", "player Mo 605 64 0", "use Lia evteto_traps:poison_trap 600 63 5 up", "tick 1");
        String trap = " at 600 64 5";
        String line = T + "poison_trap_16.png: 16 vertices, alpha ";
        try {
            console("keeper_traps_config set otherPlayerOpacity 0.5");
            assertEquals(line + "255, top toward up", seen("Lia", trap));
            // 0.5 × 255 = 127.5 shows as 128, so alpha is rounded rather than cut, and at opacity
            // 0 the trap is not drawn at all.
            assertEquals(line + "128, top toward up", seen("Mo", trap));
            console("keeper_traps_config set otherPlayerOpacity 0");
            assertEquals("nothing drawn", seen("Mo", trap));
        } finally {
            console("keeper_traps_config set otherPlayerOpacity 0.05");
        }
    }

    @Test
    void trapQuadsPointTheirTopAlongTheFacing() {
        // Each alarm trap is placed in its own cell, 2 apart along z, with a different clicked
        // face, and must report its top toward that face.
        String[] faces = {"up", "down", "north", "south", "west", "east"};
        console("player Ori 500 64 20");
        for (int i = 0; i < 6; i++) {
            console("use Ori evteto_traps:alarm_trap 500 64 " + 2 * i + " " + faces[i]);
        }
        String frame = TestServer.run("render Ori");
        for (int i = 0; i < 6; i++) {
            assertEquals(T + "alarm_trap_16.png: 16 vertices, alpha 255, top toward " + faces[i], drawn(frame, " at 500 64 " + 2 * i));
        }
    }
}
