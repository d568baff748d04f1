// Stand-in for Minecraft's Random (class_5819), an interface as in the game; method_43047 makes one backed by java.util.Random.
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    static class_5819 method_43047() {
        return new Random()::nextFloat;
    }

    float method_43057();
}
