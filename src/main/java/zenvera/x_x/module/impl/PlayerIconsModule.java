/*
 * Loads player icon data when constructed, forwards save() to PlayerIcons, and rebuilds the font
 * pack with true each time the module is enabled.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.KeyHelper;
import zenvera.x_x.util.PlayerIcons;

public final class PlayerIconsModule extends zenvera.x_x.module.Module {
    private static PlayerIconsModule instance;

    public PlayerIconsModule() {
        super("PlayerIcons", Category.PLAYER, KeyHelper.KEY_NONE);
        instance = this;
        this.collectSettings();
        PlayerIcons.load();
    }

    public static PlayerIconsModule get() {
        return instance;
    }

    public void save() {
        PlayerIcons.save();
    }

    @Override
    protected void onEnable() {
        PlayerIcons.rebuildFontPack(true);
    }
}
