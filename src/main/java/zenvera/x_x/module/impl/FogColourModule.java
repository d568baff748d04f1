/*
 * Keeps a fog tint target as red, green and blue floats in 0..1 plus a blend factor, all derived
 * from the colour setting. The cache is rebuilt on construction, on enable, and on any tick where
 * the setting's hue, saturation, brightness or alpha differs from the last values used. Readers
 * get the cached floats and the full-replace or no-tint checks without converting colours each
 * time.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.util.KeyHelper;

public final class FogColourModule extends Module {

    private static FogColourModule instance;

    private final ColorSetting color = new ColorSetting("Color", new java.awt.Color(255, 255, 255, 255));

    private float cachedTargetRed = 1f;
    private float cachedTargetGreen = 1f;
    private float cachedTargetBlue = 1f;
    private float cachedBlend = 1f;

    /**
     * NaN never equals any value, so these start out counting as changed until the first refresh
     * stores real values.
     */
    private float lastHue = Float.NaN;
    private float lastSaturation = Float.NaN;
    private float lastBrightness = Float.NaN;
    private int lastAlpha = -1;

    public FogColourModule() {
        super("Fog Colour", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
        refreshTintCache();
    }

    public static FogColourModule get() {
        return instance;
    }

    public java.awt.Color getFogColor() {
        return color.getColor();
    }

    public float getCachedTargetRed() {
        return this.cachedTargetRed;
    }

    public float getCachedTargetGreen() {
        return this.cachedTargetGreen;
    }

    public float getCachedTargetBlue() {
        return this.cachedTargetBlue;
    }

    public float getCachedBlend() {
        return this.cachedBlend;
    }

    public boolean isFullReplace() {
        return this.cachedBlend >= 1f;
    }

    public boolean isNoTint() {
        return this.cachedBlend <= 0f;
    }

    private void refreshTintCache() {
        float hue = color.getHue();
        float saturation = color.getSaturation();
        float brightness = color.getBrightness();
        int alpha = color.getAlpha();

        // HSBtoRGB packs 8-bit channels into an int; for pure red, the shifts and masks give 1, 0,
        // 0.
        int argb = java.awt.Color.HSBtoRGB(hue, saturation, brightness);
        this.cachedTargetRed = ((argb >> 16) & 255) / 255.0f;
        this.cachedTargetGreen = ((argb >> 8) & 255) / 255.0f;
        this.cachedTargetBlue = (argb & 255) / 255.0f;
        // Alpha becomes the blend: 255 gives 1 (full replace), 0 gives 0 (no tint), and 128 gives
        // about 0.502.
        this.cachedBlend = alpha / 255.0f;

        this.lastHue = hue;
        this.lastSaturation = saturation;
        this.lastBrightness = brightness;
        this.lastAlpha = alpha;
    }

    private boolean tintCacheDirty() {
        return this.hueChanged() || color.getAlpha() != this.lastAlpha;
    }

    private boolean hueChanged() {
        return color.getHue() != this.lastHue
                || color.getSaturation() != this.lastSaturation
                || color.getBrightness() != this.lastBrightness;
    }

    @Override
    protected void onEnable() {
        this.refreshTintCache();
    }

    @Override
    public void onTick() {
        // The refresh runs only when a component moved, so unchanged ticks do no conversion.
        if (this.tintCacheDirty()) {
            this.refreshTintCache();
        }
    }

}
