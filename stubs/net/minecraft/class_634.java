// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the connection to a server, which is not rebuilt.
package net.minecraft;

public class class_634 {
}
