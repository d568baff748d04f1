// Stand-in for Minecraft's ItemEntityRenderer (class_916): not rebuilt; x_x's mixin changes how it places a dropped item.
package net.minecraft;

public class class_916 {
}
