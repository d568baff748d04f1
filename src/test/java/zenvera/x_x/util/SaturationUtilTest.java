/*
 * Checks that the saturation mixin, run once per frame, draws the color_convolve post effect with
 * the Saturation module's value. Each frame's passes are read from the client's
 * method_1522().drawn(). The setting 30 appears as Saturation=0.3 on both passes of DRAWN.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.GameRendererSaturationMixin;
import zenvera.x_x.module.impl.SaturationModule;
import zenvera.x_x.module.setting.NumberSetting;

import net.minecraft.class_3259;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class SaturationUtilTest {
    private static final String DRAWN = "minecraft:shaders/post/color_convolve.json [color_convolve{Saturation=0.3}, blit{Saturation=0.3}]";

    @TempDir
    Path gameDir;
    private ClientRun run;

    private List<String> frame() {
        MixinMerge.call(new GameRendererSaturationMixin(), "x_x$renderSaturation", 1.0F, 0L, true, new CallbackInfo("method_3192", false));
        return run.client.method_1522().drawn();
    }

    /** A shader that failed to load leaves the effect off until a resource reload invalidates it. */
    @Test
    void aFrameDrawsTheColourConvolveEffectWithTheSaturationWhileOn() throws IOException {
        run = ClientRun.start(gameDir);
        MixinMerge.<NumberSetting>setting(SaturationModule.get(), "Saturation").setValue(30);
        SaturationModule.get().enable();
        // No shader JSON exists in the game directory yet, so nothing is drawn.
        assertEquals(List.of(), frame());
        Path post = Files.createDirectories(gameDir.resolve("vanilla/assets/minecraft/shaders/post"));
        Files.writeString(post.resolve("color_convolve.json"), "{\"targets\":[\"swap\"],\"passes\":["
                + "{\"name\":\"color_convolve\",\"intarget\":\"minecraft:main\",\"outtarget\":\"swap\"},"
                + "{\"name\":\"blit\",\"intarget\":\"swap\",\"outtarget\":\"minecraft:main\"}]}");
        run.client.setResourcePacks(List.of(new class_3259("vanilla", gameDir.resolve("vanilla"), true)));
        // Adding a pack that holds the shader is not enough, because the earlier failure still
        // stands.
        assertEquals(List.of(), frame());
        SaturationUtil.invalidate();
        // Only after invalidate does the next frame load the shader and draw.
        assertEquals(List.of(DRAWN), frame());
        SaturationModule.get().disable();
        assertEquals(List.of(DRAWN), frame());
    }
}
