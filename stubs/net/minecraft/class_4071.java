// Stand-in for Minecraft's Overlay (class_4071): a loading overlay over the game, such as the resource reload's.
package net.minecraft;

public abstract class class_4071 {
}
