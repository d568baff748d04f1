// Stand-in for Minecraft's NbtElement (class_2520): a value in an NBT tree; its text is SNBT.
package net.minecraft;

public interface class_2520 {
}
