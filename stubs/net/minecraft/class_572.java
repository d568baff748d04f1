// Stand-in for Minecraft's BipedEntityModel (class_572): not rebuilt.
package net.minecraft;

public class class_572<T extends class_1309> {
}
