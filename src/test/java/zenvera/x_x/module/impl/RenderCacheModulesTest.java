/*
 * Checks the values that FogColour, BlockOverlay, HitBoxes and Saturation derive from their
 * settings. Each test builds a module, changes settings through MixinMerge, calls onTick, and
 * reads the cached fields; for BlockOverlay it also calls the outline mixin handler by name with a
 * cancellable callback.
 */
package zenvera.x_x.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.WorldRendererBlockOverlayMixin;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The colour caches that the render hooks read, refreshed on the tick after a setting changes. */
class RenderCacheModulesTest {
    @Test
    void fogColourTargetsTheColourAndBlendsByItsAlpha() {
        FogColourModule fog = new FogColourModule();
        // A fresh fog module fully replaces the colour.
        assertTrue(fog.isFullReplace());
        MixinMerge.<ColorSetting>setting(fog, "Color").set(new Color(255, 0, 0, 102));
        fog.onTick();
        assertEquals(1f, fog.getCachedTargetRed());
        assertEquals(0f, fog.getCachedTargetGreen());
        // An alpha of 102 blends by 102/255 = 0.4, which makes the mode neither full replacement
        // nor no tint.
        assertEquals(0.4f, fog.getCachedBlend(), 1e-6);
        assertFalse(fog.isFullReplace() || fog.isNoTint());

        MixinMerge.<ColorSetting>setting(fog, "Color").set(new Color(255, 0, 0, 0));
        fog.onTick();
        // Zero alpha means no tint at all.
        assertTrue(fog.isNoTint());
    }

    @Test
    void blockOverlayOutlinesInADarkerStrongerShadeAndReplacesTheVanillaOutline() {
        BlockOverlayModule overlay = new BlockOverlayModule();
        assertEquals(100 / 255f, overlay.getCachedRed());
        // The outline is the fill colour darkened by 0.55, with its alpha raised by 1.2.
        assertEquals(100 / 255f * 0.55f, overlay.getCachedOutlineRed());
        assertEquals(100 / 255f * 1.2f, overlay.getCachedOutlineAlpha(), 1e-6);

        MixinMerge.<ColorSetting>setting(overlay, "Color").set(new Color(0, 0, 255, 250));
        overlay.onTick();
        assertEquals(0f, overlay.getCachedRed());
        assertEquals(0.55f, overlay.getCachedOutlineBlue(), 1e-6);
        // 250/255 × 1.2 is above 1, so the outline alpha is capped at 1.
        assertEquals(1f, overlay.getCachedOutlineAlpha());

        CallbackInfo ci = new CallbackInfo("method_22712", true);
        MixinMerge.call(new WorldRendererBlockOverlayMixin(), "x_x$cancelVanillaBlockOutline", null, null, null, 0.0, 0.0, 0.0, null, null, ci);
        // The vanilla outline is only cancelled while the module is enabled.
        assertFalse(ci.isCancelled());
        overlay.enable();
        MixinMerge.call(new WorldRendererBlockOverlayMixin(), "x_x$cancelVanillaBlockOutline", null, null, null, 0.0, 0.0, 0.0, null, null, ci);
        assertTrue(ci.isCancelled());
    }

    @Test
    void hitBoxesRefreshWidthLookVectorAndTargetColour() {
        HitBoxesModule hitBoxes = new HitBoxesModule();
        MixinMerge.<NumberSetting>setting(hitBoxes, "Line Width").setValue(0.5);
        MixinMerge.<BooleanSetting>setting(hitBoxes, "Look Vector").setValue(false);
        MixinMerge.<BooleanSetting>setting(hitBoxes, "Target Color").setValue(true);
        MixinMerge.<ColorSetting>setting(hitBoxes, "Targeted Color").set(new Color(255, 0, 0, 255));
        // Settings changed without a tick leave the cached width at its old 1.0.
        assertEquals(1.0F, hitBoxes.getCachedLineWidth());

        hitBoxes.onTick();
        assertEquals(0.5F, hitBoxes.getCachedLineWidth());
        assertFalse(hitBoxes.getCachedShowLookVector());
        assertTrue(hitBoxes.getCachedRangeColorEnabled());
        assertEquals(1f, hitBoxes.getCachedTargetRed());
        assertEquals(0f, hitBoxes.getCachedTargetGreen());
    }

    @Test
    void saturationAppliesOnlyWhenItChangesSomething() {
        SaturationModule saturation = new SaturationModule();
        saturation.enable();
        // At the default value the module changes nothing, so it does not apply even though it is
        // enabled.
        assertFalse(saturation.shouldApply());
        MixinMerge.<NumberSetting>setting(saturation, "Saturation").setValue(150);
        assertTrue(saturation.shouldApply());
        // 150 becomes a factor of 1.5.
        assertEquals(1.5F, saturation.getSaturationFactor());
        saturation.disable();
        assertFalse(saturation.shouldApply());
    }
}
