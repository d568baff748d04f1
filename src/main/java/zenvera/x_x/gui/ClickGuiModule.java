/*
 * Registers a CONFIG-category module with no default key. Enabling it opens a ClickGuiScreen;
 * disabling it saves the config if dirty and closes that screen if it is current.
 */
package zenvera.x_x.gui;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.util.KeyHelper;

/**
 * The "ClickGUI" card in the config category.
 */
public final class ClickGuiModule extends zenvera.x_x.module.Module {
    /**
     * Set by the constructor, so get() returns the latest instance, or null before any is built.
     */
    private static ClickGuiModule instance;

    public ClickGuiModule() {
        super("ClickGUI", Category.CONFIG, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static ClickGuiModule get() { return instance; }

    @Override protected void onEnable()  { mc.method_1507(new ClickGuiScreen()); }
    @Override protected void onDisable() {
        ConfigManager.saveIfDirty();
        if (mc.field_1755 instanceof ClickGuiScreen) mc.method_1507(null);
    }
}
