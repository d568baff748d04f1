package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.StringSetting;

public final class NickHiderModule extends zenvera.x_x.module.Module {
    private static NickHiderModule instance;
    private final StringSetting customName = new StringSetting("Name", "", 20);

    public NickHiderModule() {
        super("NickHider", Category.PLAYER, -1481058891);
        instance = this;
        this.collectSettings();
    }

    public static NickHiderModule get() {
        return instance;
    }

    public String getCustomName() {
        return this.customName.getValue();
    }
}
