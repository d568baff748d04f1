/*
 * Exercises the click GUI end to end on a client started fresh for each test. It covers opening
 * with Right Shift, category tabs that show only their own modules' cards, settings pages, and
 * each editor type: toggle, slider, colour picker, mode cycler, text field and key binder. The
 * helpers locate widgets by their drawn labels through run.find and run.render, so the tests
 * depend on the exact text and geometry of the render calls. track reads a slider's track from its
 * fill call, and slide presses, drags and releases at a fraction of the track's width. The last
 * test drags the FPS HUD text and scales it by its corner while the GUI is open.
 */
package zenvera.x_x.gui;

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
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.impl.FpsModule;
import zenvera.x_x.module.impl.HandTransformModule;
import zenvera.x_x.module.impl.TotemDisplayModule;
import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.KeyCodeSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.KeyHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClickGuiScreenTest {
    @TempDir
    Path gameDir;
    private ClientRun run;

    @BeforeEach
    void start() {
        run = ClientRun.start(gameDir);
    }

    /** Right Shift on a tick, as a user opens the GUI. */
    private void openGui() {
        run.key(GLFW_KEY_RIGHT_SHIFT);
        run.release(GLFW_KEY_RIGHT_SHIFT);
        run.tick(1);
        assertInstanceOf(ClickGuiScreen.class, run.client.field_1755);
    }

    /** Opens a module's settings from its card. */
    private void openSettings(String category, String module) {
        run.click(category, 0);
        run.click(module, 1);
        assertNotNull(run.find("< Back"));
    }

    /** The track under a slider's label: its left x, width and y. */
    private int[] track(String label) {
        int[] at = run.find(label);
        Pattern fill = Pattern.compile("fill " + at[0] + "," + (at[1] + 11) + " to (\\d+),\\d+ color FF2C2C30");
        for (String call : run.render()) {
            Matcher m = fill.matcher(call);
            if (m.matches()) {
                return new int[] {at[0], Integer.parseInt(m.group(1)) - at[0], at[1] + 12};
            }
        }
        // Fails the test when no fill matches, for example if the label text or the track colour
        // changed.
        throw new AssertionError("no track under " + label);
    }

    /** Presses a slider at a share of its track. */
    private void slide(String label, double share) {
        int[] track = track(label);
        run.click(track[0], track[2], 0);
        run.drag(track[0] + (int) (track[1] * share), track[2]);
        run.unclick(track[0] + (int) (track[1] * share), track[2]);
    }

    @Test
    void theOpenKeyShowsCardsByCategoryWhoseSettingsEachEditorChanges() {
        // The GUI opens on the ClickGUI module's own category, so its card shows and the Hud cards
        // do not; VisualRatio lives under Misc.
        openGui();
        assertNotNull(run.find("ClickGUI"));
        assertNull(run.find("FPS"));
        run.click("Hud", 0);
        assertNotNull(run.find("FPS"));
        assertNull(run.find("ClickGUI"));
        assertNull(run.find("VisualRatio"));

        FpsModule fps = FpsModule.get();
        run.click("FPS", 0);
        assertTrue(fps.isEnabled());
        run.click("FPS", 0);
        assertFalse(fps.isEnabled());

        // Neither X nor Background Color is listed as a row at first; Background Color appears
        // only once Background is switched on.
        run.click("FPS", 1);
        assertNull(run.find("X"));
        assertNull(run.find("Background Color"));
        run.click("Text Shadow", 0);
        assertFalse(MixinMerge.<BooleanSetting>setting(fps, "Text Shadow").getValue());
        run.click("Background", 0);
        assertNotNull(run.find("Background Color"));

        // Scale runs from 50 to 200 and snaps to whole numbers: 0.3 of the track gives about 50 +
        // 0.3 × 150 = 95, within one of that because of pixel rounding, and the label shows the
        // integer value.
        slide("Scale: 100", 0.3);
        double scale = MixinMerge.<NumberSetting>setting(fps, "Scale").getValue();
        assertEquals(Math.round(50 + 0.3 * 150), scale, 1.0);
        assertEquals(Math.rint(scale), scale);
        assertNotNull(run.find("Scale: " + (int) scale));

        // Starting from saturation 0, half alpha gives 0x80 and full saturation at hue 0 gives
        // FF0000, so the packed ARGB value is 0x80FF0000.
        run.click("Color", 0);
        slide("Alpha: 255", 0.5);
        slide("Saturation: 0", 1.0);
        assertEquals(0x80FF0000, MixinMerge.<ColorSetting>setting(fps, "Color").getArgb());

        run.click("< Back", 0);
        openSettings("Misc", "VisualRatio");
        VisualRatioModule ratio = VisualRatioModule.get();
        assertNull(run.find("Resolution"));
        // A left click cycles the mode forward (4:3 to 5:4) and a right click cycles it back;
        // stepping back past 4:3 wraps to Custom, which is what reveals the Resolution field.
        run.click("< 4:3 >", 0);
        assertEquals("5:4", MixinMerge.<ModeSetting>setting(ratio, "Ratio").getMode());
        run.click("< 5:4 >", 1);
        run.click("< 4:3 >", 1);
        assertEquals("Custom", MixinMerge.<ModeSetting>setting(ratio, "Ratio").getMode());
        run.click("Resolution", 0);
        // Four backspaces remove the last four characters of the default value, leaving 1440x
        // before 900 is typed.
        for (int i = 0; i < 4; i++) {
            run.key(GLFW_KEY_BACKSPACE);
        }
        run.type("900");
        StringSetting resolution = MixinMerge.setting(ratio, "Resolution");
        assertEquals("1440x900", resolution.getValue());
        // The field stops accepting input at 32 characters, however much is typed.
        run.type("0".repeat(40));
        assertEquals(32, resolution.getValue().length());

        // The first Escape is handled inside the screen, which stays open; the second closes it
        // and switches the ClickGUI module off.
        run.key(GLFW_KEY_ESCAPE);
        assertNotNull(run.client.field_1755);
        run.key(GLFW_KEY_ESCAPE);
        assertNull(run.client.field_1755);
        assertFalse(ClickGuiModule.get().isEnabled());
        openGui();
        // While the GUI is open, pressing Right Shift closes it on the press alone, with no tick
        // needed.
        run.key(GLFW_KEY_RIGHT_SHIFT);
        assertNull(run.client.field_1755);
        openGui();
    }

    @Test
    void aModuleWithAPanelShowsItBesideItsSettingsAndThePanelTakesKeysFirst() throws IOException {
        openGui();
        openSettings("Player", "CustomLP");
        // The panel is positioned relative to the Prefix row: its 330×30 header starts 10 px left
        // of the row and 31 px above it, and the title is inset by 10,11.
        int[] prefix = run.find("Prefix");
        int x = prefix[0] - 10;
        int y = prefix[1] - 31;
        List<String> frame = run.render();
        assertTrue(frame.contains("fill " + x + "," + y + " to " + (x + 330) + "," + (y + 30) + " color FF28282C"));
        assertTrue(frame.contains("text \"CustomLP\" at " + (x + 10) + "," + (y + 11) + " color FFFFFFFF"));
        int[] hint = run.find("Enter prefix...");
        run.click(hint[0], hint[1], 0);
        run.type("&aHi");
        // The panel's text field takes the first Escape, so the screen stays open and the typed
        // prefix is already stored; the second Escape closes the screen and writes settings.json.
        run.key(GLFW_KEY_ESCAPE);
        assertEquals("&aHi", zenvera.x_x.module.impl.CustomLPModule.get().getPrefix());
        assertNotNull(run.client.field_1755);
        run.key(GLFW_KEY_ESCAPE);
        assertNull(run.client.field_1755);
        assertTrue(Files.readString(gameDir.resolve("config/x_x/settings.json")).contains("aHi\""));
    }

    @Test
    void numbersSnapToTheirStepAndShowTheirDecimals() {
        openGui();
        openSettings("Viewmodel", "HandTransform");
        assertNotNull(run.find("Hand X: 0.0"));
        slide("Hand X: 0.0", 0.123);
        NumberSetting handX = MixinMerge.setting(HandTransformModule.get(), "Hand X");
        // Hand X snaps to steps of 0.1 and its label shows one decimal; Locale.ROOT keeps the
        // decimal separator a dot whatever the default locale is.
        assertEquals(Math.round(handX.getValue() * 10) / 10.0, handX.getValue());
        String label = String.format(Locale.ROOT, "Hand X: %.1f", handX.getValue());
        assertNotNull(run.find(label));
        // Dragging to twice the track width clamps the value at its maximum of 10.0.
        slide(label, 2.0);
        assertEquals(10.0, handX.getValue());

        run.click("< Back", 0);
        run.click("ViewmodelChanger", 1);
        // Pos X has a finer step, so its label shows two decimals even at its default.
        assertNotNull(run.find("Pos X: 0.00"));
    }

    @Test
    void theKeyRowBindsAKeyThatTogglesItsModuleOncePerPress() {
        openGui();
        openSettings("Hud", "FPS");
        FpsModule fps = FpsModule.get();
        // While the Key row waits for input, the press that binds F must not also toggle the
        // module, even over three ticks.
        run.click("Key", 0);
        assertNotNull(run.find("Press a key..."));
        run.key(GLFW_KEY_F);
        assertEquals(GLFW_KEY_F, fps.getKey());
        assertNotNull(run.find("F"));
        run.tick(3);
        assertFalse(fps.isEnabled());

        // Escape closes the screen while F is still held; releasing F and ticking first makes the
        // next press a fresh one.
        run.key(GLFW_KEY_ESCAPE);
        run.release(GLFW_KEY_F);
        run.tick(1);
        // One press toggles the module once, however many ticks it is held; the next press toggles
        // it back.
        run.key(GLFW_KEY_F);
        run.tick(3);
        assertTrue(fps.isEnabled());
        run.release(GLFW_KEY_F);
        run.tick(1);
        run.key(GLFW_KEY_F);
        run.tick(1);
        run.release(GLFW_KEY_F);
        assertFalse(fps.isEnabled());

        openGui();
        openSettings("Hud", "FPS");
        run.click("Key", 0);
        // A mouse click while the row is waiting binds that button: button 3 is stored through
        // KeyHelper.encodeMouse and labelled Mouse Button 4, counting from 1.
        run.click(1, 1, 3);
        assertEquals(KeyHelper.encodeMouse(3), fps.getKey());
        assertNotNull(run.find("Mouse Button 4"));
        // Escape while the row is waiting clears the binding to KEY_NONE and does not close the
        // screen.
        run.click("Key", 0);
        run.key(GLFW_KEY_ESCAPE);
        assertEquals(KeyHelper.KEY_NONE, fps.getKey());
        assertNotNull(run.find("None"));
        assertNotNull(run.client.field_1755);

        run.click("< Back", 0);
        openSettings("Misc", "TotemDisplay");
        // KeyCodeSetting rows capture keys the same way, and Delete clears the binding.
        run.click("Display Key", 0);
        run.key(GLFW_KEY_R);
        assertEquals(GLFW_KEY_R, MixinMerge.<KeyCodeSetting>setting(TotemDisplayModule.get(), "Display Key").getKey());
        run.click("Display Key", 0);
        run.key(GLFW_KEY_DELETE);
        assertEquals(KeyHelper.KEY_NONE, MixinMerge.<KeyCodeSetting>setting(TotemDisplayModule.get(), "Display Key").getKey());
    }

    @Test
    void withTheGuiOpenTheFpsTextDragsAndItsCornerScalesWithinLimits() {
        // The client joins and reports 60 fps, with the module enabled, so its text is drawn at
        // the default x of 6.
        run.join();
        run.client.setCurrentFps(60);
        Module fps = FpsModule.get();
        fps.enable();
        openGui();
        int[] text = run.find("FPS: 60");
        assertEquals(6, text[0]);
        // Pressing 3 px inside the text and dragging by (100, 50) moves the stored X and Y by the
        // same amounts, to 106 and 56, and the text is redrawn there.
        run.click(text[0] + 3, text[1] + 3, 0);
        run.drag(text[0] + 103, text[1] + 53);
        run.unclick(text[0] + 103, text[1] + 53);
        assertEquals(106, MixinMerge.<NumberSetting>setting(fps, "X").getValue());
        assertEquals(56, MixinMerge.<NumberSetting>setting(fps, "Y").getValue());
        assertEquals(106, run.find("FPS: 60")[0]);

        NumberSetting scale = MixinMerge.setting(fps, "Scale");
        // The press at +42,+9 from the text origin hits the scaling corner at scale 100; dragging
        // the corner to twice that offset gives 200, the maximum, and dragging much further does
        // not exceed it.
        run.click(106 + 42, 56 + 9, 0);
        run.drag(106 + 84, 56 + 18);
        assertEquals(200, scale.getValue());
        run.drag(900, 500);
        assertEquals(200, scale.getValue());
        // Dragging the corner almost onto the origin clamps the scale at its minimum of 50.
        run.drag(107, 57);
        assertEquals(50, scale.getValue());
        // After the release, further drags change nothing, and X has stayed put throughout the
        // scaling.
        run.unclick(107, 57);
        run.drag(300, 300);
        assertEquals(50, scale.getValue());
        assertEquals(106, MixinMerge.<NumberSetting>setting(fps, "X").getValue());
    }
}
