// Stand-in for Minecraft's RenderPhase (class_4668): not rebuilt; x_x's mixin hooks its glint texturing.
package net.minecraft;

public class class_4668 {
}
