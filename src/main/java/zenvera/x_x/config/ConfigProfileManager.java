/*
 * Keeps named snapshots of the config files as subdirectories of "profiles" inside the config
 * folder. saveProfile first flushes every in-memory store to disk and then copies the listed files
 * in. loadProfile copies them back, makes modules reread their data, reapplies startup hooks and
 * resource state, and saves again. active_profile.txt records the last name saved, loaded or
 * renamed to. Every name passes normalizeName first, and failures come back as false or an empty
 * value instead of exceptions.
 */
package zenvera.x_x.config;

import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.impl.ConfigProfilesModule;
import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.module.impl.HitSoundsModule;
import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.module.impl.PlayerIconsModule;
import zenvera.x_x.module.impl.SkinChangerModule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public final class ConfigProfileManager {
    /**
     * saveProfile copies only the ones that exist, while loadProfile requires all four.
     */
    private static final String[] PROFILE_FILES = {
            "settings.json",
            "item_switch.json",
            "drop_settings.json",
            "armor_changer.json"
    };

    private ConfigProfileManager() {
    }

    /**
     * Creates the profiles folder as a side effect and lists only subdirectories, sorted
     * case-insensitively; on an error it returns whatever was collected so far, possibly empty.
     */
    public static List<String> listProfiles() {
        List<String> profiles = new ArrayList<>();
        Path directory = profilesDirectory();
        try {
            Files.createDirectories(directory);
            try (Stream<Path> stream = Files.list(directory)) {
                stream.filter(Files::isDirectory)
                        .map(path -> path.getFileName().toString())
                        .sorted(String.CASE_INSENSITIVE_ORDER)
                        .forEach(profiles::add);
            }
        } catch (Exception ignored) {
        }
        return profiles;
    }

    public static String getActiveProfile() {
        // Returns "" when the marker is missing or unreadable, so callers compare names against
        // "".
        Path marker = ConfigManager.getConfigDir().resolve("active_profile.txt");
        try {
            return Files.isRegularFile(marker) ? Files.readString(marker).trim() : "";
        } catch (Exception ignored) {
            return "";
        }
    }

    public static boolean saveProfile(String rawName) {
        String name = normalizeName(rawName);
        if (name == null) return false;
        try {
            // Writes in-memory state first so the copies reflect current settings.
            flushAllConfiguration();
            Path profile = profilesDirectory().resolve(name);
            Files.createDirectories(profile);
            for (String fileName : PROFILE_FILES) {
                Path source = ConfigManager.getConfigDir().resolve(fileName);
                if (Files.isRegularFile(source)) {
                    // A missing source file is skipped, which produces a profile that loadProfile
                    // will later refuse.
                    Files.copy(source, profile.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            writeActiveProfile(name);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean loadProfile(String rawName) {
        String name = normalizeName(rawName);
        if (name == null) return false;
        Path profile = profilesDirectory().resolve(name);
        if (!Files.isDirectory(profile)) return false;
        try {
            for (String fileName : PROFILE_FILES) {
                // All four files are checked before anything changes, so an incomplete profile
                // returns false with state untouched.
                if (!Files.isRegularFile(profile.resolve(fileName))) return false;
            }

            // Turns off every enabled module except the menu and the profiles module before the
            // files are replaced; ConfigManager.load then restores enabled flags silently.
            disableRuntimeModules();
            for (String fileName : PROFILE_FILES) {
                Path source = profile.resolve(fileName);
                // If a copy fails partway, the files copied before it stay replaced and false is
                // returned.
                Files.copy(source, ConfigManager.getConfigDir().resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
            }

            ItemSwitchModule itemSwitch = ItemSwitchModule.get();
            DropSettingsModule dropSettings = DropSettingsModule.get();
            ArmorChangerModule armorChanger = ArmorChangerModule.get();
            // Each module rereads its own file before ConfigManager.load reads settings.json.
            if (itemSwitch != null) itemSwitch.reloadDataFromDisk();
            if (dropSettings != null) dropSettings.reloadDataFromDisk();
            if (armorChanger != null) armorChanger.reloadDataFromDisk();
            ConfigManager.load();
            ConfigManager.applyStartupHooks();

            SkinChangerModule skinChanger = SkinChangerModule.get();
            if (skinChanger != null) {
                // Done after applyStartupHooks, which skips the skin changer, so the skin override
                // is applied here.
                skinChanger.invalidateAppliedSkinPackState();
                skinChanger.applySkinOverride();
            }

            if (itemSwitch != null) {
                itemSwitch.invalidateAppliedResourceState();
                itemSwitch.syncItemSwitchResourcesIfNeeded();
            }
            HitSoundsModule hitSounds = HitSoundsModule.get();
            if (hitSounds != null) {
                hitSounds.invalidateAppliedResourceState();
                hitSounds.syncHitSoundResourcesIfNeeded();
            }
            // Rewrite the active settings file from the loaded state.
            ConfigManager.save();
            // Only reached once everything above has succeeded.
            writeActiveProfile(name);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean deleteProfile(String rawName) {
        String name = normalizeName(rawName);
        if (name == null) return false;
        Path profile = profilesDirectory().resolve(name);
        try {
            if (!Files.isDirectory(profile)) return false;
            try (Stream<Path> stream = Files.walk(profile)) {
                // Reverse order deletes children before their parent directories; a single failed
                // delete is ignored and shows up in the final exists check.
                stream.sorted(Comparator.reverseOrder()).forEach(path -> {
                    try { Files.deleteIfExists(path); } catch (Exception ignored) {}
                });
            }
            // The marker is removed only when the deleted profile was the active one.
            if (name.equals(getActiveProfile())) {
                Files.deleteIfExists(ConfigManager.getConfigDir().resolve("active_profile.txt"));
            }
            return !Files.exists(profile);
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean renameProfile(String rawOldName, String rawNewName) {
        String oldName = normalizeName(rawOldName);
        String newName = normalizeName(rawNewName);
        if (oldName == null || newName == null) return false;
        // Same name reports success without touching the disk.
        if (oldName.equals(newName)) return true;
        Path source = profilesDirectory().resolve(oldName);
        Path target = profilesDirectory().resolve(newName);
        try {
            // Never overwrites an existing profile.
            if (!Files.isDirectory(source) || Files.exists(target)) return false;
            Files.move(source, target);
            // The marker follows the rename when the old name was active.
            if (oldName.equals(getActiveProfile())) writeActiveProfile(newName);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static void flushAllConfiguration() {
        ConfigManager.save();
        ItemSwitchModule itemSwitch = ItemSwitchModule.get();
        DropSettingsModule dropSettings = DropSettingsModule.get();
        ArmorChangerModule armorChanger = ArmorChangerModule.get();
        if (itemSwitch != null) itemSwitch.save();
        if (dropSettings != null) dropSettings.save();
        if (armorChanger != null) armorChanger.save();
        PlayerIconsModule playerIcons = PlayerIconsModule.get();
        if (playerIcons != null) playerIcons.save();
    }

    private static void disableRuntimeModules() {
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            // The menu and the profiles module stay running.
            if (module.isEnabled() && !(module instanceof ClickGuiModule) && !(module instanceof ConfigProfilesModule)) {
                module.disable();
            }
        }
    }

    private static Path profilesDirectory() {
        return ConfigManager.getConfigDir().resolve("profiles");
    }

    private static void writeActiveProfile(String name) throws Exception {
        // The config folder may not exist yet when this is the first write.
        Files.createDirectories(ConfigManager.getConfigDir());
        Files.writeString(ConfigManager.getConfigDir().resolve("active_profile.txt"), name);
    }

    private static String normalizeName(String rawName) {
        if (rawName == null) return null;
        String name = rawName.trim();
        // Allows 1 to 32 letters, digits, spaces, underscores or hyphens after trimming, so no
        // separators or dots: "  My Profile " becomes "My Profile", while "a/b" or "" give null.
        return name.matches("[A-Za-z0-9 _-]{1,32}") ? name : null;
    }
}
