// Stand-in for Minecraft's PostEffectPass (class_283): one pass of a post effect, with its program.
package net.minecraft;

public class class_283 {
    private final class_280 program;

    class_283(class_280 program) {
        this.program = program;
    }

    public class_280 method_1295() {
        return program;
    }

    @Override
    public String toString() {
        return program.toString();
    }
}
