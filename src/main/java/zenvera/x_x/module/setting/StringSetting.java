/*
 * A named text setting whose value is never longer than maxLength characters; null becomes an
 * empty string, and the optional visibility supplier is handed to the base class.
 */
package zenvera.x_x.module.setting;

import java.util.function.BooleanSupplier;

public class StringSetting extends Setting {

    private final String name;
    private final int maxLength;
    private String value;

    public StringSetting(String name, String defaultValue, int maxLength) {
        this.name = name;
        this.maxLength = maxLength;
        // The default goes through setValue so it is clipped as well: a default of "abcdef" with
        // maxLength 4 is stored as "abcd".
        setValue(defaultValue);
    }

    public StringSetting(String name, String defaultValue, int maxLength, BooleanSupplier visibility) {
        this(name, defaultValue, maxLength);
        setVisibility(visibility);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        if (value == null) {
            value = "";
        }
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    @Override
    public String getName() {
        return name;
    }
}
