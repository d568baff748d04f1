// Stand-in for Minecraft's JsonEffectShaderProgram (class_280): a program known by its name, with the uniforms asked for.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_280 {
    private final String name;
    private final Map<String, class_284> uniforms = new LinkedHashMap<>();

    class_280(String name) {
        this.name = name;
    }

    /**
     * An unknown uniform is created here; Minecraft gives null.
     */
    public class_284 method_1271(String uniform) {
        return uniforms.computeIfAbsent(uniform, u -> new class_284());
    }

    @Override
    public String toString() {
        return name + uniforms;
    }
}
