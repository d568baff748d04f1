/*
 * Applies a chosen glint colour through GlintColourUtil and exposes four 0..100 settings as 0..1
 * factors for item and armour strength and speed. Enabling applies the colour and records its ARGB
 * value, and disabling restores through GlintColourUtil and resets that record. Each tick the
 * current ARGB value is compared with the recorded one, and the colour is reapplied only when they
 * differ.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.GlintColourUtil;
import zenvera.x_x.util.KeyHelper;

public final class GlintModule extends Module {

    private static GlintModule instance;

    private final ColorSetting color = new ColorSetting("Color", java.awt.Color.WHITE);
    private final NumberSetting itemStrength = new NumberSetting("Item Strength", 100, 0, 100, 0);
    private final NumberSetting itemSpeed = new NumberSetting("Item Speed", 100, 0, 100, 0);
    private final NumberSetting armorStrength = new NumberSetting("Armor Strength", 100, 0, 100, 0);
    private final NumberSetting armorSpeed = new NumberSetting("Armor Speed", 100, 0, 100, 0);

    /**
     * ARGB value last applied; Integer.MIN_VALUE is the value used when nothing has been applied.
     */
    private int lastColorKey = Integer.MIN_VALUE;

    public GlintModule() {
        super("Glint", Category.ITEMS, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static GlintModule get() {
        return instance;
    }

    public java.awt.Color getGlintColor() {
        return color.getColor();
    }

    public float getItemStrengthFactor() {
        // Settings range over 0..100, so 75 becomes 0.75 and 100 becomes 1.0.
        return (float) (itemStrength.getValue() / 100.0);
    }

    public float getItemSpeedFactor() {
        return (float) (itemSpeed.getValue() / 100.0);
    }

    public float getArmorStrengthFactor() {
        return (float) (armorStrength.getValue() / 100.0);
    }

    public float getArmorSpeedFactor() {
        return (float) (armorSpeed.getValue() / 100.0);
    }

    private int colorKey() {
        return color.getArgb();
    }

    @Override
    protected void onEnable() {
        // Recording the value before applying keeps the next tick from applying the same colour
        // again.
        this.lastColorKey = this.colorKey();
        GlintColourUtil.apply(this.getGlintColor());
    }

    @Override
    protected void onDisable() {
        GlintColourUtil.restore();
        // Reset so that any ARGB value differs from it until onEnable records a new one.
        this.lastColorKey = Integer.MIN_VALUE;
    }

    @Override
    public void onTick() {
        int key = this.colorKey();
        // Applies only on change, so a constant colour costs one integer comparison per tick.
        if (key != this.lastColorKey) {
            this.lastColorKey = key;
            GlintColourUtil.apply(this.getGlintColor());
        }
    }

}
