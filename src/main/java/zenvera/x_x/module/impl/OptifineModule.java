/*
 * Keeps a flag that tracks enable and disable, and requests a deferred resource reload each time
 * the state flips. The constructor makes sure the folder used by OptifineCompatResources exists.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.DeferredResourceReload;
import zenvera.x_x.util.KeyHelper;
import zenvera.x_x.util.OptifineCompatResources;

public final class OptifineModule extends zenvera.x_x.module.Module {
    /**
     * Declared volatile, so a thread reading isRuntimeEnabled sees the latest write from onEnable
     * or onDisable.
     */
    private static volatile boolean runtimeEnabled;
    private static OptifineModule instance;

    public OptifineModule() {
        super("Optifine", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
        OptifineCompatResources.ensureFolderExists();
        this.collectSettings();
    }

    public static OptifineModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // The flag returns true at once. Otherwise the method falls back to the instance's enabled
        // state, and to false when no instance exists.
        if (runtimeEnabled) {
            return true;
        }

        OptifineModule module = instance;
        return module != null && module.isEnabled();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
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
