package zenvera.x_x.util;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.mixin.PostEffectProcessorAccessor;
import zenvera.x_x.module.impl.SaturationModule;

import net.minecraft.class_279;
import net.minecraft.class_283;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Draws vanilla's colour-convolve post effect with the Saturation module's factor while it applies. The processor is
 * built on first use; a shader that fails to load leaves the effect off until {@link #invalidate()}.
 */
public final class SaturationUtil {

    private static final class_2960 SHADER = new class_2960("minecraft", "shaders/post/color_convolve.json");
    private static class_279 processor;
    private static boolean failed;

    private SaturationUtil() {
    }

    public static void render(float tickDelta) {
        SaturationModule module = SaturationModule.get();
        // After a failed load nothing is retried each frame; only invalidate clears the flag.
        if (module == null || !module.shouldApply() || failed) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (processor == null) {
            try {
                processor = new class_279(client.method_1531(), client.method_1478(), client.method_1522(), SHADER);
            } catch (Exception e) {
                failed = true;
                return;
            }
            // Sized at build time, because resize calls before the processor exists are dropped.
            processor.method_1259(client.method_22683().method_4489(), client.method_22683().method_4506());
        }
        for (class_283 pass : ((PostEffectProcessorAccessor) processor).x_x$getPasses()) {
            // Set every frame, so a change to the factor shows on the next frame.
            pass.method_1295().method_1271("Saturation").method_1251(module.getSaturationFactor());
        }
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();
        processor.method_1258(tickDelta);
    }

    public static void resize(int width, int height) {
        if (processor != null) {
            processor.method_1259(width, height);
        }
    }

    /** Drops the processor (after a resource reload), so the next frame builds it again. */
    public static void invalidate() {
        if (processor != null) {
            // Closes the old processor before dropping it; clearing failed lets a shader that
            // failed before be tried again.
            processor.close();
            processor = null;
        }
        failed = false;
    }
}
