/*
 * Checks that the armour HUD reports the same rectangle it actually draws, and that a projection
 * mixin widens the aspect width to the chosen ratio. drawnItems renders one frame through
 * ClientRun, keeps only the item-draw records and folds them into one bounding box. The first test
 * compares that box with getHudBounds three times: unstretched, with VisualRatio's UI stretch, and
 * after a drag in the click GUI. The second test calls the mixin's handler by name through
 * MixinMerge and reads the width it answers for each ratio setting.
 */
package zenvera.x_x.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.VisualRatioProjectionMixin;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.HudBounds;

import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ArmorHudModuleTest {
    /**
     * One item-draw record from the render log: group 1 is the item id, groups 2–3 the top-left
     * corner and groups 4–5 the bottom-right corner, each of which may be negative.
     */
    private static final Pattern ITEM = Pattern.compile("item (\\S+) at (-?\\d+),(-?\\d+) to (-?\\d+),(-?\\d+)");

    @TempDir
    Path gameDir;
    private ClientRun run;

    @BeforeEach
    void start() {
        // Each test starts its own client, rooted in its own temporary game directory.
        run = ClientRun.start(gameDir);
    }

    /** The rectangle around the items of a HUD frame, and their names. */
    private HudBounds drawnItems(List<String> names) {
        // Opposite extremes, so the first matching record replaces all four edges; both callers
        // render frames that draw at least one item.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (String call : run.render()) {
            Matcher m = ITEM.matcher(call);
            if (m.matches()) {
                // Names are appended in draw order, so the caller's list comparison also checks
                // that the helmet is drawn before the boots.
                names.add(m.group(1));
                left = Math.min(left, Integer.parseInt(m.group(2)));
                top = Math.min(top, Integer.parseInt(m.group(3)));
                right = Math.max(right, Integer.parseInt(m.group(4)));
                bottom = Math.max(bottom, Integer.parseInt(m.group(5)));
            }
        }
        // Turns the edges into x, y, width and height, the form HudBounds equality is compared in.
        return new HudBounds(left, top, right - left, bottom - top);
    }

    @Test
    void theArmourHudsBoundsAreWhereItDrawsTheWornArmourWithAndWithoutTheUiStretch() {
        // The client joins before field_1724 is used to equip the player.
        run.join();
        run.client.field_1724.method_5673(class_1304.field_6169, new class_1799(new class_1792(new class_2960("diamond_helmet"))));
        run.client.field_1724.method_5673(class_1304.field_6166, new class_1799(new class_1792(new class_2960("iron_boots"))));
        ArmorHudModule armorHud = ArmorHudModule.get();
        armorHud.enable();
        // The unstretched frame is drawn from this X; once the UI stretch is on, the same setting
        // draws at x 373.
        MixinMerge.<NumberSetting>setting(armorHud, "X").setValue(400);
        // With empty slots hidden, only the two worn pieces are drawn, so names holds exactly two
        // ids.
        MixinMerge.<BooleanSetting>setting(armorHud, "Show Empty Slots").setValue(false);
        List<String> names = new java.util.ArrayList<>();
        HudBounds drawn = drawnItems(names);
        assertEquals(List.of("minecraft:diamond_helmet", "minecraft:iron_boots"), names);
        assertEquals(drawn, armorHud.getHudBounds());

        VisualRatioModule.get().enable();
        // With the UI option on, HUD positions are stretched, and getHudBounds must report the
        // stretched rectangle rather than the raw settings.
        MixinMerge.<BooleanSetting>setting(VisualRatioModule.get(), "UI").setValue(true);
        drawn = drawnItems(new java.util.ArrayList<>());
        assertEquals(373, drawn.x());
        assertEquals(drawn, armorHud.getHudBounds());

        // Right shift opens the click GUI; the tick handles the key and the render lays the screen
        // out before any mouse events arrive.
        run.key(GLFW.GLFW_KEY_RIGHT_SHIFT);
        run.tick(1);
        run.render();
        // Pressing 5 px inside the drawn box and dragging 20 px to the right must move both the
        // drawn items and the reported bounds by exactly 20, in stretched coordinates.
        run.click(drawn.x() + 5, drawn.y() + 5, 0);
        run.drag(drawn.x() + 25, drawn.y() + 5);
        assertEquals(drawn.x() + 20, drawnItems(new java.util.ArrayList<>()).x());
        assertEquals(drawn.x() + 20, armorHud.getHudBounds().x());
    }

    @Test
    void theProjectionIsWidenedToTheChosenRatio() {
        VisualRatioModule visualRatio = VisualRatioModule.get();
        VisualRatioProjectionMixin mixin = new VisualRatioProjectionMixin();
        String handler = "x_x$overrideProjectionAspectWidth";
        // The handler is invoked directly, as its injection would be; with VisualRatio off it
        // answers 1920.
        assertEquals(1920, MixinMerge.call(mixin, handler, run.client.method_22683()));
        visualRatio.enable();
        // The answers fit a window 1080 high: 1080 × 4/3 = 1440 for the default, 1080 × 21/9 =
        // 2520 and 1080 × 1280/1024 = 1350.
        assertEquals(1440, MixinMerge.call(mixin, handler, run.client.method_22683()));
        MixinMerge.<ModeSetting>setting(visualRatio, "Ratio").setMode("21:9");
        assertEquals(2520, MixinMerge.call(mixin, handler, run.client.method_22683()));
        MixinMerge.<ModeSetting>setting(visualRatio, "Ratio").setMode("Custom");
        MixinMerge.<StringSetting>setting(visualRatio, "Resolution").setValue("1280:1024");
        assertEquals(1350, MixinMerge.call(mixin, handler, run.client.method_22683()));
        MixinMerge.<StringSetting>setting(visualRatio, "Resolution").setValue("wide");
        // A custom resolution that does not parse falls back to the same width as the default
        // ratio.
        assertEquals(1440, MixinMerge.call(mixin, handler, run.client.method_22683()));
    }
}
