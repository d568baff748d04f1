// Stand-in for Minecraft's StatusEffectCategory (class_4081): the category x_x sorts by.
package net.minecraft;

public enum class_4081 {
    field_18272
}
