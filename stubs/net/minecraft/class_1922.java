// Stand-in for Minecraft's BlockView (class_1922).
package net.minecraft;

public interface class_1922 {
}
