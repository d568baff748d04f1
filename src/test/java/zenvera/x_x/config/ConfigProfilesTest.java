/*
 * Drives the config profile panel through the click GUI and the ConfigProfilesModule methods.
 * Saving a profile writes settings.json and three other JSON files into profiles/<name>, loading
 * one restores them, and renaming and deleting change the listed and active profile. Bad names and
 * a profile missing a file are refused, and the GUI must still close and reopen afterwards.
 */
package zenvera.x_x.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonParser;

import zenvera.x_x.ClientRun;
import zenvera.x_x.gui.ClickGuiScreen;
import zenvera.x_x.module.impl.ConfigProfilesModule;
import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.module.impl.FpsModule;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigProfilesTest {
    @TempDir
    Path gameDir;

    /**
     * Opens the click GUI as a player does, pressing and releasing Right Shift and then ticking,
     * and fails unless the screen is a ClickGuiScreen.
     */
    private static void openGui(ClientRun run) {
        run.key(GLFW_KEY_RIGHT_SHIFT);
        run.release(GLFW_KEY_RIGHT_SHIFT);
        run.tick(1);
        assertInstanceOf(ClickGuiScreen.class, run.client.field_1755);
    }

    @Test
    void aProfileSavedInThePanelLoadsBackItsSettingsAndFilesIsRenamedAndDeletedAndTheGuiStillCloses() throws IOException {
        ClientRun run = ClientRun.start(gameDir);
        FpsModule.get().enable();
        openGui(run);
        // A right click opens the ConfigProfiles panel; the clicks below hit its name field and
        // buttons by their drawn text.
        run.click("ConfigProfiles", 1);
        run.click("New profile name...", 0);
        run.type("pvp");
        run.click("Save new profile", 0);
        assertNotNull(run.find("Saved pvp"));
        Path profile = gameDir.resolve("config/x_x/profiles/pvp");
        for (String file : List.of("settings.json", "item_switch.json", "drop_settings.json", "armor_changer.json")) {
            assertTrue(Files.isRegularFile(profile.resolve(file)), file);
        }

        FpsModule.get().disable();
        // Both changes come after the save, so the load must bring back FPS enabled and the drop
        // scale of 10 stored in the profile.
        DropSettingsModule.get().setScaleInt(50);
        run.click("pvp", 0);
        run.click("Load pvp", 0);
        assertNotNull(run.find("Loaded pvp"));
        assertTrue(FpsModule.get().isEnabled());
        assertEquals(10, DropSettingsModule.get().getScaleInt());

        int[] load = run.find("Load pvp");
        // Clicks the field drawn 16 pixels above the load button; three backspaces, one per letter
        // of pvp, clear it before duel is typed.
        run.click(load[0], load[1] - 16, 0);
        for (int i = 0; i < 3; i++) {
            run.key(GLFW_KEY_BACKSPACE);
        }
        run.type("duel");
        run.click("Rename profile", 0);
        // The rename both moves the profile and keeps it as the active one.
        assertEquals(List.of("duel"), ConfigProfilesModule.get().listProfiles());
        assertEquals("duel", ConfigProfilesModule.get().getActiveProfile());
        run.click("Delete profile", 0);
        assertNotNull(run.find("Deleted duel"));
        assertEquals(List.of(), ConfigProfilesModule.get().listProfiles());

        // Saving with the field left empty is refused with a prompt; café then fails with Save
        // failed because é is not accepted in a name.
        run.click("New profile name...", 0);
        run.click("Save new profile", 0);
        assertNotNull(run.find("Enter a profile name"));
        run.type("café");
        run.click("Save new profile", 0);
        assertNotNull(run.find("Save failed"));
        FpsModule.get().disable();
        // After two presses of Escape no screen is left, and the close saves settings.json, which
        // then holds FPS as disabled, its state at closing.
        run.key(GLFW_KEY_ESCAPE);
        run.key(GLFW_KEY_ESCAPE);
        assertNull(run.client.field_1755);
        String saved = Files.readString(gameDir.resolve("config/x_x/settings.json"));
        assertFalse(JsonParser.parseString(saved).getAsJsonObject().getAsJsonObject("FPS").get("enabled").getAsBoolean());
        openGui(run);
        // With the GUI open, Right Shift goes to the screen and closes it; opening again checks
        // the GUI still opens after that.
        run.key(GLFW_KEY_RIGHT_SHIFT);
        assertNull(run.client.field_1755);
        openGui(run);
    }

    @Test
    void namesOutsideLettersDigitsSpaceDashAndUnderscoreOrPast32AreRefusedAndAProfileMissingAFileDoesNotLoad() throws IOException {
        ClientRun.start(gameDir);
        ConfigProfilesModule profiles = ConfigProfilesModule.get();
        // A slash and a 33-character name are refused; surrounding spaces are trimmed, so the
        // first saved profile lists as my set_1.
        assertFalse(profiles.saveProfile("a/b"));
        assertFalse(profiles.saveProfile("x".repeat(33)));
        assertTrue(profiles.saveProfile(" my set_1 "));
        assertTrue(profiles.saveProfile("other"));
        assertEquals(List.of("my set_1", "other"), profiles.listProfiles());
        // Renaming onto a name already taken fails.
        assertFalse(profiles.renameProfile("other", "my set_1"));
        assertFalse(profiles.loadProfile("missing"));
        // A profile missing one of its files does not load, while the complete one still does.
        Files.delete(gameDir.resolve("config/x_x/profiles/other/drop_settings.json"));
        assertFalse(profiles.loadProfile("other"));
        assertTrue(profiles.loadProfile("my set_1"));
    }
}
