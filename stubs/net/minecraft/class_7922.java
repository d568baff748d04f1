// Stand-in for Minecraft's DefaultedRegistry (class_7922): a registry that answers its default entry for an unknown id.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
}
