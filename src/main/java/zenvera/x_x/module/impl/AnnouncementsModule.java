/*
 * Holds two toggles that other code reads through the static get() accessor, and each query
 * reports true only while the module itself is enabled.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.KeyHelper;

public final class AnnouncementsModule extends Module {
    private static AnnouncementsModule instance;

    private final BooleanSetting hidden = new BooleanSetting("Hidden", true);
    private final BooleanSetting noBossBar = new BooleanSetting("No Boss Bar", false);

    public AnnouncementsModule() {
        super("Announcements", Category.HUD, KeyHelper.KEY_NONE);
        // Each construction overwrites the static instance, so get() returns the latest one and
        // null before any exists.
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
