/*
 * Registers an ITEMS module with no key and no settings of its own, reachable through a static
 * instance set when it is constructed.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.KeyHelper;

public final class OldAnimationsModule extends zenvera.x_x.module.Module {
    private static OldAnimationsModule instance;

    public OldAnimationsModule() {
        super("OldAnimations", Category.ITEMS, KeyHelper.KEY_NONE);
        instance = this;
        this.collectSettings();
    }

    public static OldAnimationsModule get() {
        return instance;
    }
}
