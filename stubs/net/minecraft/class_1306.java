// Stand-in for Minecraft's Arm (class_1306): the arm x_x asks about.
package net.minecraft;

public enum class_1306 {
    field_6183
}
