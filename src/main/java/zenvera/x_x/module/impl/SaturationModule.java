/*
 * Holds a saturation percent from 0 to 200 and turns it into a factor. It reports whether the
 * factor should be applied, which requires the module to be enabled.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KeyHelper;

public final class SaturationModule extends zenvera.x_x.module.Module {
    private static SaturationModule instance;
    private final NumberSetting saturation = new NumberSetting("Saturation", 100.0, 0.0, 200.0, 0);

    public SaturationModule() {
        super("Saturation", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
        this.collectSettings();
    }

    public static SaturationModule get() {
        return instance;
    }

    public float getSaturationFactor() {
        // Converts percent to a factor: 150 gives 1.5 and 0 gives 0.0.
        return (float)(this.saturation.getValue() / 100.0);
    }

    public boolean shouldApply() {
        // Applies only when the module is enabled and the factor differs from 1.0 by more than
        // 0.001, so the default of 100 counts as no change.
        return this.isEnabled() && Math.abs(this.getSaturationFactor() - 1.0F) > 0.001F;
    }
}
