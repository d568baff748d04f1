/*
 * Registers a PLAYER module named No Death Animation, with no key and no settings of its own,
 * reachable through a static instance set when it is constructed.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.KeyHelper;

public final class NoDeathAnimationModule extends zenvera.x_x.module.Module {
    private static NoDeathAnimationModule instance;

    public NoDeathAnimationModule() {
        super("No Death Animation", Category.PLAYER, KeyHelper.KEY_NONE);
        instance = this;
        this.collectSettings();
    }

    public static NoDeathAnimationModule get() {
        return instance;
    }
}
