// Stand-in for Minecraft's BufferBuilder (class_287): counts the vertices it is given; nothing is uploaded.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class class_287 implements class_4588 {
    private int vertices;

    public void method_1328(class_293.class_5596 drawMode, class_293 format) {
        vertices = 0;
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
    public class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
        return this;
    }

    @Override
    public void method_1344() {
        vertices++;
    }
}
