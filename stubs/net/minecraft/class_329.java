// Stand-in for Minecraft's InGameHud (class_329): not rebuilt; x_x's mixins hook its hotbar and status bars.
package net.minecraft;

public class class_329 {
}
