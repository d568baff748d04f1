// Stand-in for Minecraft's NbtElement (class_2520): a value in an NBT tree; its text is SNBT.
package net.minecraft;

public interface class_2520 {
    /** The element as text: a string's own value, anything else as SNBT. */
    default String method_10714() {
        return toString();
    }
}
