/*
 * Registers a PLAYER module with no key and no settings, and exposes the last constructed instance
 * through get().
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.KeyHelper;

public final class NoElyModule extends zenvera.x_x.module.Module {
    private static NoElyModule instance;

    public NoElyModule() {
        super("NoEly", Category.PLAYER, KeyHelper.KEY_NONE);
        instance = this;
        this.collectSettings();
    }

    public static NoElyModule get() {
        return instance;
    }
}
