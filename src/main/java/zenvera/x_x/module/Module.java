/*
 * Base class of every feature. Each instance registers itself with ModuleManager during
 * construction, carries a name, category, key and settings, and tracks whether it is enabled.
 * enable and disable call the onEnable/onDisable hooks only on a real change. setEnabledSilently
 * and applyStartupHook let loading code set the state first and run the hook later. Subclasses
 * declare Setting fields and call collectSettings to gather them by reflection.
 */
package zenvera.x_x.module;

import zenvera.x_x.module.setting.KeybindSetting;
import zenvera.x_x.module.setting.Setting;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

public abstract class Module {

    /**
     * The game client, fetched once per module and shared by subclasses for player and window
     * access.
     */
    protected final class_310 mc = class_310.method_1551();

    private final String name;
    private final Category category;
    private final List<Setting> settings = new ArrayList<>();
    private final KeybindSetting keybindSetting = new KeybindSetting(this);
    private int key;
    /**
     * Starts true; this class only stores it for the key-handling code.
     */
    private boolean keyReady = true;
    private boolean enabled;

    protected Module(String name, Category category, int defaultKey) {
        this.name = name;
        this.category = category;
        this.key = defaultKey;
        // Runs from the super constructor, before the subclass's field initialisers, so the
        // manager receives an object that is not fully built yet. The list keeps construction
        // order.
        ModuleManager.INSTANCE.register(this);
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        // Repeat calls return early, so onEnable never runs twice in a row.
        if (enabled) {
            return;
        }
        enabled = true;
        onEnable();
    }

    public void disable() {
        if (!enabled) {
            return;
        }
        enabled = false;
        onDisable();
    }

    public void toggle() {
        if (enabled) {
            disable();
        } else {
            enable();
        }
    }

    /**
     * Skips onEnable/onDisable entirely; follow it with applyStartupHook when the hook must still
     * run.
     */
    public void setEnabledSilently(boolean enabled) {
        this.enabled = enabled;
    }

    protected void onEnable() {
    }

    protected void onDisable() {
    }

    public void onTick() {
    }

    public void onRender(class_332 context, float tickDelta) {
    }

    /** Replays what {@link #onEnable()} does for a module that was enabled silently by the config. */
    public void applyStartupHook() {
        // Calls onEnable whatever the current state, so each call runs the hook again.
        onEnable();
    }

    public int getKey() {
        return key;
    }

    public void setKeySilently(int key) {
        this.key = key;
    }

    public boolean isKeyReady() {
        return keyReady;
    }

    public void setKeyReady(boolean keyReady) {
        this.keyReady = keyReady;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public KeybindSetting getKeybindSetting() {
        return keybindSetting;
    }

    protected void addSetting(Setting setting) {
        // Null settings, and settings already present by equals, are skipped, so collectSettings
        // can follow manual addSetting calls without making duplicates.
        if (setting != null && !settings.contains(setting)) {
            settings.add(setting);
        }
    }

    /** Adds the module's own setting fields, in declaration order; call it last in the constructor. */
    protected void collectSettings() {
        for (Field field : getClass().getDeclaredFields()) {
            // getDeclaredFields sees only the concrete class's own fields, not a superclass's. A
            // Setting field that is still null is dropped by addSetting, which is why this must
            // run after the field initialisers.
            if (Modifier.isStatic(field.getModifiers()) || !Setting.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                field.setAccessible(true);
                addSetting((Setting) field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot read setting " + field.getName() + " of " + name, e);
            }
        }
    }
}
