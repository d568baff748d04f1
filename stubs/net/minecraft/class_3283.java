// Stand-in for Minecraft's ResourcePackManager (class_3283): not rebuilt; x_x's mixin hooks the list of packs it creates.
package net.minecraft;

public class class_3283 {
}
