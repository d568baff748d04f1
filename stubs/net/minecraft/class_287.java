// Stand-in for Minecraft's BufferBuilder (class_287): counts the vertices it is given in its draw mode; nothing is uploaded.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class class_287 implements class_4588 {
    private class_293.class_5596 drawMode;
    private int vertices;

    /**
     * A second begin without an end is allowed here; Minecraft throws "Already building!".
     */
    public void method_1328(class_293.class_5596 drawMode, class_293 format) {
        this.drawMode = drawMode;
        vertices = 0;
    }

    /** Ends the batch: what was built. */
    public class_7433 method_1326() {
        return new class_7433(drawMode, vertices);
    }

    @Override
    public class_4588 method_22912(double x, double y, double z) {
        return this;
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    @Override
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return this;
    }

    @Override
    public class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
        return this;
    }

    @Override
    public void method_1344() {
        vertices++;
    }

    /** A built buffer: its draw mode and vertex count. */
    public static final class class_7433 {
        private final class_293.class_5596 drawMode;
        private final int vertices;

        class_7433(class_293.class_5596 drawMode, int vertices) {
            this.drawMode = drawMode;
            this.vertices = vertices;
        }

        @Override
        public String toString() {
            return drawMode + " " + vertices + " vertices";
        }
    }
}
