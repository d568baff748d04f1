// Stand-in for Minecraft's ArmorFeatureRenderer (class_970): not rebuilt; x_x's mixins change the armour it draws, its texture and its colour.
package net.minecraft;

public class class_970 {
}
