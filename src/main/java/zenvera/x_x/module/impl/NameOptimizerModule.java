package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

public final class NameOptimizerModule extends zenvera.x_x.module.Module {
    private static NameOptimizerModule instance;

    public NameOptimizerModule() {
        super("NameOptimizer", Category.PLAYER, -1481058891);
        instance = this;
        this.enable();
    }

    public static NameOptimizerModule get() {
        return instance;
    }
}
