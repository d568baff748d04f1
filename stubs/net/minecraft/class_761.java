// Stand-in for Minecraft's WorldRenderer (class_761): not rebuilt.
package net.minecraft;

public class class_761 {
}
