/*
 * Keeps the dropped-item display settings in memory and mirrors them to drop_settings.json under
 * the config folder's x_x directory. The constructor loads the file once, and every setter clamps
 * or normalises its input and then calls save, which writes all fields back. A loading flag stops
 * save, onEnable and onDisable from writing while load is still reading the file. Per-item scales
 * live in customItems, alongside a cached map and its JSON text, and the setters rebuild all three
 * together.
 */
package zenvera.x_x.module.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.util.KeyHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_7923;

public final class DropSettingsModule extends Module {

    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * JSON text that getCustomItems takes to mean no per-item scales are set.
     */
    private static final String EMPTY_JSON = "{}";

    /**
     * Set by the constructor, so get() returns the most recently constructed module, or null
     * before any exists.
     */
    private static DropSettingsModule instance;

    private boolean enable2D;
    private boolean enablePhysics;
    /**
     * Stored in tenths and kept within 10..100 by the setter and by load, so getScale ranges from
     * 1.0 to 10.0.
     */
    private int scaleInt = 10;
    private Map<String, Integer> customItems = new HashMap<>();

    /**
     * Serialised copy of customItems, rebuilt whenever the map changes; getCustomItems checks it
     * to decide whether any entries exist.
     */
    private String cachedCustomItemsJson = EMPTY_JSON;
    private Map<String, Integer> cachedCustomItems = Collections.emptyMap();

    /**
     * True only while load runs, so that calling enable() during loading does not write the
     * half-read state back to disk.
     */
    private boolean loading;

    public DropSettingsModule() {
        super("DropSettings", Category.ITEMS, KeyHelper.KEY_NONE);
        instance = this;
        load();
    }

    public static DropSettingsModule get() {
        return instance;
    }

    /**
     * Load can turn the module on but never off, so the enabled state from before the reload is
     * put back and the file's flag does not change it.
     */
    public void reloadDataFromDisk() {
        boolean enabled = isEnabled();
        load();
        setEnabledSilently(enabled);
    }

    public boolean is2DEnabled() {
        return enable2D;
    }

    public void set2DEnabled(boolean enable2D) {
        this.enable2D = enable2D;
        // 2D and physics are mutually exclusive: turning one on clears the other, while turning
        // one off leaves the other as it is.
        if (enable2D) enablePhysics = false;
        save();
    }

    public boolean isPhysicsEnabled() {
        return enablePhysics;
    }

    public void setPhysicsEnabled(boolean enablePhysics) {
        this.enablePhysics = enablePhysics;
        if (enablePhysics) enable2D = false;
        save();
    }

    public float getScale() {
        return scaleInt / 10.0f;
    }

    public int getScaleInt() {
        return scaleInt;
    }

    public void setScaleInt(int scaleInt) {
        // Clamped to 10..100, so 5 becomes 10 and 150 becomes 100, while 25 is kept and getScale
        // then gives 2.5.
        this.scaleInt = Math.max(10, Math.min(100, scaleInt));
        save();
    }

    /**
     * Returns the shared cached map rather than a copy, so setCustomItemScale and removeCustomItem
     * copy it before editing.
     */
    public Map<String, Integer> getCustomItems() {
        String json = cachedCustomItemsJson;
        if (json == null || json.isEmpty() || EMPTY_JSON.equals(json)) {
            return Collections.emptyMap();
        }
        return cachedCustomItems;
    }

    public void setCustomItems(Map<String, Integer> customItems) {
        if (customItems == null || customItems.isEmpty()) {
            this.customItems = new HashMap<>();
            this.cachedCustomItemsJson = EMPTY_JSON;
            this.cachedCustomItems = Collections.emptyMap();
        } else {
            // Copied so that later changes to the caller's map do not reach the stored settings.
            this.customItems = new HashMap<>(customItems);
            this.cachedCustomItemsJson = GSON.toJson(this.customItems);
            this.cachedCustomItems = new HashMap<>(customItems);
        }
        save();
    }

    public void setCustomItemScale(String item, int scale) {
        Map<String, Integer> items = new HashMap<>(getCustomItems());
        items.put(item, Math.max(10, Math.min(100, scale)));
        setCustomItems(items);
    }

    public void removeCustomItem(String item) {
        Map<String, Integer> items = new HashMap<>(getCustomItems());
        items.remove(item);
        setCustomItems(items);
    }

    /**
     * A stored value of 25 gives 2.5; an id with no entry falls back to the global scale.
     */
    public float getItemScale(String itemId) {
        Integer custom = getCustomItems().get(itemId);
        if (custom != null) {
            return custom / 10.0f;
        }
        return getScale();
    }

    public float getItemScale(class_1792 item) {
        // With no custom entries the item-to-key lookup is skipped and the global scale is
        // returned directly.
        if (cachedCustomItems.isEmpty()) return getScale();
        return getItemScale(class_7923.field_41178.method_10221(item).method_12832());
    }

    public boolean hasCustomItemScales() {
        return !cachedCustomItems.isEmpty();
    }

    public void save() {
        // Any exception from creating the folder or writing the file is swallowed, so a failed
        // write leaves the previous file and reports nothing.
        if (loading) return;

        JsonObject root = new JsonObject();
        root.addProperty("enabled", isEnabled());
        root.addProperty("enable2D", enable2D);
        root.addProperty("enablePhysics", enablePhysics);
        root.addProperty("scale", scaleInt);
        root.add("customItems", GSON.toJsonTree(customItems));

        try {
            Path dir = configDir();
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("drop_settings.json"), PRETTY_GSON.toJson(root) + '\n');
        } catch (Exception ignored) {
        }
    }

    private void load() {
        loading = true;
        // Any read, parse or type error stops the load at that point; fields assigned before the
        // error keep their new values.
        try {
            Path file = configDir().resolve("drop_settings.json");
            // A missing file leaves the field defaults in place, and the finally block still
            // clears loading.
            if (!Files.isRegularFile(file)) return;
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();

            // Keys missing from the file leave the current values untouched, so a reload only
            // overwrites what the file contains.
            if (root.has("enable2D")) {
                this.enable2D = root.get("enable2D").getAsBoolean();
            }
            if (root.has("enablePhysics")) {
                this.enablePhysics = root.get("enablePhysics").getAsBoolean();
            }
            // If the file has both flags true, physics wins and 2D is cleared.
            if (enable2D && enablePhysics) {
                this.enable2D = false;
            }
            if (root.has("scale")) {
                this.scaleInt = Math.max(10, Math.min(100, root.get("scale").getAsInt()));
            }
            if (root.has("customItems") && root.get("customItems").isJsonObject()) {
                Map<String, Integer> loaded = GSON.fromJson(
                    root.get("customItems"),
                    new TypeToken<Map<String, Integer>>() {}.getType()
                );
                if (loaded != null) {
                    this.customItems = new HashMap<>(loaded);
                    this.cachedCustomItemsJson = GSON.toJson(this.customItems);
                    this.cachedCustomItems = new HashMap<>(this.customItems);
                }
            }
            if (root.has("enabled") && root.get("enabled").getAsBoolean()) {
                enable();
            }
        } catch (Exception ignored) {
        } finally {
            loading = false;
        }
    }

    @Override
    protected void onEnable() {
        // Skipped during load so that enabling from the file's flag does not rewrite the file
        // being read.
        if (!loading) save();
    }

    @Override
    protected void onDisable() {
        if (!loading) save();
    }

    private static Path configDir() {
        return FabricLoader.getInstance().getConfigDir().resolve("x_x");
    }
}
