/*
 * Holds a named number bounded by min and max; writes snap to a step counted from min, and reads
 * round to a fixed number of decimals. The constructor stores the default as given, so it is not
 * clamped or snapped until setValue is first called.
 */
package zenvera.x_x.module.setting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.BooleanSupplier;

public class NumberSetting extends Setting {

    private final String name;
    private final double min;
    private final double max;
    private final int decimals;
    private final double step;
    private final double defaultValue;
    private double value;

    public NumberSetting(String name, double defaultValue, double min, double max, int decimals) {
        this(name, defaultValue, min, max, decimals, 0.0);
    }

    public NumberSetting(String name, double defaultValue, double min, double max, int decimals, double step) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.decimals = decimals;
        this.step = step;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public NumberSetting(String name, double defaultValue, double min, double max, int decimals, BooleanSupplier visibility) {
        this(name, defaultValue, min, max, decimals);
        setVisibility(visibility);
    }

    public NumberSetting(String name, double defaultValue, double min, double max, int decimals, double step, BooleanSupplier visibility) {
        this(name, defaultValue, min, max, decimals, step);
        setVisibility(visibility);
    }

    public double getValue() {
        // Rounding happens on every read, while the stored value may carry binary error from
        // snapping; new BigDecimal(double) uses the exact binary value, so HALF_UP on 2.675 with
        // two decimals gives 2.67.
        return round(value, decimals);
    }

    public float getValueFloat() {
        return (float) getValue();
    }

    public int getValueInt() {
        return (int) getValue();
    }

    public void setValue(double value) {
        this.value = snapToStep(clamp(value));
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public int getDecimals() {
        return decimals;
    }

    public double getStep() {
        // A positive explicit step wins; otherwise the step is one unit of the last decimal place,
        // such as 0.01 for two decimals, or 1 when decimals is zero or less.
        if (step > 0.0) {
            return step;
        }
        if (decimals > 0) {
            return Math.pow(10.0, -decimals);
        }
        return 1.0;
    }

    private double clamp(double input) {
        if (input < min) {
            return min;
        }
        if (input > max) {
            return max;
        }
        return input;
    }

    private double snapToStep(double input) {
        double increment = getStep();
        if (increment <= 0.0) {
            return input;
        }

        // Example: min 1, step 0.5 and input 2.3 give (2.3-1)/0.5 = 2.6, rounded to 3 steps, so
        // 2.5; the final clamp stops a rounded-up step from passing max.
        double steps = Math.round((input - min) / increment);
        return clamp(min + (steps * increment));
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    private double round(double input, int scale) {
        return new BigDecimal(input).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    @Override
    public String getName() {
        return name;
    }
}
