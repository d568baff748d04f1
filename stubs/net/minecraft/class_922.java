// Stand-in for Minecraft's LivingEntityRenderer (class_922): not rebuilt.
package net.minecraft;

public abstract class class_922<T extends class_1309> {
}
