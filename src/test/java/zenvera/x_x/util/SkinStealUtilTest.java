/*
 * Tests skin stealing end to end against a local MojangApi HTTP server that serves PNGs from a
 * folder, with the x_x.profileApi and x_x.sessionApi system properties pointing the client at it.
 * The first test reaches the SkinChanger module through keys, clicks and typing. It then checks
 * each status text by its drawn colour, along with the saved file, the selected skin and the
 * picker's search. The second test feeds hand-built profile JSON to skinUrlOf.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import zenvera.x_x.ClientRun;
import zenvera.x_x.module.impl.SkinChangerModule;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xxlauncher.MojangApi;

class SkinStealUtilTest {
    @TempDir
    Path gameDir;
    private ClientRun run;

    /** How many times a frame draws a text in a colour. */
    private long drawn(String text, String colour) {
        // An empty colour matches any call holding " color ", so only the text counts.
        return run.render().stream().filter(call -> call.startsWith("text \"" + text + "\" ") && call.contains(" color " + colour)).count();
    }

    /** Ticks until the steal's callback has run on the client thread, then whether its status is drawn in that colour. */
    private boolean stealEndsWith(String status, String colour) throws InterruptedException {
        // The wait is at most 1000 rounds of 10 ms, about ten seconds; if the steal is still busy
        // then, the status is checked anyway.
        for (int i = 0; i < 1000 && SkinStealUtil.isBusy(); i++) {
            Thread.sleep(10);
            run.tick(1);
        }
        return drawn(status, colour) == 1;
    }

    @Test
    void aStolenSkinIsSavedSelectedAndPickableWhileUnknownOrEmptyNamesChangeNothing() throws Exception {
        Path skins = Files.createDirectories(gameDir.resolve("mojang_skins"));
        BufferedImage skin = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        // A marker pixel, so that the skin applied from the pack can be traced back to this file.
        skin.setRGB(8, 8, 0xFF123456);
        ImageIO.write(skin, "png", skins.resolve("Notch2.png").toFile());
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        HttpServer api = MojangApi.start(0, skins);
        String url = "http://localhost:" + api.getAddress().getPort();
        // Both APIs point at the local server before the client starts.
        System.setProperty("x_x.profileApi", url);
        System.setProperty("x_x.sessionApi", url);
        try {
            run = ClientRun.start(gameDir);
            // Right Shift pressed and released, then one tick, opens the menu whose Player tab and
            // SkinChanger entry (button 1) are clicked next.
            run.key(GLFW_KEY_RIGHT_SHIFT);
            run.release(GLFW_KEY_RIGHT_SHIFT);
            run.tick(1);
            run.click("Player", 0);
            run.click("SkinChanger", 1);
            SkinChangerModule skinChanger = SkinChangerModule.get();
            Path variants = gameDir.resolve("config/x_x/skins/skin_variants");

            run.click("Steal skin", 0);
            // An empty name fails at once with the red status colour.
            assertTrue(stealEndsWith("Enter a player name", "FFFF6B6B"));
            run.click("Enter player IGN\u2026", 0);
            run.type("Nobody!");
            run.click("Steal skin", 0);
            assertTrue(stealEndsWith("No player named Nobody", "FFFF6B6B"));
            assertFalse(skinChanger.isEnabled());
            // An unknown player leaves the module off and saves no file.
            assertFalse(Files.exists(variants.resolve("Nobody.png")));

            run.click("Nobody", 0);
            // The status above shows the field holds "Nobody" without the "!", so six backspaces
            // empty it.
            for (int i = 0; i < 6; i++) {
                run.key(GLFW_KEY_BACKSPACE);
            }
            run.type("Notch2");
            // Enter starts a steal, as the button does.
            run.key(GLFW_KEY_ENTER);
            assertTrue(stealEndsWith("Stole Notch2", "FF7DFFB2"));
            // The saved variant matches the served PNG byte for byte.
            assertArrayEquals(Files.readAllBytes(skins.resolve("Notch2.png")), Files.readAllBytes(variants.resolve("Notch2.png")));
            assertTrue(skinChanger.isEnabled());
            assertEquals("Notch2", skinChanger.getSelectedSkinId());
            assertEquals(0xFF123456, ImageIO.read(CustomSkins.getActivePackSkinPath().toFile()).getRGB(8, 8));

            run.click("Select skin", 0);
            // In the picker the selected row is drawn in FFF0A7B8, next to the vanilla default
            // row.
            assertEquals(1, drawn("Default (vanilla skin)", ""));
            assertEquals(1, drawn("Notch2", "FFF0A7B8"), "the selected row");
            run.click("Search skins...", 0);
            // Search keeps only rows whose name contains the typed text: "tch" keeps Notch2, and
            // "tchx" drops it too.
            run.type("tch");
            assertEquals(0, drawn("Default (vanilla skin)", ""));
            assertEquals(1, drawn("Notch2", "FFF0A7B8"));
            run.type("x");
            assertEquals(0, drawn("Notch2", "FFF0A7B8"));
        } finally {
            api.stop(0);
        }
    }

    private static String profile(String... properties) {
        return "{\"id\":\"0\",\"name\":\"Steve\",\"properties\":[" + String.join(",", properties) + "]}";
    }

    private static String property(String name, String json) {
        String value = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        return "{\"name\":\"" + name + "\",\"value\":\"" + value + "\",\"signature\":\"c2ln\"}";
    }

    @Test
    void theSkinUrlComesFromTheBase64TexturesPropertyAmongTheOthers() {
        String skinAndCape = "{\"timestamp\":1,\"textures\":{\"CAPE\":{\"url\":\"http://t/cape\"},"
                + "\"SKIN\":{\"url\":\"http://t/skin\",\"metadata\":{\"model\":\"slim\"}}}}";
        // The textures property is found among the other properties, and its SKIN url wins over
        // CAPE.
        assertEquals("http://t/skin", SkinStealUtil.skinUrlOf(profile(property("other", "{}"), property("textures", skinAndCape))));
        // A missing SKIN entry, a missing textures property or a missing properties array each
        // give null.
        assertNull(SkinStealUtil.skinUrlOf(profile(property("textures", "{\"textures\":{\"CAPE\":{\"url\":\"http://t/cape\"}}}"))));
        assertNull(SkinStealUtil.skinUrlOf(profile(property("other", "{}"))));
        assertNull(SkinStealUtil.skinUrlOf("{\"id\":\"0\",\"name\":\"Steve\"}"));
    }
}
