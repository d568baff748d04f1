// Stand-in for Minecraft's BackgroundRenderer (class_758): the fog and sky-clear colour it computed last (red, green, blue); not rebuilt.
package net.minecraft;

public class class_758 {
    public static float field_4034;
    public static float field_4033;
    public static float field_4032;
}
