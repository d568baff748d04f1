// Stand-in for Minecraft's BufferRenderer (class_286): records each draw (built buffers, and vertex buffers) with the shader texture 0 bound.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

public final class class_286 {
    private static final List<String> DRAWN = new ArrayList<>();

    private class_286() {
    }

    public static void method_43433(class_287.class_7433 buffer) {
        record(buffer.toString());
    }

    static void record(String what) {
        DRAWN.add(what + ", texture " + RenderSystem.shaderTextureId(0));
    }

    /** Host side: what was drawn, in order. */
    public static List<String> drawn() {
        return Collections.unmodifiableList(DRAWN);
    }
}
