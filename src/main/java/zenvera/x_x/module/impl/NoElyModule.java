package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

public final class NoElyModule extends zenvera.x_x.module.Module {
    private static NoElyModule instance;

    public NoElyModule() {
        super("NoEly", Category.PLAYER, -1481058891);
        instance = this;
        this.collectSettings();
    }

    public static NoElyModule get() {
        return instance;
    }
}
