// Stand-in for Minecraft's PostEffectPass (class_283).
package net.minecraft;

public class class_283 {
}
