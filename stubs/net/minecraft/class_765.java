// Stand-in for Minecraft's LightmapTextureManager (class_765): not rebuilt.
package net.minecraft;

public class class_765 {
}
