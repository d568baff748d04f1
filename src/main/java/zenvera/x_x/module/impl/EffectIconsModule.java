/*
 * HUD-category module with no key binding that turns itself on when constructed and exposes its
 * latest instance through a static getter.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.util.KeyHelper;

public final class EffectIconsModule extends Module {

    private static EffectIconsModule instance;

    public EffectIconsModule() {
        super("EffectIcons", Category.HUD, KeyHelper.KEY_NONE);
        instance = this;
        enable();
    }

    public static EffectIconsModule get() {
        return instance;
    }

}
