// Stand-in for Minecraft's PlayerEntity (class_1657).
package net.minecraft;

public class class_1657 extends class_1309 {
    private boolean spectator;

    public class_1657(class_1937 world) {
        super(world);
    }

    public boolean method_7325() {
        return spectator;
    }
}
