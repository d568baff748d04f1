/*
 * Turns custom skies on and off and requests a deferred resource reload whenever the enabled state
 * changes. It does the same when the override option changes while the module is on. A static
 * volatile flag mirrors the enabled state, so sky code can call isRuntimeEnabled without the
 * instance. The constructor makes sure the compat resource folder exists before settings are
 * collected.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.DeferredResourceReload;
import zenvera.x_x.util.KeyHelper;
import zenvera.x_x.util.OptifineCompatResources;

public final class CustomSkyModule extends zenvera.x_x.module.Module {
    /**
     * It is volatile so any thread reads the latest write, and only onEnable/onDisable set it. A
     * silent enable from the config leaves it false, which is why isRuntimeEnabled also checks the
     * instance.
     */
    private static volatile boolean runtimeEnabled;
    private static CustomSkyModule instance;

    private final BooleanSetting smooth = new BooleanSetting("Smooth Rendering", false);
    private final BooleanSetting overridePackSkies = new BooleanSetting("Override Pack Skies", false) {
        @Override
        public void setValue(boolean value) {
            // Compared before super.setValue, because afterwards the old and new values are equal.
            // A reload is requested only for a real change while the module is enabled.
            boolean changed = value != getValue();
            super.setValue(value);
            if (changed && isEnabled()) {
                reloadResources();
            }
        }
    };

    public CustomSkyModule() {
        super("CustomSky", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
        OptifineCompatResources.ensureFolderExists();
        this.collectSettings();
    }

    public static CustomSkyModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        if (runtimeEnabled) {
            return true;
        }

        // Read once into a local, so the null check and the isEnabled call use the same reference.
        CustomSkyModule module = instance;
        return module != null && module.isEnabled();
    }

    public static boolean isSmoothRenderingEnabled() {
        CustomSkyModule module = instance;
        // This is true only when the module exists, is enabled and has Smooth Rendering on.
        return module != null && module.isEnabled() && module.smooth.getValue();
    }

    /** Skies come from x_x's own pack only, not from the other packs. */
    public boolean usesCustomSkyOverride() {
        return overridePackSkies.getValue();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        // The flag is set before the reload is requested, so whatever the reload does later sees
        // the new state.
        reloadResources();
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
        reloadResources();
    }

    private static void reloadResources() {
        DeferredResourceReload.request();
    }
}
