/*
 * Holds a named on/off value, keeps its starting value separately, and can be hidden through the
 * visibility supplier from Setting.
 */
package zenvera.x_x.module.setting;

import java.util.function.BooleanSupplier;

public class BooleanSetting extends Setting {

    private final String name;
    /**
     * Fixed at construction, so getDefaultValue still reports the starting value after setValue
     * changes it.
     */
    private final boolean defaultValue;
    private boolean value;

    public BooleanSetting(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public BooleanSetting(String name, boolean defaultValue, BooleanSupplier visibility) {
        this(name, defaultValue);
        setVisibility(visibility);
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getName() {
        return name;
    }
}
