/*
 * Exposes ConfigProfileManager's profile operations as methods of a module with no settings and no
 * key, so panel code can reach them through get(). Each method passes its arguments straight on
 * and returns the manager's result unchanged.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigProfileManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.util.KeyHelper;

import java.util.List;

/**
 * The "ConfigProfiles" card: named copies of the config (settings and the module data files) saved, loaded, renamed
 * and deleted from its panel, through {@link ConfigProfileManager}.
 */
public final class ConfigProfilesModule extends Module {
    private static ConfigProfilesModule instance;

    public ConfigProfilesModule() {
        super("ConfigProfiles", Category.CONFIG, KeyHelper.KEY_NONE);
        instance = this;
        // The class declares no Setting fields, so this adds nothing.
        collectSettings();
    }

    public static ConfigProfilesModule get() {
        return instance;
    }

    public List<String> listProfiles() {
        return ConfigProfileManager.listProfiles();
    }

    public String getActiveProfile() {
        return ConfigProfileManager.getActiveProfile();
    }

    /**
     * The boolean is the manager's own report; this class adds no checks of its own.
     */
    public boolean saveProfile(String name) {
        return ConfigProfileManager.saveProfile(name);
    }

    public boolean loadProfile(String name) {
        return ConfigProfileManager.loadProfile(name);
    }

    public boolean renameProfile(String oldName, String newName) {
        return ConfigProfileManager.renameProfile(oldName, newName);
    }

    public boolean deleteProfile(String name) {
        return ConfigProfileManager.deleteProfile(name);
    }
}
