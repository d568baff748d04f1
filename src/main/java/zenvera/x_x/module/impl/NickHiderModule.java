/*
 * Stores a custom name as a string setting, empty by default, and exposes it through a static
 * instance set in the constructor.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.KeyHelper;

public final class NickHiderModule extends zenvera.x_x.module.Module {
    private static NickHiderModule instance;
    private final StringSetting customName = new StringSetting("Name", "", 20);

    public NickHiderModule() {
        super("NickHider", Category.PLAYER, KeyHelper.KEY_NONE);
        instance = this;
        this.collectSettings();
    }

    public static NickHiderModule get() {
        return instance;
    }

    /**
     * Returns the stored value whether or not the module is enabled.
     */
    public String getCustomName() {
        return this.customName.getValue();
    }
}
