/*
 * Tests the Module base class: when switch callbacks run, silent switching, and reflective setting
 * collection. It also covers ColorSetting and StringSetting value rules. Recorder is a minimal
 * module whose onEnable and onDisable append the flag they observe, which shows whether the flag
 * changes before the callback.
 */
package zenvera.x_x.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.KeyHelper;

import org.junit.jupiter.api.Test;

class ModuleTest {
    /** A module in the house style, recording what its callbacks saw. */
    static final class Recorder extends Module {
        /**
         * Static, so collection skips it; it is absent from the expected names.
         */
        private static final BooleanSetting SHARED = new BooleanSetting("Shared", false);
        private final BooleanSetting first = new BooleanSetting("First", true);
        private final String notASetting = "x";
        /**
         * Setting subclasses still count, so this anonymous one is collected.
         */
        private final BooleanSetting anonymous = new BooleanSetting("Anonymous", false) {
            @Override
            public void setValue(boolean value) {
                super.setValue(value);
            }
        };
        private final NumberSetting last = new NumberSetting("Last", 1d, 0d, 2d, 0);
        final List<String> calls = new ArrayList<>();

        Recorder() {
            super("Recorder", Category.MISC, KeyHelper.KEY_NONE);
            // The test calls collectSettings a second time and expects no duplicates, so
            // collection must replace, not append.
            collectSettings();
        }

        @Override
        protected void onEnable() {
            calls.add("enable:" + isEnabled());
        }

        @Override
        protected void onDisable() {
            calls.add("disable:" + isEnabled());
        }
    }

    @Test
    void switchingRunsEachCallbackOnceWithTheFlagAlreadyChanged() {
        Recorder module = new Recorder();
        // Constructing a module registers it with ModuleManager.INSTANCE.
        assertTrue(ModuleManager.INSTANCE.getModules().contains(module));

        // toggle, enable, toggle, disable yields one enable and one disable, because enabling when
        // on and disabling when off do nothing. enable:true shows the flag is set before the
        // callback.
        module.toggle();
        module.enable();
        module.toggle();
        module.disable();
        assertEquals(List.of("enable:true", "disable:false"), module.calls);

        // Silent switching changes the flag without running either callback.
        module.setEnabledSilently(true);
        assertTrue(module.isEnabled());
        module.setEnabledSilently(false);
        assertEquals(2, module.calls.size());
    }

    @Test
    void collectSettingsFindsSettingFieldsInOrderOnce() {
        Recorder module = new Recorder();
        module.collectSettings();
        List<String> names = module.getSettings().stream().map(Setting::getName).toList();
        assertEquals(List.of("First", "Anonymous", "Last"), names);
    }

    @Test
    void colourKeepsItsAlphaAndHue() {
        ColorSetting colour = new ColorSetting("Color", new Color(255, 0, 0, 128));
        // Alpha 128 is 0x80, the top byte, so red at half alpha is 0x80FF0000.
        assertEquals(0x80FF0000, colour.getArgb());
        assertEquals(128, colour.getAlpha());
        assertEquals(0f, colour.getHue());
        assertEquals(1f, colour.getSaturation());

        colour.set(new Color(0, 0, 255, 16));
        assertEquals(0x100000FF, colour.getArgb());
        // Blue's hue is 240 of 360 degrees, or 2/3.
        assertEquals(2f / 3f, colour.getHue(), 1e-6);
    }

    @Test
    void stringsAreNeverNullAndKeepTheirLength() {
        // A null start value reads as "", and the limit of 5 cuts longer values to their first
        // five characters.
        StringSetting name = new StringSetting("Name", null, 5);
        assertEquals("", name.getValue());
        name.setValue("Technoblade");
        assertEquals("Techn", name.getValue());
        name.setValue(null);
        assertEquals("", name.getValue());
    }
}
