/*
 * Holds one hidden prefix string for CustomLP, read and written through the instance that get()
 * returns. The module overrides none of the enable, tick or render hooks.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.KeyHelper;

public final class CustomLPModule extends zenvera.x_x.module.Module {
    private static CustomLPModule instance;
    /**
     * The prefix starts empty and has a length limit of 256. The visibility supplier that always
     * returns false keeps it out of the panel.
     */
    private final StringSetting prefix = new StringSetting("Prefix", "", 256, () -> false);

    public CustomLPModule() {
        super("CustomLP", Category.PLAYER, KeyHelper.KEY_NONE);
        instance = this;
        this.collectSettings();
    }

    public static CustomLPModule get() {
        return instance;
    }

    public String getPrefix() {
        return this.prefix.getValue();
    }

    public void setPrefix(String prefix) {
        this.prefix.setValue(prefix);
    }
}
