/*
 * Holds self and others toggles, with self on by default. The module collects its settings and
 * then enables itself when constructed.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.KeyHelper;

public final class NoFireModule extends zenvera.x_x.module.Module {
    private static NoFireModule instance;
    private final BooleanSetting self = new BooleanSetting("Self", true);
    private final BooleanSetting others = new BooleanSetting("Others", false);

    public NoFireModule() {
        super("NoFire", Category.PLAYER, KeyHelper.KEY_NONE);
        instance = this;
        this.collectSettings();
        this.enable();
    }

    public static NoFireModule get() {
        return instance;
    }

    /**
     * Both getters ignore isEnabled and return the raw toggle values.
     */
    public boolean isSelfEnabled() {
        return this.self.getValue();
    }

    public boolean isOthersEnabled() {
        return this.others.getValue();
    }
}
