/*
 * Checks two hooks of BackgroundRendererMixin and one of
 * ClientPlayNetworkHandlerResourcePackSkipMixin by calling them through MixinMerge by name. The
 * module that gates each hook is built in the test and turned on or off between calls. The fog
 * hook gets fixed input colours, and its result is read back from class_758's three static colour
 * fields and from RenderSystem's clear colour, which must agree. The submersion hook is judged by
 * the type it returns for a class_4184 camera, and the pack hook by whether it cancels its
 * CallbackInfo.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.FogColourModule;
import zenvera.x_x.module.impl.NoBlurModule;
import zenvera.x_x.module.impl.ResourcePackSkipModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;

import net.minecraft.class_2720;
import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_758;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class BackgroundRendererTest {

    /** The fog colour a frame ends with, from vanilla's (0.2, 0.4, 0.6) and a Fog Colour of blue at an alpha; the sky is cleared with it. */
    private static float[] fogWith(FogColourModule module, class_758 renderer, int alpha) {
        MixinMerge.<ColorSetting>setting(module, "Color").set(new Color(0, 0, 255, alpha));
        module.onTick();
        // The static fields are reset to the input colour before each call, so a blend left there
        // by the previous call cannot carry into this one.
        class_758.field_4034 = 0.2F;
        class_758.field_4033 = 0.4F;
        class_758.field_4032 = 0.6F;
        MixinMerge.call(renderer, "x_x$fogColour", 0.2F, 0.4F, 0.6F, 0.0F);
        float[] fog = {class_758.field_4034, class_758.field_4033, class_758.field_4032};
        // The clear colour must hold the same three values with alpha 0, so the sky is cleared
        // with the fog's own colour.
        assertArrayEquals(new float[] {fog[0], fog[1], fog[2], 0.0F}, RenderSystem.clearColorValue());
        return fog;
    }

    @Test
    void theFogAndSkyColourBlendTowardTheColourByItsAlpha() {
        FogColourModule module = new FogColourModule();
        class_758 renderer = MixinMerge.create(class_758.class, BackgroundRendererMixin.class);
        // The module starts off, so even a fully opaque blue leaves the input untouched.
        assertArrayEquals(new float[] {0.2F, 0.4F, 0.6F}, fogWith(module, renderer, 255));
        module.enable();
        assertArrayEquals(new float[] {0.0F, 0.0F, 1.0F}, fogWith(module, renderer, 255));
        assertArrayEquals(new float[] {0.2F, 0.4F, 0.6F}, fogWith(module, renderer, 0));
        float half = 128 / 255.0F;
        // At alpha 128, half is 0.50196, so red 0.2 becomes 0.2 × 0.49804 ≈ 0.0996 and blue 0.6
        // becomes 0.6 × 0.49804 + 0.50196 ≈ 0.8008: each channel moves toward blue by alpha/255.
        assertArrayEquals(new float[] {0.2F * (1 - half), 0.4F * (1 - half), 0.6F * (1 - half) + half}, fogWith(module, renderer, 128), 1e-6F);
    }

    private static boolean packRequestSkipped() {
        // The second argument makes the callback cancellable; cancelling it is how the hook drops
        // the request.
        CallbackInfo ci = new CallbackInfo("method_11141", true);
        MixinMerge.call(new ClientPlayNetworkHandlerResourcePackSkipMixin(), "x_x$skipResourcePack", new class_2720(), ci);
        return ci.isCancelled();
    }

    @Test
    void noBlurLavaFogsAsInClearAirAndResourcePackSkipDropsTheRequest() {
        NoBlurModule noBlur = new NoBlurModule();
        ResourcePackSkipModule skip = new ResourcePackSkipModule();
        class_4184 camera = new class_4184();
        camera.setSubmersion(class_5636.field_27885);
        // Turning the setting on changes nothing while NoBlur itself is off, as the next assertion
        // shows.
        MixinMerge.<BooleanSetting>setting(noBlur, "Lava").setValue(true);
        assertEquals(class_5636.field_27885, MixinMerge.call(BackgroundRendererMixin.class, "x_x$noLavaFog", camera));
        assertFalse(packRequestSkipped());

        noBlur.enable();
        skip.enable();
        assertEquals(class_5636.field_27888, MixinMerge.call(BackgroundRendererMixin.class, "x_x$noLavaFog", camera));
        assertTrue(packRequestSkipped());
        camera.setSubmersion(class_5636.field_27886);
        // Only field_27885 is swapped; another submersion type passes through even with NoBlur on.
        assertEquals(class_5636.field_27886, MixinMerge.call(BackgroundRendererMixin.class, "x_x$noLavaFog", camera));

        noBlur.disable();
        skip.disable();
        camera.setSubmersion(class_5636.field_27885);
        assertEquals(class_5636.field_27885, MixinMerge.call(BackgroundRendererMixin.class, "x_x$noLavaFog", camera));
        assertFalse(packRequestSkipped());
    }
}
