// Stand-in for Minecraft's InGameOverlayRenderer (class_4603): not rebuilt.
package net.minecraft;

public class class_4603 {
}
