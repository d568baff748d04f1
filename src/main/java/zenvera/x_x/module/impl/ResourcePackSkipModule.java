package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

public final class ResourcePackSkipModule extends zenvera.x_x.module.Module {
    private static ResourcePackSkipModule instance;

    public ResourcePackSkipModule() {
        super("ResourcePackSkip", Category.MISC, -1481058891);
        instance = this;
    }

    public static ResourcePackSkipModule get() {
        return instance;
    }
}
