/*
 * Checks how config/x_x/settings.json is written and read. The first test changes settings of
 * every stored type through the GUI and the setters, closes the GUI to save, inspects the JSON and
 * then starts a new run to read it back. The second writes a file by hand with unknown modules,
 * wrong types, bad colours and out-of-range values and checks that the valid parts still load. The
 * JSON is keyed by module name, each entry holding enabled, key and one object per setting type
 * keyed by setting name.
 */
package zenvera.x_x.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.impl.FpsModule;
import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.module.impl.TotemDisplayModule;
import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.KeyCodeSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.KeyHelper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {
    @TempDir
    Path gameDir;

    @Test
    void closingTheGuiSavesEverySettingByTypeAndANewRunLoadsThem() throws IOException {
        ClientRun run = ClientRun.start(gameDir);
        // With no screen open the key goes to the key bindings, and the tick then runs the tick
        // listeners that open the click GUI.
        run.key(GLFW_KEY_RIGHT_SHIFT);
        run.tick(1);
        // A left click on the category opens its page, a left click on FPS turns the module on,
        // and a right click opens its settings panel.
        run.click("Hud", 0);
        run.click("FPS", 0);
        run.click("FPS", 1);
        // Clicking Key makes the panel wait for a key, so the F pressed next, sent to the open
        // screen, becomes the FPS binding.
        run.click("Key", 0);
        run.key(GLFW_KEY_F);
        Module fps = FpsModule.get();
        MixinMerge.<BooleanSetting>setting(fps, "Text Shadow").setValue(false);
        MixinMerge.<NumberSetting>setting(fps, "Scale").setValue(150);
        MixinMerge.<ColorSetting>setting(fps, "Color").set(new Color(0x11, 0x22, 0x33, 0x44));
        MixinMerge.<ModeSetting>setting(VisualRatioModule.get(), "Ratio").setMode("16:9");
        MixinMerge.<StringSetting>setting(NickHiderModule.get(), "Name").setValue("Nobody");
        MixinMerge.<KeyCodeSetting>setting(TotemDisplayModule.get(), "Display Key").setKey(KeyHelper.encodeMouse(1));
        // Escape closes the GUI, and that close is what writes the settings.json read below.
        run.key(GLFW_KEY_ESCAPE);

        JsonObject saved = JsonParser.parseString(Files.readString(gameDir.resolve("config/x_x/settings.json"))).getAsJsonObject();
        JsonObject fpsJson = saved.getAsJsonObject("FPS");
        assertTrue(fpsJson.get("enabled").getAsBoolean());
        assertEquals(GLFW_KEY_F, fpsJson.get("key").getAsInt());
        assertFalse(fpsJson.getAsJsonObject("boolean").get("Text Shadow").getAsBoolean());
        assertEquals(150, fpsJson.getAsJsonObject("number").get("Scale").getAsDouble());
        // Colours are saved as #AARRGGBB: alpha 0x44 comes first, then red 0x11, green 0x22 and
        // blue 0x33.
        assertEquals("#44112233", fpsJson.getAsJsonObject("color").get("Color").getAsString());
        assertEquals("16:9", saved.getAsJsonObject("VisualRatio").getAsJsonObject("mode").get("Ratio").getAsString());
        assertEquals("Nobody", saved.getAsJsonObject("NickHider").getAsJsonObject("string").get("Name").getAsString());
        // The mouse binding is stored as the int KeyHelper.encodeMouse gives, asserted here as
        // -101, under the keycode object.
        assertEquals(-101, saved.getAsJsonObject("TotemDisplay").getAsJsonObject("keycode").get("Display Key").getAsInt());
        // The GUI's own module is saved as disabled even though it was open until Escape.
        assertFalse(saved.getAsJsonObject("ClickGUI").get("enabled").getAsBoolean());

        ClientRun.start(gameDir);
        Module loaded = FpsModule.get();
        // A new instance shows that the values below come from the file and not from the earlier
        // run's objects.
        assertNotSame(fps, loaded);
        assertTrue(loaded.isEnabled());
        assertEquals(GLFW_KEY_F, loaded.getKey());
        assertFalse(MixinMerge.<BooleanSetting>setting(loaded, "Text Shadow").getValue());
        assertEquals(150, MixinMerge.<NumberSetting>setting(loaded, "Scale").getValue());
        // getArgb returns the same 0xAARRGGBB int that was written as #44112233.
        assertEquals(0x44112233, MixinMerge.<ColorSetting>setting(loaded, "Color").getArgb());
        assertEquals("16:9", MixinMerge.<ModeSetting>setting(VisualRatioModule.get(), "Ratio").getMode());
        assertEquals("Nobody", MixinMerge.<StringSetting>setting(NickHiderModule.get(), "Name").getValue());
        assertEquals(-101, MixinMerge.<KeyCodeSetting>setting(TotemDisplayModule.get(), "Display Key").getKey());
        assertFalse(ClickGuiModule.get().isEnabled());
    }

    @Test
    void aFileWithUnknownModulesBadColoursAndRetiredModesLoadsTheRest() throws IOException {
        Files.createDirectories(gameDir.resolve("config/x_x"));
        Files.writeString(gameDir.resolve("config/x_x/settings.json"), """
                {"Gone": {"enabled": true, "number": {"Scale": 1}},
                 "Clock": {"key": "F"},
                 "FPS": {"enabled": true, "color": {"Color": "#GG0000", "Background Color": "#FF0000", "Outline Color": "#123"},
                         "number": {"Scale": 900}},
                 "VisualRatio": {"mode": {"Ratio": "32:9"}, "boolean": {"UI": true}},
                 "TotemDisplay": {"number": {"Display Key": 82}},
                 "CustomEly": {"enabled": true},
                 "ClickGUI": {"enabled": true}}
                """);
        // Loading does not stop at a bad entry: the unknown Gone module is skipped, and the string
        // key given for Clock does not keep the other modules from loading.
        ClientRun.start(gameDir);
        Module fps = FpsModule.get();
        assertTrue(fps.isEnabled());
        // #GG0000 is not hex and #123 has too few digits, so both end up white, while the
        // six-digit #FF0000 loads with full alpha as 0xFFFF0000.
        assertEquals(Color.WHITE, MixinMerge.<ColorSetting>setting(fps, "Color").getColor());
        assertEquals(0xFFFF0000, MixinMerge.<ColorSetting>setting(fps, "Background Color").getArgb());
        assertEquals(Color.WHITE, MixinMerge.<ColorSetting>setting(fps, "Outline Color").getColor());
        // A Scale of 900 in the file comes back as 200.
        assertEquals(200, MixinMerge.<NumberSetting>setting(fps, "Scale").getValue());
        ModeSetting ratio = MixinMerge.setting(VisualRatioModule.get(), "Ratio");
        // 32:9 is not among the modes, so Ratio ends at 4:3 and the value is not added to the
        // list; the UI boolean beside it still loads.
        assertEquals("4:3", ratio.getMode());
        assertFalse(ratio.getModes().contains("32:9"));
        assertTrue(MixinMerge.<BooleanSetting>setting(VisualRatioModule.get(), "UI").getValue());
        // A key stored under number rather than keycode is still read: 82 is GLFW_KEY_R.
        assertEquals(GLFW_KEY_R, MixinMerge.<KeyCodeSetting>setting(TotemDisplayModule.get(), "Display Key").getKey());
        // The CustomEly entry's enabled flag is applied to NoElyModule.
        assertTrue(zenvera.x_x.module.impl.NoElyModule.get().isEnabled());
        // An enabled ClickGUI entry in the file still loads as disabled.
        assertFalse(ClickGuiModule.get().isEnabled());
    }
}
