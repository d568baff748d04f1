// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the connection to a server, which is not rebuilt: the player list it received, and what it would send, printed.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    private final Map<UUID, class_640> playerList = new HashMap<>();

    /** Host side: the server listed a player. */
    public void addPlayerListEntry(UUID id, class_640 entry) {
        playerList.put(id, entry);
    }

    public class_640 method_2871(UUID id) {
        return playerList.get(id);
    }

    public void method_2883(class_2596<?> packet) {
        System.out.println("packet> " + packet);
    }

    public void method_45729(String message) {
        System.out.println("chat> " + message);
    }

    public void method_45730(String command) {
        System.out.println("command> " + command);
    }
}
