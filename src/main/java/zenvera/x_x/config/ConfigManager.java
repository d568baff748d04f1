/*
 * Persists each registered module's enabled flag, key and typed settings into one pretty-printed
 * JSON object keyed by module name, and restores them from it. save walks ModuleManager's modules
 * through serializeModule, which groups settings into "boolean", "number", "mode", "color",
 * "string" and "keycode" sub-objects. load reads the file back, resolves each top-level key with
 * findModule and hands the object to applyModuleConfig. The loading flag is held for the whole of
 * load so that markDirty calls made in that time are ignored, while dirty lets callers batch
 * changes and write once through saveIfDirty. I/O and parse failures are swallowed rather than
 * reported.
 */
package zenvera.x_x.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.NoElyModule;
import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.KeyCodeSetting;
import zenvera.x_x.module.setting.KeybindSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.KeyHelper;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {
    private static final String CONFIG_FOLDER = "x_x";
    private static final String SETTINGS_FILE = "settings.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * True only from the start of load until its finally block; markDirty reads it.
     */
    private static boolean loading = false;
    /**
     * Set by markDirty and cleared at the start of save, even when the write that follows fails.
     */
    private static boolean dirty = false;

    private ConfigManager() {
    }

    public static Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FOLDER);
    }

    public static Path getSettingsFile() {
        return getConfigDir().resolve(SETTINGS_FILE);
    }

    public static boolean isLoading() {
        return loading;
    }

    /**
     * Ignored during load, so restoring values from disk does not itself schedule a rewrite.
     */
    public static void markDirty() {
        if (!loading) dirty = true;
    }

    public static void saveIfDirty() {
        if (dirty) save();
    }

    public static void save() {
        // Cleared before writing, so an IOException below drops the pending change instead of
        // leaving it for the next saveIfDirty.
        dirty = false;
        try {
            Path dir = getConfigDir();
            // Creates the folder on first run; an existing folder is left as is.
            Files.createDirectories(dir);
            JsonObject root = new JsonObject();
            for (Module module : ModuleManager.INSTANCE.getModules()) {
                // JsonObject.add replaces an existing key, so if two modules share a name the
                // later one in the list is what gets written.
                root.add(module.getName(), serializeModule(module));
            }
            // Replaces the whole file with the new JSON plus a trailing line separator.
            Files.writeString(getSettingsFile(), GSON.toJson(root) + System.lineSeparator());
        } catch (IOException ignored) {
        }
    }

    public static void load() {
        // Set before any early return; the finally block resets it on every path.
        loading = true;
        try {
            Path file = getSettingsFile();
            // With no file, nothing is changed and modules keep their current values.
            if (!Files.isRegularFile(file)) return;

            JsonObject root = GSON.fromJson(Files.readString(file), JsonObject.class);
            // Gson returns null for an empty file, which is treated like a missing one.
            if (root == null) return;

            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                // Entries that are not objects cannot hold a module's settings and are skipped.
                if (!entry.getValue().isJsonObject()) continue;

                Module module = findModule(entry.getKey());
                // Names that match no current module are ignored.
                if (module == null) continue;

                try {
                    applyModuleConfig(module, entry.getValue().getAsJsonObject());
                } catch (RuntimeException ignored) {
                    // a value of the wrong type: this module keeps what it read before it, the others still load
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Runs even for a missing or malformed file, so the skin changer's applied-pack state
            // is marked stale after every load attempt.
            SkinChangerModule skinChanger = SkinChangerModule.get();
            if (skinChanger != null) {
                skinChanger.invalidateAppliedSkinPackState();
            }
            loading = false;
        }
    }

    /**
     * Meant to run after load: it runs applyStartupHook for each module whose restored enabled
     * flag is true, except the menu and the skin changer.
     */
    public static void applyStartupHooks() {
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            if (module instanceof ClickGuiModule || module instanceof SkinChangerModule) continue;
            if (module.isEnabled()) module.applyStartupHook();
        }
    }

    private static JsonObject serializeModule(Module module) {
        JsonObject moduleJson = new JsonObject();
        // The menu module is always written as disabled.
        boolean saveEnabled = !(module instanceof ClickGuiModule);
        moduleJson.addProperty("enabled", saveEnabled && module.isEnabled());
        moduleJson.addProperty("key", module.getKey());

        JsonObject booleans = new JsonObject();
        JsonObject numbers = new JsonObject();
        JsonObject modes = new JsonObject();
        JsonObject colors = new JsonObject();
        JsonObject strings = new JsonObject();
        JsonObject keycodes = new JsonObject();

        for (Setting setting : module.getSettings()) {
            // Null entries and KeybindSetting values are never written.
            if (setting == null || setting instanceof KeybindSetting) continue;

            String name = setting.getName();
            if (setting instanceof BooleanSetting b) {
                booleans.addProperty(name, b.getValue());
            } else if (setting instanceof NumberSetting n) {
                numbers.addProperty(name, n.getValue());
            } else if (setting instanceof ModeSetting m) {
                modes.addProperty(name, m.getMode());
            } else if (setting instanceof ColorSetting c) {
                colors.addProperty(name, colorToHex(c));
            } else if (setting instanceof StringSetting s) {
                strings.addProperty(name, s.getValue());
            } else if (setting instanceof KeyCodeSetting k) {
                keycodes.addProperty(name, k.getKey());
            }
        }

        // Empty groups are omitted, so a module with no settings serializes to just "enabled" and
        // "key".
        if (booleans.size() > 0) moduleJson.add("boolean", booleans);
        if (numbers.size() > 0) moduleJson.add("number", numbers);
        if (modes.size() > 0) moduleJson.add("mode", modes);
        if (colors.size() > 0) moduleJson.add("color", colors);
        if (strings.size() > 0) moduleJson.add("string", strings);
        if (keycodes.size() > 0) moduleJson.add("keycode", keycodes);

        return moduleJson;
    }

    /**
     * Applies in a fixed order: key, booleans, numbers and number-stored key codes, "keycode",
     * modes, colors, strings, then enabled. A value of the wrong JSON type throws out of here at
     * that step, leaving earlier steps applied.
     */
    private static void applyModuleConfig(Module module, JsonObject moduleJson) {
        if (moduleJson.has("key")) {
            module.setKeySilently(moduleJson.get("key").getAsInt());
        }

        if (moduleJson.has("boolean") && moduleJson.get("boolean").isJsonObject()) {
            JsonObject booleans = moduleJson.getAsJsonObject("boolean");
            for (Setting setting : module.getSettings()) {
                if (setting instanceof BooleanSetting b && booleans.has(b.getName())) {
                    b.setValue(booleans.get(b.getName()).getAsBoolean());
                }
            }
        }

        if (moduleJson.has("number") && moduleJson.get("number").isJsonObject()) {
            JsonObject numbers = moduleJson.getAsJsonObject("number");
            for (Setting setting : module.getSettings()) {
                if (setting instanceof NumberSetting n && numbers.has(n.getName())) {
                    double value = numbers.get(n.getName()).getAsDouble();
                    // Clamps into the setting's range; with min 0 and max 10, a saved 15 becomes
                    // 10 and a saved -3 becomes 0.
                    value = Math.max(n.getMin(), Math.min(n.getMax(), value));
                    n.setValue(value);
                }
            }

            // Key codes stored as numbers are only used when no "keycode" entry exists
            for (Setting setting : module.getSettings()) {
                // Reads key codes that were stored under "number".
                if (setting instanceof KeyCodeSetting k && numbers.has(k.getName())) {
                    if (moduleJson.has("keycode") && moduleJson.get("keycode").isJsonObject()
                            && moduleJson.getAsJsonObject("keycode").has(k.getName())) {
                        continue;
                    }
                    int legacy = numbers.get(k.getName()).getAsInt();
                    // Either -1 or KeyHelper.KEY_NONE clears the binding; any other value is set
                    // as the key.
                    if (legacy == -1
                            || legacy == KeyHelper.KEY_NONE) {
                        k.clear();
                    } else {
                        k.setKey(legacy);
                    }
                }
            }
        }

        if (moduleJson.has("keycode") && moduleJson.get("keycode").isJsonObject()) {
            JsonObject keycodes = moduleJson.getAsJsonObject("keycode");
            for (Setting setting : module.getSettings()) {
                if (setting instanceof KeyCodeSetting k && keycodes.has(k.getName())) {
                    // Runs after the number-stored pass, so a "keycode" entry decides the final
                    // value.
                    k.setKey(keycodes.get(k.getName()).getAsInt());
                }
            }
        }

        if (moduleJson.has("mode") && moduleJson.get("mode").isJsonObject()) {
            JsonObject modes = moduleJson.getAsJsonObject("mode");
            for (Setting setting : module.getSettings()) {
                if (setting instanceof ModeSetting m && modes.has(m.getName())) {
                    String saved = modes.get(m.getName()).getAsString();
                    // A saved mode that is not among the setting's modes is ignored and the
                    // current mode stays.
                    if (m.getModes().contains(saved)) {
                        m.setMode(saved);
                    }
                }
            }
        }

        if (moduleJson.has("color") && moduleJson.get("color").isJsonObject()) {
            JsonObject colors = moduleJson.getAsJsonObject("color");
            for (Setting setting : module.getSettings()) {
                if (setting instanceof ColorSetting c && colors.has(c.getName())) {
                    Color color = parseColor(colors.get(c.getName()).getAsString());
                    // parseColor yields null for malformed text, in which case the color is left
                    // unchanged.
                    if (color != null) c.set(color);
                }
            }
        }

        if (moduleJson.has("string") && moduleJson.get("string").isJsonObject()) {
            JsonObject strings = moduleJson.getAsJsonObject("string");
            // migrate legacy key
            if (module instanceof SkinChangerModule && strings.has("Selected Skin") && !strings.has("selectedSkinId")) {
                // Only the parsed object in memory is changed; the file on disk still holds
                // "Selected Skin" until the next save.
                strings.addProperty("selectedSkinId", strings.get("Selected Skin").getAsString());
            }
            for (Setting setting : module.getSettings()) {
                if (setting instanceof StringSetting s && strings.has(s.getName())) {
                    s.setValue(strings.get(s.getName()).getAsString());
                }
            }
        }

        // The menu always starts closed; other modules restore their enabled state silently.
        if (module instanceof ClickGuiModule) {
            module.setEnabledSilently(false);
        } else if (moduleJson.has("enabled")) {
            // getAsBoolean throws for a non-boolean value, which load's per-module catch absorbs.
            module.setEnabledSilently(moduleJson.get("enabled").getAsBoolean());
        }
    }

    private static Module findModule(String name) {
        // The name "CustomEly" maps to NoElyModule.get(); a null result is skipped by load.
        if ("CustomEly".equals(name)) {
            return NoElyModule.get();
        }
        // Exact, case-sensitive match; the first module with that name wins.
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            if (module.getName().equals(name)) return module;
        }
        return null;
    }

    private static String colorToHex(ColorSetting color) {
        // Masks the ARGB int to its unsigned 32 bits for eight-digit output; getArgb() of
        // -16777216 gives "#FF000000".
        return String.format("#%08X", ((long) color.getArgb()) & 0xFFFFFFFFL);
    }

    /**
     * Accepts text with or without a leading '#': 6 hex digits are read as opaque RRGGBB, 8 as
     * AARRGGBB, and any other length or bad digit gives null.
     */
    private static Color parseColor(String hex) {
        if (hex == null || hex.isEmpty()) return null;
        String clean = hex.startsWith("#") ? hex.substring(1) : hex;
        try {
            if (clean.length() == 6) {
                int rgb = Integer.parseInt(clean, 16);
                // "#FF8000" gives red 255, green 128, blue 0, alpha 255.
                return new Color((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, 255);
            }
            if (clean.length() == 8) {
                // Parsed as long because values such as "FF000000" exceed Integer.MAX_VALUE;
                // "80FF0000" gives alpha 128, red 255, green 0, blue 0.
                long argb = Long.parseLong(clean, 16);
                int a = (int) ((argb >> 24) & 255);
                int r = (int) ((argb >> 16) & 255);
                int g = (int) ((argb >> 8) & 255);
                int b = (int) (argb & 255);
                return new Color(r, g, b, a);
            }
        } catch (NumberFormatException ignored) {
        }
        return null;
    }
}
