/*
 * Holds six number settings for the hand's offset and scale on the X, Y and Z axes, and returns
 * each one as a float. The constructor sets a static instance that other code reads through get().
 * That instance stays null until the module is constructed, and each later construction replaces
 * it.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KeyHelper;

public final class HandTransformModule extends Module {

    /**
     * Set in the constructor, so get() returns null before then and returns the most recently
     * built module after.
     */
    private static HandTransformModule instance;

    private final NumberSetting handX = new NumberSetting("Hand X", 0.0, -10.0, 10.0, 1, 0.1);
    private final NumberSetting handY = new NumberSetting("Hand Y", 0.0, -10.0, 10.0, 1, 0.1);
    private final NumberSetting handZ = new NumberSetting("Hand Z", 0.0, -10.0, 10.0, 1, 0.1);
    private final NumberSetting handScaleX = new NumberSetting("Hand Scale X", 1.0, 0.1, 2.0, 1);
    private final NumberSetting handScaleY = new NumberSetting("Hand Scale Y", 1.0, 0.1, 2.0, 1);
    private final NumberSetting handScaleZ = new NumberSetting("Hand Scale Z", 1.0, 0.1, 2.0, 1);

    public HandTransformModule() {
        super("HandTransform", Category.VIEWMODEL, KeyHelper.KEY_NONE);
        instance = this;
        // Runs after the fields are set, so the six settings exist by the time they are collected.
        collectSettings();
    }

    public static HandTransformModule get() {
        return instance;
    }

    public float getHandX() {
        return handX.getValueFloat();
    }

    public float getHandY() {
        return handY.getValueFloat();
    }

    public float getHandZ() {
        return handZ.getValueFloat();
    }

    public float getHandScaleX() {
        return handScaleX.getValueFloat();
    }

    public float getHandScaleY() {
        return handScaleY.getValueFloat();
    }

    public float getHandScaleZ() {
        return handScaleZ.getValueFloat();
    }
}
