/*
 * Stores ChatToggle's exceptions as a single newline-joined string in a hidden StringSetting. Each
 * edit splits the current value into a fresh list, changes it, joins it back and marks the config
 * dirty. The chat redirect reads getExceptions every time it runs while the module is enabled.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.KeyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * While on, the chat shows only the messages holding one of its exceptions (none without any). The exceptions live in
 * a hidden setting, one a line.
 */
public final class ChatToggleModule extends Module {
    private static ChatToggleModule instance;

    /**
     * 32767 is the length limit given to the setting, and the visibility supplier that always
     * returns false keeps it out of the panel.
     */
    private final StringSetting exceptions = new StringSetting("Exceptions", "", 32767, () -> false);

    public ChatToggleModule() {
        super("ChatToggle", Category.HUD, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static ChatToggleModule get() {
        return instance;
    }

    public List<String> getExceptionEntries() {
        String value = exceptions.getValue();
        // An empty value gives no entries rather than one empty string. split also drops trailing
        // empty pieces, so "a\n\n" yields just "a".
        return value.isEmpty() ? List.of() : List.of(value.split("\n"));
    }

    /** The exceptions as the chat filter compares them: in lower case. */
    public List<String> getExceptions() {
        // Lower-cased with Locale.ROOT, so the result does not depend on the system language; for
        // example, "GG" becomes "gg".
        return getExceptionEntries().stream().map(entry -> entry.toLowerCase(Locale.ROOT)).toList();
    }

    public void addException(String value) {
        List<String> entries = new ArrayList<>(getExceptionEntries());
        entries.add(value);
        persistExceptions(entries);
    }

    public void updateException(int index, String value) {
        List<String> entries = new ArrayList<>(getExceptionEntries());
        // An index out of range is ignored, leaving both the value and the dirty flag untouched.
        if (index < 0 || index >= entries.size()) {
            return;
        }
        entries.set(index, value);
        persistExceptions(entries);
    }

    public void removeException(int index) {
        List<String> entries = new ArrayList<>(getExceptionEntries());
        if (index < 0 || index >= entries.size()) {
            return;
        }
        entries.remove(index);
        persistExceptions(entries);
    }

    private void persistExceptions(List<String> entries) {
        // For example, the entries "gg" and "hi" are stored as "gg\nhi", which getExceptionEntries
        // splits back into the same two entries.
        exceptions.setValue(String.join("\n", entries));
        ConfigManager.markDirty();
    }
}
