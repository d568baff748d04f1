/*
 * Registers a PLAYER module with no key that switches itself on when constructed and publishes its
 * instance through get(). It has no settings of its own.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.KeyHelper;

public final class NameOptimizerModule extends zenvera.x_x.module.Module {
    private static NameOptimizerModule instance;

    public NameOptimizerModule() {
        super("NameOptimizer", Category.PLAYER, KeyHelper.KEY_NONE);
        instance = this;
        this.enable();
    }

    public static NameOptimizerModule get() {
        return instance;
    }
}
