// Stand-in for Minecraft's HeadFeatureRenderer (class_976): not rebuilt; x_x's mixin changes the head item it draws.
package net.minecraft;

public class class_976 {
}
