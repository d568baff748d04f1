// Stand-in for Minecraft's DeathMessageS2CPacket (class_5892): the server's word that an entity died.
package net.minecraft;

public class class_5892 {
    private final int entityId;

    public class_5892(int entityId) {
        this.entityId = entityId;
    }

    public int method_34144() {
        return entityId;
    }
}
