// Stand-in for Minecraft's ResourcePackSendS2CPacket (class_2720): a server's resource-pack request.
package net.minecraft;

public class class_2720 {
}
