// Stand-in for Minecraft's Mouse (class_312): not rebuilt; the host hands mouse input to the open screen.
package net.minecraft;

public class class_312 {
}
