package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

public final class OldAnimationsModule extends zenvera.x_x.module.Module {
    private static OldAnimationsModule instance;

    public OldAnimationsModule() {
        super("OldAnimations", Category.ITEMS, -1481058891);
        instance = this;
        this.collectSettings();
    }

    public static OldAnimationsModule get() {
        return instance;
    }
}
