/*
 * Keeps the hitbox line colour, line width, look-vector flag, target-colour flag and target colour
 * as plain floats and booleans, so renderers read fields instead of querying settings. The
 * constructor fills this cache once, after the settings are collected. Each tick, onTick reads the
 * five live setting values and compares them with the cache. If any of them differs, it rebuilds
 * every cached field at once through refreshRenderCache.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KeyHelper;

import java.awt.Color;

public final class HitBoxesModule extends Module {

    private static HitBoxesModule instance;

    private final NumberSetting lineWidth;
    private final BooleanSetting showLookVector;
    private final ColorSetting color;
    private final BooleanSetting rangeColor;
    private final ColorSetting targetedColor;

    /**
     * Colours are tracked by their packed ARGB int, so a change in any one channel, alpha
     * included, changes the key. MIN_VALUE is only a starting value, because the constructor
     * overwrites it straight away.
     */
    private int cachedColorKey = Integer.MIN_VALUE;
    private float cachedRed = 1.0F;
    private float cachedGreen = 1.0F;
    private float cachedBlue = 1.0F;
    private float cachedAlpha = 1.0F;
    private float cachedLineWidth = 1.0F;
    private boolean cachedShowLookVector = true;
    private boolean cachedRangeColor;
    private int cachedTargetColorKey = Integer.MIN_VALUE;
    private float cachedTargetRed;
    private float cachedTargetGreen = 1.0F;
    private float cachedTargetBlue;
    private float cachedTargetAlpha = 1.0F;

    public HitBoxesModule() {
        super("HitBoxes", Category.PLAYER, KeyHelper.KEY_NONE);
        lineWidth = new NumberSetting("Line Width", 1.0, 0.1, 1.0, 1);
        showLookVector = new BooleanSetting("Look Vector", true);
        color = new ColorSetting("Color", new Color(255, 255, 0, 180));
        rangeColor = new BooleanSetting("Target Color", false);
        // Receives rangeColor's getter as a supplier, so the setting can query the Target Color
        // toggle's current value.
        targetedColor = new ColorSetting("Targeted Color", new Color(0, 255, 0, 220), rangeColor::getValue);
        instance = this;
        collectSettings();
        // Called only after both colour settings and the width setting exist, so the first tick
        // compares against real values and not the field initialisers.
        refreshRenderCache();
    }

    public static HitBoxesModule get() {
        return instance;
    }

    public double getLineWidth() {
        // Clamps the stored value into [0.1, 1.0], so a stored 1.5 returns 1.0 and a stored 0.05
        // returns 0.1.
        return Math.max(0.1, Math.min(1.0, lineWidth.getValue()));
    }

    public boolean isLookVectorShown() {
        return showLookVector.getValue();
    }

    public Color getHitboxColor() {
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

    public float getCachedLineWidth() {
        return cachedLineWidth;
    }

    public boolean getCachedShowLookVector() {
        return cachedShowLookVector;
    }

    public boolean getCachedRangeColorEnabled() {
        return cachedRangeColor;
    }

    public float getCachedTargetRed() {
        return cachedTargetRed;
    }

    public float getCachedTargetGreen() {
        return cachedTargetGreen;
    }

    public float getCachedTargetBlue() {
        return cachedTargetBlue;
    }

    public float getCachedTargetAlpha() {
        return cachedTargetAlpha;
    }

    private void refreshRenderCache() {
        final Color c = color.getColor();
        // Each channel is divided by 255 to get a 0–1 float. For example, the default alpha of 180
        // becomes about 0.706.
        cachedRed = c.getRed() / 255f;
        cachedGreen = c.getGreen() / 255f;
        cachedBlue = c.getBlue() / 255f;
        cachedAlpha = c.getAlpha() / 255f;
        // Caches the clamped width from getLineWidth, not the raw setting value.
        cachedLineWidth = (float) getLineWidth();
        cachedShowLookVector = showLookVector.getValue();
        cachedColorKey = color.getArgb();
        cachedRangeColor = rangeColor.getValue();
        final Color target = targetedColor.getColor();
        cachedTargetRed = target.getRed() / 255f;
        cachedTargetGreen = target.getGreen() / 255f;
        cachedTargetBlue = target.getBlue() / 255f;
        cachedTargetAlpha = target.getAlpha() / 255f;
        cachedTargetColorKey = targetedColor.getArgb();
    }

    @Override
    public void onTick() {
        final int key = color.getArgb();
        final int targetKey = targetedColor.getArgb();
        final double width = lineWidth.getValue();
        final boolean look = showLookVector.getValue();
        final boolean targetColorEnabled = rangeColor.getValue();
        // A change in either colour key, the width, the look flag or the target toggle rebuilds
        // all cached fields together. That keeps every getter consistent with one snapshot of the
        // settings.
        if (key != cachedColorKey || targetKey != cachedTargetColorKey || width != cachedLineWidth || look != cachedShowLookVector || targetColorEnabled != cachedRangeColor) {
            refreshRenderCache();
        }
    }
}
