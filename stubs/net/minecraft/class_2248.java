// Stand-in for Minecraft's Block (class_2248).
package net.minecraft;

public class class_2248 {
    private final String name;
    private final class_2680 defaultState;

    public class_2248(String name) {
        this.name = name;
        this.defaultState = new class_2680(this);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    /** Whether a face shows: in this stand-in every face of a block borders air. */
    public static boolean method_9607(class_2680 state, class_1922 world, class_2338 pos, class_2350 side, class_2338 otherPos) {
        return true;
    }

    @Override
    public String toString() {
        return name;
    }
}
