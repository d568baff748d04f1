// Stand-in for Minecraft's ElytraFeatureRenderer (class_979): not rebuilt; x_x's mixin cancels its render.
package net.minecraft;

public class class_979 {
}
