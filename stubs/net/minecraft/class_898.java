// Stand-in for Minecraft's EntityRenderDispatcher (class_898): not rebuilt.
package net.minecraft;

public class class_898 {
}
