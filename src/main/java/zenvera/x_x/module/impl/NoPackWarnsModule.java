package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

public final class NoPackWarnsModule extends zenvera.x_x.module.Module {
    private static NoPackWarnsModule instance;

    public NoPackWarnsModule() {
        super("NoPackWarns", Category.MISC, -1481058891);
        instance = this;
    }

    public static NoPackWarnsModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        NoPackWarnsModule module = instance;
        return module != null && module.isEnabled();
    }
}
