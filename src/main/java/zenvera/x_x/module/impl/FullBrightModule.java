/*
 * MISC-category module with no key binding that enables itself when constructed and exposes its
 * latest instance through a static getter.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.util.KeyHelper;

public final class FullBrightModule extends Module {

    private static FullBrightModule instance;

    public FullBrightModule() {
        super("FullBright", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
        enable();
    }

    public static FullBrightModule get() {
        return instance;
    }
}
