// Stand-in for Minecraft's Element (class_364): what a screen child answers to.
package net.minecraft;

public interface class_364 {
}
