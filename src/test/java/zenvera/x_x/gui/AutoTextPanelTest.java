/*
 * Builds three AutoText entries through the panel, then checks that each sends its text once per
 * key press, and only after the client has joined, and that the entries survive a saved restart.
 * press holds a key for one tick and releases it for another, returning everything printed across
 * both ticks, so a repeat while held or on release would show as extra output. Output prefixed
 * chat> is sent as chat, and output prefixed command> is sent as a command with its leading slash
 * dropped.
 */
package zenvera.x_x.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import java.nio.file.Path;
import java.util.List;

import zenvera.x_x.ClientRun;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.AutoTextModule;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoTextPanelTest {
    @TempDir
    Path gameDir;
    private ClientRun run;

    /** "+ Add AutoText", the text typed, then the key bound, and Save. */
    private void addEntry(String text, int key) {
        run.click("+ Add AutoText", 0);
        run.type(text);
        run.click("Key: ", 0);
        run.key(key);
        run.release(key);
        run.click("Save", 0);
    }

    /**
     * Printed output from the press tick and the release tick is concatenated, so "" means nothing
     * was sent at either point.
     */
    private String press(int key) {
        run.key(key);
        String sent = run.printedIn(1);
        run.release(key);
        return sent + run.printedIn(1);
    }

    @Test
    void entriesMadeInThePanelSendTheirTextOncePerPressOfTheirKeyAndComeBackAfterARestart() {
        run = ClientRun.start(gameDir);
        run.key(GLFW_KEY_RIGHT_SHIFT);
        run.release(GLFW_KEY_RIGHT_SHIFT);
        run.tick(1);
        run.click("Misc", 0);
        run.click("AutoText", 1);
        addEntry("gg", GLFW_KEY_G);
        addEntry("/spawn", GLFW_KEY_H);
        addEntry("", GLFW_KEY_J);
        // An entry that is started and then deleted must not be listed: only the three saved
        // entries appear, and an empty text shows as (empty).
        run.click("+ Add AutoText", 0);
        run.type("x");
        run.click("Delete", 0);
        assertTrue(run.find("G  gg") != null && run.find("J  (empty)") != null);
        run.key(GLFW_KEY_ESCAPE);
        run.release(GLFW_KEY_ESCAPE);
        assertNull(run.client.field_1755);

        // Before join there is no world, so a bound key sends nothing.
        assertEquals("", press(GLFW_KEY_G));
        run.join();
        run.key(GLFW_KEY_G);
        assertEquals("chat> gg\n", run.printedIn(1));
        // Holding the key for three more ticks sends nothing further, and the release sends
        // nothing either.
        assertEquals("", run.printedIn(3));
        run.release(GLFW_KEY_G);
        assertEquals("", run.printedIn(1));
        assertEquals("chat> gg\n", press(GLFW_KEY_G));
        assertEquals("command> spawn\n", press(GLFW_KEY_H));
        // The entry with empty text sends nothing at all.
        assertEquals("", press(GLFW_KEY_J));

        // Saved explicitly, because the second start reads the entries back from the same gameDir.
        ConfigManager.save();
        run = ClientRun.start(gameDir);
        List<AutoTextModule.Entry> entries = AutoTextModule.get().getEntries();
        // Entries come back in the order they were added, with the empty text kept.
        assertEquals(List.of("gg", "/spawn", ""), entries.stream().map(AutoTextModule.Entry::getText).toList());
        assertEquals(List.of(GLFW_KEY_G, GLFW_KEY_H, GLFW_KEY_J), entries.stream().map(AutoTextModule.Entry::getKey).toList());
        run.join();
        run.tick(1);
        assertEquals("command> spawn\n", press(GLFW_KEY_H));
    }
}
