package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;

public final class AnnouncementsModule extends Module {
    private static AnnouncementsModule instance;

    private final BooleanSetting hidden = new BooleanSetting("Hidden", true);
    private final BooleanSetting noBossBar = new BooleanSetting("No Boss Bar", false);

    public AnnouncementsModule() {
        super("Announcements", Category.HUD, -1481058891);
        instance = this;
        collectSettings();
    }

    public static AnnouncementsModule get() {
        return instance;
    }

    public boolean isHidden() {
        return isEnabled() && hidden.getValue();
    }

    public boolean isNoBossBar() {
        return isEnabled() && noBossBar.getValue();
    }
}
