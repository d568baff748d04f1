/*
 * A named colour option held as a java.awt.Color. It reads out packed ARGB and alpha, and computes
 * hue, saturation and brightness from the RGB on each call.
 */
package zenvera.x_x.module.setting;

import java.awt.Color;
import java.util.function.BooleanSupplier;

public class ColorSetting extends Setting {

    private final String name;
    private Color color;

    public ColorSetting(String name, Color defaultColor) {
        this.name = name;
        this.color = defaultColor;
    }

    public ColorSetting(String name, Color defaultColor, BooleanSupplier visibility) {
        this(name, defaultColor);
        setVisibility(visibility);
    }

    public Color getColor() {
        return color;
    }

    public int getArgb() {
        // getRGB packs alpha into the top byte; opaque red, for example, is 0xFFFF0000.
        return color.getRGB();
    }

    public int getAlpha() {
        return color.getAlpha();
    }

    public float getHue() {
        return hsb()[0];
    }

    public float getSaturation() {
        return hsb()[1];
    }

    public float getBrightness() {
        return hsb()[2];
    }

    public void set(Color color) {
        // Replaces the whole colour, alpha included, with no dirty marking.
        this.color = color;
    }

    private float[] hsb() {
        // Passing null makes RGBtoHSB allocate a new array each time; alpha plays no part in the
        // result.
        return Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
    }

    @Override
    public String getName() {
        return name;
    }
}
