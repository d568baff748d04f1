// Stand-in for Minecraft's Drawable (class_4068).
package net.minecraft;

public interface class_4068 {
}
