/*
 * Checks the FPS module's HUD text, its optional background and its reported bounds. Every test
 * runs with a world, a player and a frame rate of 60, and the client state is restored afterwards.
 * frame() renders one HUD pass into a fresh context and returns its draw calls, and getHudBounds
 * reflects the last frame drawn.
 */
package zenvera.x_x.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.HudBounds;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FpsModuleTest {
    private final class_310 client = class_310.method_1551();
    private final FpsModule fps = new FpsModule();

    @BeforeEach
    void inAWorld() {
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687);
        client.setCurrentFps(60);
        fps.enable();
    }

    @AfterEach
    void leave() {
        client.field_1687 = null;
        client.field_1724 = null;
        // Clears the hide-HUD flag again, because the last test sets it on the shared client.
        client.field_1690.field_1842 = false;
    }

    /** One HUD frame, as XxClient's HudRenderCallback draws an enabled module. */
    private List<String> frame() {
        class_332 context = new class_332();
        fps.onRender(context, 1.0F);
        return context.calls();
    }

    @Test
    void drawsTheFrameRateAtItsPosition() {
        assertEquals(List.of("text \"FPS: 60\" at 6,6 color FFFFFFFF shadow"), frame());
        // The text is 42 wide and 9 high at 6,6.
        assertEquals(new HudBounds(6, 6, 42, 9), fps.getHudBounds());
    }

    @Test
    void aBackgroundIsFilledFirstTwoPixelsLargerOnEachSide() {
        fps.getSettings().stream().filter(s -> s.getName().equals("Background")).map(BooleanSetting.class::cast)
                .findFirst().orElseThrow().setValue(true);
        // The background is drawn before the text and grows 2 px on every side: from 4,4 to 6 + 42
        // + 2 = 50 and 6 + 9 + 2 = 17.
        assertEquals(List.of("fill 4,4 to 50,17 color 80000000", "text \"FPS: 60\" at 6,6 color FFFFFFFF shadow"), frame());
        assertEquals(new HudBounds(4, 4, 46, 13), fps.getHudBounds());
    }

    @Test
    void nothingIsDrawnWithTheHudHiddenOrWithoutAWorld() {
        // A visible frame comes first, so that the null bounds afterwards show that a skipped
        // frame clears them.
        frame();
        client.field_1690.field_1842 = true;
        assertEquals(List.of(), frame());
        assertNull(fps.getHudBounds());

        client.field_1690.field_1842 = false;
        frame();
        client.field_1687 = null;
        assertEquals(List.of(), frame());
        assertNull(fps.getHudBounds());
    }
}
