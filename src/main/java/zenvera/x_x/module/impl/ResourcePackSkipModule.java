/*
 * Registers a MISC module with no key and no settings, exposing the last constructed instance
 * through get().
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.KeyHelper;

public final class ResourcePackSkipModule extends zenvera.x_x.module.Module {
    private static ResourcePackSkipModule instance;

    public ResourcePackSkipModule() {
        super("ResourcePackSkip", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
    }

    public static ResourcePackSkipModule get() {
        return instance;
    }
}
