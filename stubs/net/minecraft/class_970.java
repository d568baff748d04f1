// Stand-in for Minecraft's ArmorFeatureRenderer (class_970): not rebuilt; x_x's mixins hook its armour texture and colour.
package net.minecraft;

public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> {
}
