/*
 * Keeps a list of text entries, each bound to a key or mouse button, and sends an entry's text as
 * chat or as a command when its key goes down; it can also send set texts after a local kill or
 * death. The list is stored as JSON in the hidden Entries setting. Each mutator first calls
 * syncEntries to pick up outside changes, edits the list, and then persistEntries writes it back
 * and marks the config dirty. notifyLocalDeath queues a death message, and onTick sends it later
 * through processPendingDeathMessage.
 */
package zenvera.x_x.module.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.KeyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class AutoTextModule extends Module {
    private static final Gson GSON = new Gson();
    private static AutoTextModule instance;

    /**
     * JSON form of entries; loadedData holds the string last parsed or written, so syncEntries can
     * skip reparsing when nothing changed.
     */
    private final StringSetting entriesData = new StringSetting("Entries", "[]", 32767, () -> false);
    /**
     * Single text from the one-entry format; migrateLegacyEntry moves it into entries.
     */
    private final StringSetting legacyText = new StringSetting("Text / Command", "", 256, () -> false);
    private final BooleanSetting onKillEnabled = new BooleanSetting("On Kill Enabled", false, () -> false);
    private final StringSetting onKillText = new StringSetting("On Kill Text", "", 256, () -> false);
    private final BooleanSetting onDeathEnabled = new BooleanSetting("On Death Enabled", false, () -> false);
    private final StringSetting onDeathText = new StringSetting("On Death Text", "", 256, () -> false);

    private List<Entry> entries = new ArrayList<>();
    private String loadedData = "";
    /**
     * Victim and time of the last kill message, used to drop repeats for the same victim within
     * one second.
     */
    private UUID lastKillVictim;
    private long lastKillMessageTime;
    private long lastDeathMessageTime;
    /**
     * A death message waiting to be sent; pendingDeathWorld ties it to the world where the death
     * happened.
     */
    private boolean pendingDeathMessage;
    private class_1937 pendingDeathWorld;

    public AutoTextModule() {
        super("AutoText", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static AutoTextModule get() {
        return instance;
    }

    public List<Entry> getEntries() {
        // Migration also syncs, so callers see entries loaded from the setting; the returned list
        // is unmodifiable, and edits go through the index-based methods.
        migrateLegacyEntry();
        return List.copyOf(entries);
    }

    public void addEntry() {
        syncEntries();
        entries.add(new Entry("", KeyHelper.KEY_NONE));
        persistEntries();
    }

    public void updateEntry(int index, String text, int key) {
        syncEntries();
        if (index < 0 || index >= entries.size()) {
            return;
        }

        Entry entry = entries.get(index);
        entry.text = text == null ? "" : text;
        // Longer texts are cut to 256 characters, the same limit as the text settings.
        if (entry.text.length() > 256) {
            entry.text = entry.text.substring(0, 256);
        }
        entry.key = key;
        // Re-arms the entry so a newly bound key fires on its first press.
        entry.keyReady = true;
        persistEntries();
    }

    public void removeEntry(int index) {
        syncEntries();
        if (index < 0 || index >= entries.size()) {
            return;
        }
        entries.remove(index);
        persistEntries();
    }

    public boolean isOnKillEnabled() {
        return onKillEnabled.getValue();
    }

    public String getOnKillText() {
        return onKillText.getValue();
    }

    public boolean isOnDeathEnabled() {
        return onDeathEnabled.getValue();
    }

    public String getOnDeathText() {
        return onDeathText.getValue();
    }

    public void setOnKill(boolean enabled, String text) {
        onKillEnabled.setValue(enabled);
        onKillText.setValue(text);
        ConfigManager.markDirty();
    }

    public void setOnDeath(boolean enabled, String text) {
        onDeathEnabled.setValue(enabled);
        onDeathText.setValue(text);
        ConfigManager.markDirty();
    }

    public void notifyLocalKill(UUID victimUuid) {
        if (!isEnabled() || !isOnKillEnabled()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: the same victim at 0 ms and at 600 ms sends once, and at 1200 ms it sends
        // again; a null victim is never treated as a repeat.
        if (victimUuid != null && victimUuid.equals(lastKillVictim) && now - lastKillMessageTime < 1000L) {
            return;
        }
        lastKillVictim = victimUuid;
        lastKillMessageTime = now;
        send(getOnKillText());
    }

    public void notifyLocalDeath() {
        if (!isEnabled() || !isOnDeathEnabled()) {
            return;
        }
        long now = System.currentTimeMillis();
        // A death within one second of the last recorded one is ignored and does not move the
        // timer.
        if (now - lastDeathMessageTime < 1000L) {
            return;
        }
        lastDeathMessageTime = now;
        pendingDeathMessage = true;
        // Only queues the message; it is sent from a later tick.
        pendingDeathWorld = mc.field_1687;
    }

    @Override
    public void applyStartupHook() {
        // The module's own key is always kept at KEY_NONE because keys belong to the entries;
        // migration runs first so it can copy that key before the reset.
        migrateLegacyEntry();
        setKeySilently(KeyHelper.KEY_NONE);
        super.applyStartupHook();
    }

    @Override
    public void onTick() {
        // Runs before the guards below so a stale pending message can still be dropped while
        // sending is not possible.
        processPendingDeathMessage();

        if (mc.field_1724 == null || mc.method_1562() == null || mc.field_1755 != null) {
            return;
        }

        migrateLegacyEntry();
        // Key state is polled from GLFW each tick, and KeyHelper routes mouse codes to
        // glfwGetMouseButton.
        long window = mc.method_22683().method_4490();
        for (Entry entry : entries) {
            if (entry.key == KeyHelper.KEY_NONE) {
                continue;
            }

            boolean pressed = KeyHelper.isMouse(entry.key)
                    ? GLFW.glfwGetMouseButton(window, KeyHelper.mouseButton(entry.key)) == GLFW.GLFW_PRESS
                    : class_3675.method_15987(window, entry.key);

            // Send once per press; re-arm after the key is released.
            if (entry.keyReady && pressed) {
                send(entry.text);
                entry.keyReady = false;
            } else if (!pressed) {
                entry.keyReady = true;
            }
        }
    }

    private void processPendingDeathMessage() {
        if (!pendingDeathMessage) {
            return;
        }

        // The queued message is dropped if On Death was turned off, the world is gone or has
        // changed, or more than 30 s have passed since the death.
        if (!isOnDeathEnabled() || mc.field_1687 == null || mc.field_1687 != pendingDeathWorld
                || System.currentTimeMillis() - lastDeathMessageTime > 30000L) {
            pendingDeathMessage = false;
            pendingDeathWorld = null;
            return;
        }

        // These cases only postpone sending; the message stays queued.
        if (mc.field_1724 == null || mc.method_1562() == null || mc.field_1755 != null) {
            return;
        }

        // Wait until the player has respawned before sending.
        if (!mc.field_1724.method_5805()) {
            return;
        }

        pendingDeathMessage = false;
        pendingDeathWorld = null;
        send(getOnDeathText());
    }

    private void send(String value) {
        // Blank text is never sent; text starting with "/" goes through method_45730 without the
        // slash, and a bare "/" sends nothing.
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        if (value.startsWith("/")) {
            String command = value.substring(1).trim();
            if (!command.isEmpty()) {
                mc.field_1724.field_3944.method_45730(command);
            }
        } else {
            mc.field_1724.field_3944.method_45729(value);
        }
    }

    private void syncEntries() {
        String serialized = entriesData.getValue();
        // Identical strings mean the in-memory list already matches the setting, which keeps the
        // entries and their keyReady flags from tick to tick.
        if (serialized.equals(loadedData)) {
            return;
        }

        try {
            // Gson builds Entry objects without running the private constructor or the field
            // initializers, so keyReady arrives false and text may be null; the loop below
            // restores both.
            List<Entry> loaded = GSON.fromJson(serialized, new TypeToken<List<Entry>>() {
            }.getType());
            entries = loaded == null ? new ArrayList<>() : new ArrayList<>(loaded);
            for (Entry entry : entries) {
                if (entry.text == null) {
                    entry.text = "";
                }
                entry.keyReady = true;
            }
        } catch (Exception ignored) {
            // Unparseable JSON yields an empty list, and loadedData still takes the bad string so
            // it is not parsed again every tick; the next persistEntries replaces it.
            entries = new ArrayList<>();
        }
        loadedData = serialized;
    }

    private void persistEntries() {
        loadedData = GSON.toJson(entries);
        entriesData.setValue(loadedData);
        ConfigManager.markDirty();
    }

    private void migrateLegacyEntry() {
        syncEntries();
        String oldText = legacyText.getValue();
        // Migrates only into an empty list, and gives the new entry the module's current key
        // before that key is cleared below.
        if (entries.isEmpty() && oldText != null && !oldText.isEmpty()) {
            entries.add(new Entry(oldText, getKey()));
            legacyText.setValue("");
            persistEntries();
        }
        setKeySilently(KeyHelper.KEY_NONE);
    }

    public static final class Entry {
        private String text;
        private int key;
        /**
         * transient keeps the press state out of the JSON.
         */
        private transient boolean keyReady = true;

        private Entry(String text, int key) {
            this.text = text;
            this.key = key;
        }

        public String getText() {
            return text;
        }

        public int getKey() {
            return key;
        }
    }
}
