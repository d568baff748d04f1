/*
 * Holds three independent toggles for pumpkin, lava and water, all off by default, and publishes
 * the module through a static instance.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.KeyHelper;

public final class NoBlurModule extends zenvera.x_x.module.Module {
    private static NoBlurModule instance;
    private final BooleanSetting pumpkin = new BooleanSetting("Pumpkin", false);
    private final BooleanSetting lava = new BooleanSetting("Lava", false);
    private final BooleanSetting water = new BooleanSetting("Water", false);

    public NoBlurModule() {
        super("NoBlur", Category.HUD, KeyHelper.KEY_NONE);
        instance = this;
        this.collectSettings();
    }

    public static NoBlurModule get() {
        return instance;
    }

    /**
     * These getters return the toggles alone without checking isEnabled, so the module's own
     * on/off state plays no part in them.
     */
    public boolean isPumpkinEnabled() {
        return this.pumpkin.getValue();
    }

    public boolean isLavaEnabled() {
        return this.lava.getValue();
    }

    public boolean isWaterEnabled() {
        return this.water.getValue();
    }
}
