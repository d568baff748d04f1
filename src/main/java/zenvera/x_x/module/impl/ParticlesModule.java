/*
 * Stores the settings for two particle kinds, totem and crit, reached through a static instance.
 * Each kind has its own toggle, primary and secondary colours, and a size percent. The channel
 * getters split each Color into red, green, blue and alpha ints, and the size getters turn the
 * percent into a scale factor.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KeyHelper;

import java.awt.Color;

public final class ParticlesModule extends zenvera.x_x.module.Module {
    private static ParticlesModule instance;

    private final BooleanSetting totemEnabled = new BooleanSetting("Totem Enabled", false);
    private final ColorSetting totemPrimary = new ColorSetting("Totem Primary", new Color(255, 255, 0, 255));
    private final ColorSetting totemSecondary = new ColorSetting("Totem Secondary", new Color(0, 255, 0, 255));
    /**
     * Both size settings range from 30 to 120 percent with no decimals.
     */
    private final NumberSetting totemSize = new NumberSetting("Totem Size", 100.0, 30.0, 120.0, 0);

    private final BooleanSetting critEnabled = new BooleanSetting("Crit Enabled", false);
    private final ColorSetting critPrimary = new ColorSetting("Crit Primary", new Color(240, 240, 240, 255));
    private final ColorSetting critSecondary = new ColorSetting("Crit Secondary", new Color(120, 220, 255, 255));
    private final NumberSetting critSize = new NumberSetting("Crit Size", 100.0, 30.0, 120.0, 0);

    public ParticlesModule() {
        super("Particles", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
        this.collectSettings();
    }

    public static ParticlesModule get() {
        return instance;
    }

    /**
     * Needs both the module and the per-kind toggle to be on.
     */
    public boolean isTotemEnabled() {
        return this.isEnabled() && this.totemEnabled.getValue();
    }

    public boolean isCritEnabled() {
        return this.isEnabled() && this.critEnabled.getValue();
    }

    /**
     * The colour getters ignore isEnabled and return the stored colours at any time.
     */
    public int getTotemRed() {
        return this.totemPrimary.getColor().getRed();
    }

    public int getTotemGreen() {
        return this.totemPrimary.getColor().getGreen();
    }

    public int getTotemBlue() {
        return this.totemPrimary.getColor().getBlue();
    }

    /**
     * Alpha comes from the setting's own getAlpha, while red, green and blue come from getColor.
     */
    public int getTotemAlpha() {
        return this.totemPrimary.getAlpha();
    }

    public int getTotemRed2() {
        return this.totemSecondary.getColor().getRed();
    }

    public int getTotemGreen2() {
        return this.totemSecondary.getColor().getGreen();
    }

    public int getTotemBlue2() {
        return this.totemSecondary.getColor().getBlue();
    }

    public int getTotemAlpha2() {
        return this.totemSecondary.getAlpha();
    }

    /**
     * Converts percent to a factor: 100 gives 1.0 and 30 gives 0.3. A non-positive value falls
     * back to 100, which gives 1.0. No upper clamp is applied here.
     */
    public double getTotemScaleFactor() {
        double pct = this.totemSize.getValue();
        if (pct <= 0.0) {
            pct = 100.0;
        }
        return pct / 100.0;
    }

    public int getCritRed() {
        return this.critPrimary.getColor().getRed();
    }

    public int getCritGreen() {
        return this.critPrimary.getColor().getGreen();
    }

    public int getCritBlue() {
        return this.critPrimary.getColor().getBlue();
    }

    public int getCritAlpha() {
        return this.critPrimary.getAlpha();
    }

    public int getCritRed2() {
        return this.critSecondary.getColor().getRed();
    }

    public int getCritGreen2() {
        return this.critSecondary.getColor().getGreen();
    }

    public int getCritBlue2() {
        return this.critSecondary.getColor().getBlue();
    }

    public int getCritAlpha2() {
        return this.critSecondary.getAlpha();
    }

    /**
     * Uses the same conversion as the totem size: 120 gives 1.2.
     */
    public double getCritScaleFactor() {
        double pct = this.critSize.getValue();
        if (pct <= 0.0) {
            pct = 100.0;
        }
        return pct / 100.0;
    }
}
