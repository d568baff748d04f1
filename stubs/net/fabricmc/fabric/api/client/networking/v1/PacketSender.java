// Stand-in for Fabric API's PacketSender: there is no server to send to.
package net.fabricmc.fabric.api.client.networking.v1;

public interface PacketSender {
}
