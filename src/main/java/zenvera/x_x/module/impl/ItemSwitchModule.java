/*
 * Keeps per-item texture overrides, enabled flags, model sources and model-mode flags in four maps
 * keyed by item id. These are saved to and read from item_switch.json in the CustomItemTextures
 * config directory. A sync step passes the active maps to CustomItemTextures and reloads client
 * resources. It does this only when a signature changes, and the signature covers the map contents
 * and the modification times of the referenced variant PNGs. The setters only change memory, so a
 * caller has to call save or saveAndSync to persist and apply the change.
 */
package zenvera.x_x.module.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.util.CustomItemTextures;
import zenvera.x_x.util.KeyHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class ItemSwitchModule extends Module {

    /**
     * Stored when setItemTexture gets a null or empty id. The signature skips this id when
     * checking file times.
     */
    public static final String DEFAULT_TEXTURE_ID = "default";

    private static final Gson GSON = new Gson();
    /**
     * Pretty printing is used only for the saved file. The compact instance builds signatures and
     * JSON trees.
     */
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<String, String> EMPTY_STRING_MAP = Collections.emptyMap();
    private static final Map<String, Boolean> EMPTY_BOOL_MAP = Collections.emptyMap();
    private static ItemSwitchModule instance;

    private Map<String, String> itemTextureOverrides = new HashMap<>();

    /**
     * A missing key counts as enabled, both here and in getActiveItemTextureOverrides.
     */
    private Map<String, Boolean> itemEnabledStates = new HashMap<>();

    /**
     * A missing key means the item uses its own id, as getItemModelSource returns.
     */
    private Map<String, String> itemModelSources = new HashMap<>();

    /**
     * Only true entries are ever stored by the setter, so a missing key means false.
     */
    private Map<String, Boolean> itemModelModeStates = new HashMap<>();

    /**
     * Null never equals a computed signature, so the next sync always applies.
     */
    private String lastResourceApplySignature = null;

    /**
     * True while load runs. It makes save a no-op and stops onEnable and onDisable from saving or
     * syncing a half-loaded state when load calls enable().
     */
    private boolean loading = false;

    public ItemSwitchModule() {
        super("ItemSwitch", Category.ITEMS, KeyHelper.KEY_NONE);
        instance = this;
        load();
    }

    public static ItemSwitchModule get() {
        return instance;
    }

    @Override
    protected void onEnable() {
        if (!loading) {
            saveAndSync();
        }
    }

    @Override
    protected void onDisable() {
        if (!loading) {
            saveAndSync();
        }
    }

    public void invalidateAppliedResourceState() {
        lastResourceApplySignature = null;
    }

    public void reloadDataFromDisk() {
        // load can turn the module on but never off, so the previous state is restored afterwards
        // without the enable and disable hooks.
        boolean enabled = isEnabled();
        load();
        setEnabledSilently(enabled);
    }

    public void syncItemSwitchResourcesIfNeeded() {
        String sig = computeResourceSignature();
        if (sig.equals(lastResourceApplySignature)) {
            return;
        }

        // When the module is disabled, empty maps are passed, which clears every override in
        // CustomItemTextures.
        Map<String, String> overrides = isEnabled() ? getActiveItemTextureOverrides() : EMPTY_STRING_MAP;
        Map<String, String> modelSources = isEnabled() ? itemModelSources : EMPTY_STRING_MAP;
        Map<String, Boolean> modelModes = isEnabled() ? itemModelModeStates : EMPTY_BOOL_MAP;

        CustomItemTextures.applyOverrides(overrides, modelSources, modelModes);
        CustomItemTextures.reloadClientResources();
        lastResourceApplySignature = sig;
    }

    private String computeResourceSignature() {
        // Builds the same three maps as the sync method, so the signature describes exactly what
        // would be applied.
        Map<String, String> overrides = isEnabled() ? getActiveItemTextureOverrides() : EMPTY_STRING_MAP;
        Map<String, String> modelSources = isEnabled() ? itemModelSources : EMPTY_STRING_MAP;
        Map<String, Boolean> modelModes = isEnabled() ? itemModelModeStates : EMPTY_BOOL_MAP;
        StringBuilder sb = new StringBuilder();
        sb.append(isEnabled() ? '1' : '0');
        // Copying into a TreeMap sorts the keys, so equal contents give identical JSON whatever
        // the HashMap order.
        sb.append('|').append(GSON.toJson(new TreeMap<>(overrides)));
        sb.append('|').append(GSON.toJson(new TreeMap<>(modelSources)));
        sb.append('|').append(GSON.toJson(new TreeMap<>(modelModes)));
        // A TreeSet removes duplicate ids and sorts them, so two items sharing a texture add its
        // file times only once.
        TreeSet<String> textureIds = new TreeSet<>();
        for (String tid : overrides.values()) {
            if (tid != null && !tid.isEmpty() && !DEFAULT_TEXTURE_ID.equals(tid)) {
                textureIds.add(tid);
            }
        }
        for (String tid : textureIds) {
            // Each id adds the times of its plain PNG and its "_aligned" PNG, so replacing either
            // file on disk changes the signature and forces a reload.
            sb.append('|').append(tid).append('=').append(textureVariantLastModified(tid));
            sb.append('|').append(tid).append("_aligned=").append(textureVariantLastModified(tid + "_aligned"));
        }
        return sb.toString();
    }

    private static long textureVariantLastModified(String textureId) {
        try {
            Path p = CustomItemTextures.getVariantsDir().resolve(textureId + ".png");
            if (!Files.isRegularFile(p)) {
                // -1 marks a missing file and -2 marks a read failure, so each of these states
                // differs from the other and from a real timestamp.
                return -1L;
            }
            return Files.getLastModifiedTime(p).toMillis();
        } catch (Exception e) {
            return -2L;
        }
    }
    public Map<String, String> getItemTextureOverrides() {
        // Returns a copy, so callers can't change the module's map.
        return new HashMap<>(itemTextureOverrides);
    }
    public Map<String, Boolean> getItemEnabledStates() {
        return new HashMap<>(itemEnabledStates);
    }
    public boolean isItemEnabled(String itemId) {
        if (itemId == null || itemId.isEmpty()) {
            return false;
        }
        return itemEnabledStates.getOrDefault(itemId, true);
    }

    public void setItemEnabled(String itemId, boolean enabled) {
        if (itemId == null || itemId.isEmpty()) {
            return;
        }
        itemEnabledStates.put(itemId, enabled);
    }

    public Map<String, String> getItemModelSources() {
        return new HashMap<>(itemModelSources);
    }

    public String getItemModelSource(String itemId) {
        if (itemId == null || itemId.isEmpty()) {
            return "";
        }
        // Null or empty ids give "". An id with no entry gives back itself.
        return itemModelSources.getOrDefault(itemId, itemId);
    }

    public void setItemModelSource(String itemId, String modelItemId) {
        if (itemId == null || itemId.isEmpty()) {
            return;
        }
        // Trims the value. An empty or self-referencing source removes the entry, so the map holds
        // only real redirects. For example, ("a", " b ") stores "b", and ("a", "a") removes "a".
        String normalized = modelItemId == null ? "" : modelItemId.trim();
        if (normalized.isEmpty() || normalized.equals(itemId)) {
            itemModelSources.remove(itemId);
        } else {
            itemModelSources.put(itemId, normalized);
        }
    }

    public Map<String, Boolean> getItemModelModeStates() {
        return new HashMap<>(itemModelModeStates);
    }

    public boolean isItemUsingModelMode(String itemId) {
        if (itemId == null || itemId.isEmpty()) {
            return false;
        }
        return itemModelModeStates.getOrDefault(itemId, false);
    }

    public void setItemUsingModelMode(String itemId, boolean useModelMode) {
        if (itemId == null || itemId.isEmpty()) {
            return;
        }
        if (useModelMode) {
            itemModelModeStates.put(itemId, true);
        } else {
            itemModelModeStates.remove(itemId);
        }
    }

    public void setItemTexture(String itemId, String textureId) {
        if (itemId == null || itemId.isEmpty()) {
            return;
        }
        // Only a newly added item is reset to enabled with model mode off. Changing the texture of
        // an existing item keeps its flags.
        boolean existed = itemTextureOverrides.containsKey(itemId);
        itemTextureOverrides.put(itemId, textureId != null && !textureId.isEmpty() ? textureId : DEFAULT_TEXTURE_ID);
        if (!existed) {
            setItemEnabled(itemId, true);
            setItemUsingModelMode(itemId, false);
        }
    }

    public String getItemTexture(String itemId) {
        return itemTextureOverrides.getOrDefault(itemId, DEFAULT_TEXTURE_ID);
    }

    public void removeItem(String itemId) {
        // Clears the item from all four maps, so no stale flag remains if it is added again.
        itemTextureOverrides.remove(itemId);
        itemEnabledStates.remove(itemId);
        itemModelSources.remove(itemId);
        itemModelModeStates.remove(itemId);
    }

    public Map<String, String> getActiveItemTextureOverrides() {
        // Returns the shared empty map when there are no overrides. Otherwise it keeps entries
        // whose enabled flag is not false.
        if (itemTextureOverrides.isEmpty()) {
            return EMPTY_STRING_MAP;
        }
        Map<String, String> active = new HashMap<>();
        for (Map.Entry<String, String> entry : itemTextureOverrides.entrySet()) {
            if (itemEnabledStates.getOrDefault(entry.getKey(), true)) {
                active.put(entry.getKey(), entry.getValue());
            }
        }
        return active;
    }
    public void save() {
        if (loading) {
            return;
        }
        JsonObject root = new JsonObject();
        root.addProperty("enabled", isEnabled());
        root.add("itemTextureOverrides", GSON.toJsonTree(itemTextureOverrides));
        root.add("itemEnabledStates", GSON.toJsonTree(itemEnabledStates));
        root.add("itemModelSources", GSON.toJsonTree(itemModelSources));
        root.add("itemModelModeStates", GSON.toJsonTree(itemModelModeStates));
        try {
            Path dir = CustomItemTextures.getConfigDir();
            Files.createDirectories(dir);
            // Any I/O or serialisation error is swallowed, so a failed save leaves only the
            // in-memory state.
            Files.writeString(dir.resolve("item_switch.json"), PRETTY_GSON.toJson(root) + "\n");
        } catch (Exception ignored) {
        }
    }
    public void saveAndSync() {
        // Saves first so the file matches the state being applied.
        save();
        syncItemSwitchResourcesIfNeeded();
    }
    private void load() {
        loading = true;
        try {
            Path file = CustomItemTextures.getConfigDir().resolve("item_switch.json");
            if (Files.isRegularFile(file)) {
                // If the file is not valid JSON or not an object, the exception is caught and the
                // maps keep their previous contents.
                JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();

                itemTextureOverrides = readStringMap(root, "itemTextureOverrides");

                itemEnabledStates = readBooleanMap(root, "itemEnabledStates");

                itemModelSources = readStringMap(root, "itemModelSources");

                itemModelModeStates = readBooleanMap(root, "itemModelModeStates");

                // Only a true "enabled" value changes state. A false or missing value leaves the
                // module as it was.
                if (root.has("enabled") && root.get("enabled").getAsBoolean()) {
                    enable();
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Reset in finally, so a parse failure can't leave save disabled.
            loading = false;
        }
        // Forces the next sync to reapply the freshly loaded maps.
        invalidateAppliedResourceState();
    }

    private static Map<String, String> readStringMap(JsonObject root, String key) {
        try {
            // A missing key, a non-object value or any Gson error gives a new empty HashMap, so
            // the caller never receives null.
            if (root.has(key) && root.get(key).isJsonObject()) {
                Map<String, String> map = GSON.fromJson(root.get(key),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                if (map != null) {
                    return map;
                }
            }
        } catch (Exception ignored) {
        }
        return new HashMap<>();
    }

    private static Map<String, Boolean> readBooleanMap(JsonObject root, String key) {
        try {
            if (root.has(key) && root.get(key).isJsonObject()) {
                Map<String, Boolean> map = GSON.fromJson(root.get(key),
                        new TypeToken<Map<String, Boolean>>() {
                        }.getType());
                if (map != null) {
                    return map;
                }
            }
        } catch (Exception ignored) {
        }
        return new HashMap<>();
    }
}
