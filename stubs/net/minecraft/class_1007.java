// Stand-in for Minecraft's PlayerEntityRenderer (class_1007): not rebuilt; x_x's mixin hooks its texture getter.
package net.minecraft;

public class class_1007 {
}
