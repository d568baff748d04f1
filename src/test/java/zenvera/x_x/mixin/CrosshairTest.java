/*
 * Checks custom crosshairs, painted and saved in a running client's settings panel or written as
 * JSON into CustomCrosshairs' directory, and how InGameHudCrosshairMixin draws them. Each draw
 * goes through the mixin's x_x$drawCrosshairOrCustom redirect onto a recording class_332. Its
 * calls list shows fills for a custom design and a texture draw for the vanilla sprite. The first
 * test also covers the vanilla options Center and NoAnimation. The second checks that the chosen
 * design survives a save and restart and is cleared when its file is deleted.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.util.CustomCrosshairs;

import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class CrosshairTest {
    private static final class_2960 ICONS = new class_2960("textures/gui/icons.png");
    /**
     * Matches the editor's one fill in colour FF1A1520, taken as the grid's centre cell; the
     * groups are its left, top and right edges.
     */
    private static final Pattern CENTRE_CELL = Pattern.compile("fill (\\d+),(\\d+) to (\\d+),\\d+ color FF1A1520");

    @TempDir
    Path gameDir;
    private final class_329 hud = MixinMerge.create(class_329.class, InGameHudCrosshairMixin.class);

    /** InGameHud.renderCrosshair's draw of the crosshair sprite at (x, y), through the mixin's redirect: the calls made. */
    private List<String> crosshair(int x, int y) {
        class_332 context = new class_332();
        // After the texture come x, y, u, v, width and height, here the 15 by 15 sprite at uv 0,0,
        // as the cooldown-bar draw below bears out.
        MixinMerge.call(hud, "x_x$drawCrosshairOrCustom", context, ICONS, x, y, 0, 0, 15, 15);
        return context.calls();
    }

    /** Paints editor cells, as offsets from the grid's centre cell, with one press dragged across them. */
    private static void paint(ClientRun run, int[][] cells) {
        Matcher centre = run.render().stream().map(CENTRE_CELL::matcher).filter(Matcher::matches).findFirst().orElseThrow();
        // The cell size is the centre fill's width, and adding half of it aims at the cell's
        // middle; with a fill from 100 to 110, cell is 10 and offset (-1, 0) lands at x 95.
        int cell = Integer.parseInt(centre.group(3)) - Integer.parseInt(centre.group(1));
        int x = Integer.parseInt(centre.group(1)) + cell / 2;
        int y = Integer.parseInt(centre.group(2)) + cell / 2;
        // The press starts on the first listed cell, and the drag visits every cell, the first
        // again included, before the release at the centre.
        run.click(x + cells[0][0] * cell, y + cells[0][1] * cell, 0);
        for (int[] at : cells) {
            run.drag(x + at[0] * cell, y + at[1] * cell);
        }
        run.unclick(x, y);
    }

    @Test
    void aDesignPaintedAndSavedInThePanelIsDrawnInsteadOfVanillasAtItsSizeWithItsOutline() {
        ClientRun run = ClientRun.start(gameDir);
        run.key(GLFW_KEY_RIGHT_SHIFT);
        run.tick(1);
        run.click("Hud", 0);
        run.click("Crosshair", 0);
        run.click("Crosshair", 1);
        run.click("Draw crosshair", 0);
        // The centre and its four neighbours, a plus.
        paint(run, new int[][] {{-1, 0}, {0, 0}, {1, 0}, {0, -1}, {0, 1}});
        run.click("Name your crosshair...", 0);
        run.type("Plus");
        run.click("Save", 0);
        // The saved name shows lower-cased as the design id.
        assertNotNull(run.find("Design: plus"));
        // A right click steps the design on, wrapping from plus to Vanilla and back.
        run.click("Design: plus", 1);
        assertNotNull(run.find("Design: Vanilla"));
        run.click("Design: Vanilla", 1);
        assertEquals(List.of("Vanilla", "plus"), CrosshairModule.get().getDesignSetting().getModes());

        // At size 1 each cell is one pixel, centred on the sprite's middle: 472 + 7 = 479 and 262
        // + 7 = 269. Both lists are sorted, so draw order is not checked.
        assertEquals(List.of("fill 478,269 to 479,270 color FFFFFFFF", "fill 479,269 to 480,270 color FFFFFFFF",
                "fill 480,269 to 481,270 color FFFFFFFF", "fill 479,268 to 480,269 color FFFFFFFF",
                "fill 479,270 to 480,271 color FFFFFFFF").stream().sorted().toList(), crosshair(472, 262).stream().sorted().toList());
        int[] size = run.find("Size: 1");
        // Clicking 45 pixels right of the label moves the slider to size 2.
        run.click(size[0] + 45, size[1] + 4, 0);
        run.unclick(size[0] + 45, size[1] + 4);
        run.click("Outline", 0);
        List<String> drawn = crosshair(472, 262);
        // Five 2-pixel cells and five black fills one pixel wider on every side make ten; the
        // first is the top cell's outline, (479,267)-(481,269) grown to (478,266)-(482,270).
        assertEquals(10, drawn.size());
        assertEquals("fill 478,266 to 482,270 color FF000000", drawn.get(0));
        assertTrue(drawn.contains("fill 477,269 to 479,271 color FFFFFFFF"), drawn.toString());

        run.click("Use vanilla", 0);
        run.click("Size: 2", 0); // the slider's left end: size 1
        run.click("Center", 0);
        // With Center on, the sprite is placed at 473,263 whatever x and y are passed.
        assertEquals(List.of("texture minecraft:textures/gui/icons.png uv 0,0 at 473,263 to 488,278"), crosshair(0, 0));
        class_332 context = new class_332();
        MixinMerge.call(hud, "x_x$drawCrosshairOrCustom", context, ICONS, 0, 0, 52, 94, 5, 4); // the cooldown bar's fill
        // Center moves this smaller draw as well, to 472,279.
        assertEquals(List.of("texture minecraft:textures/gui/icons.png uv 52,94 at 472,279 to 477,283"), context.calls());
        run.click("NoAnimation", 0);
        // The blend hook tints the crosshair, here to a red channel of 0.76; the reset hook at the
        // end of method_1736 sets it back to 1.0, so draws after the crosshair are not tinted.
        MixinMerge.call(hud, "x_x$crosshairBlendFunc", GlStateManager.class_4535.ONE_MINUS_DST_COLOR,
                GlStateManager.class_4534.ONE_MINUS_SRC_COLOR, GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
        assertEquals(0.76F, RenderSystem.getShaderColor()[0]);
        MixinMerge.call(hud, "x_x$resetCrosshairShaderColor", new CallbackInfo("method_1736", false));
        assertEquals(1.0F, RenderSystem.getShaderColor()[0]);
        CrosshairModule.get().disable();
        // When the module is off, the redirect draws the sprite exactly where it was asked to.
        assertEquals(List.of("texture minecraft:textures/gui/icons.png uv 0,0 at 0,0 to 15,15"), crosshair(0, 0));
    }

    @Test
    void aDesignDroppedInByHandIsListedLoadsStaysChosenAcrossARestartAndGoesWhenDeleted() throws IOException {
        ClientRun.start(gameDir);
        // The refresh lists this hand-written file as my_cross, lower-cased with its space turned
        // to an underscore.
        Files.writeString(CustomCrosshairs.getDir().resolve("My Cross.json"), "{\"size\":1,\"pixels\":[-1]}");
        CrosshairModule crosshair = CrosshairModule.get();
        crosshair.refreshDesignModes();
        assertEquals(List.of("Vanilla", "my_cross"), crosshair.getDesignSetting().getModes());
        // Cycling on from Vanilla picks the next mode, the new design.
        crosshair.cycleDesignNext();
        assertTrue(crosshair.usesCustomDesign());
        crosshair.refreshDesignModes();
        // Saving and then starting again on the same directory is what shows the choice persists.
        ConfigManager.save();

        ClientRun.start(gameDir);
        crosshair = CrosshairModule.get();
        assertEquals("my_cross", crosshair.getSelectedDesignId());
        // delete answers true here, and the refresh then drops the missing choice to the empty id
        // and back to vanilla.
        assertTrue(CustomCrosshairs.delete("my_cross"));
        crosshair.refreshDesignModes();
        assertEquals("", crosshair.getSelectedDesignId());
        assertFalse(crosshair.usesCustomDesign());
    }
}
