/*
 * Exposes the hit colour, the armor tint toggle and the tint opacity. It calls
 * OverlayReloadListener.callEvent whenever the module is enabled or disabled. It also calls it on
 * a tick where the colour's packed ARGB value differs from the last value seen. lastColorKey is
 * shared between onEnable and onTick, so a reload already fired on enable is not repeated on the
 * next tick.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KeyHelper;
import zenvera.x_x.util.OverlayReloadListener;

import java.awt.Color;

public final class HitColorModule extends Module {

    private static HitColorModule instance;

    private final ColorSetting color;
    private final BooleanSetting armor;
    private final NumberSetting armorTintOpacity;

    private int lastColorKey = Integer.MIN_VALUE;

    public HitColorModule() {
        super("HitColor", Category.PLAYER, KeyHelper.KEY_NONE);
        color = new ColorSetting("Color", new Color(255, 0, 0, 255));
        armor = new BooleanSetting("Armor Tint", false);
        // Receives armor's getter as a supplier, which ties this setting to the Armor Tint
        // toggle's current value.
        armorTintOpacity = new NumberSetting("Armor Tint Opacity", 100.0, 0.0, 100.0, 0,
                armor::getValue);
        instance = this;
        collectSettings();
    }

    public static HitColorModule get() {
        return instance;
    }

    public boolean isArmorTintEnabled() {
        // Both conditions are needed: a tint turned on in a disabled module still reports false.
        return isEnabled() && armor.getValue();
    }

    public float getArmorTintOpacity() {
        // Converts the 0–100 percentage to a 0–1 fraction. For example, 75 becomes 0.75f.
        return (float) (armorTintOpacity.getValue() / 100.0);
    }

    public Color getHitColor() {
        return color.getColor();
    }

    private int colorKey() {
        return color.getArgb();
    }

    @Override
    protected void onEnable() {
        // Records the current key before firing, so the first tick after enabling sees no change
        // and fires no second event.
        lastColorKey = colorKey();
        OverlayReloadListener.callEvent();
    }

    @Override
    protected void onDisable() {
        OverlayReloadListener.callEvent();
    }

    @Override
    public void onTick() {
        final int key = colorKey();
        if (key != lastColorKey) {
            lastColorKey = key;
            OverlayReloadListener.callEvent();
        }
    }
}
