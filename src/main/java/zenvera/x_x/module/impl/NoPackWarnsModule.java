/*
 * Registers a MISC module without collecting settings and publishes it through a static instance.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.KeyHelper;

public final class NoPackWarnsModule extends zenvera.x_x.module.Module {
    private static NoPackWarnsModule instance;

    public NoPackWarnsModule() {
        super("NoPackWarns", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
    }

    public static NoPackWarnsModule get() {
        return instance;
    }

    /**
     * Returns false when no instance has been constructed yet; otherwise returns that instance's
     * enabled state.
     */
    public static boolean isRuntimeEnabled() {
        NoPackWarnsModule module = instance;
        return module != null && module.isEnabled();
    }
}
