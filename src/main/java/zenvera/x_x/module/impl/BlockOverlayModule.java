/*
 * Turns the Color setting into float components for rendering and derives a darker, slightly more
 * opaque outline colour from it. onTick recomputes these values only when the ARGB value changes,
 * and other code reads them through the getCached methods.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.util.KeyHelper;

import java.awt.Color;

public final class BlockOverlayModule extends Module {
    private static BlockOverlayModule instance;

    private final ColorSetting color = new ColorSetting("Color", new Color(100, 200, 255, 100));

    /**
     * ARGB of the colour the cache was last built from; the constructor's refreshRenderCache
     * replaces all the initial values below.
     */
    private int cachedColorKey = Integer.MIN_VALUE;
    private float cachedRed = 1.0F;
    private float cachedGreen = 1.0F;
    private float cachedBlue = 1.0F;
    private float cachedAlpha = 1.0F;
    private float cachedOutlineRed = 0.55F;
    private float cachedOutlineGreen = 0.55F;
    private float cachedOutlineBlue = 0.55F;
    private float cachedOutlineAlpha = 1.0F;

    public BlockOverlayModule() {
        super("BlockOverlay", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
        refreshRenderCache();
    }

    public static BlockOverlayModule get() {
        return instance;
    }

    public Color getOverlayColor() {
        return color.getColor();
    }

    public float getCachedRed() {
        return cachedRed;
    }

    public float getCachedGreen() {
        return cachedGreen;
    }

    public float getCachedBlue() {
        return cachedBlue;
    }

    public float getCachedAlpha() {
        return cachedAlpha;
    }

    public float getCachedOutlineRed() {
        return cachedOutlineRed;
    }

    public float getCachedOutlineGreen() {
        return cachedOutlineGreen;
    }

    public float getCachedOutlineBlue() {
        return cachedOutlineBlue;
    }

    public float getCachedOutlineAlpha() {
        return cachedOutlineAlpha;
    }

    private void refreshRenderCache() {
        Color overlayColor = color.getColor();
        cachedRed = overlayColor.getRed() / 255.0F;
        cachedGreen = overlayColor.getGreen() / 255.0F;
        cachedBlue = overlayColor.getBlue() / 255.0F;
        cachedAlpha = overlayColor.getAlpha() / 255.0F;
        // Example with the default colour (100, 200, 255, 100): the fill is 0.392, 0.784 and 1.0
        // at alpha 0.392, and the outline is 0.216, 0.431 and 0.55 at alpha 0.471, with outline
        // alpha capped at 1.
        cachedOutlineRed = cachedRed * 0.55F;
        cachedOutlineGreen = cachedGreen * 0.55F;
        cachedOutlineBlue = cachedBlue * 0.55F;
        cachedOutlineAlpha = Math.min(1.0F, cachedAlpha * 1.2F);
        cachedColorKey = color.getArgb();
    }

    @Override
    public void onTick() {
        // A change to the setting reaches the cached values only on the next tick.
        int key = color.getArgb();
        if (key != cachedColorKey) {
            refreshRenderCache();
        }
    }
}
