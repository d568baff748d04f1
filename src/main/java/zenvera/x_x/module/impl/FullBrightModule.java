package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

public final class FullBrightModule extends Module {

    private static FullBrightModule instance;

    public FullBrightModule() {
        super("FullBright", Category.MISC, 0xA7B8D5B5);
        instance = this;
        enable();
    }

    public static FullBrightModule get() {
        return instance;
    }
}
