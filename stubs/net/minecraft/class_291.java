// Stand-in for Minecraft's VertexBuffer (class_291): keeps the buffer uploaded into it; a draw is recorded by class_286 with the buffer's number and upload count.
package net.minecraft;

import org.joml.Matrix4f;

public class class_291 implements AutoCloseable {
    private static int created;

    private final int number = ++created;
    private class_287.class_7433 uploaded;
    private int uploads;

    public class_291(class_8555 usage) {
    }

    public void method_1353() {
    }

    public void method_1352(class_287.class_7433 buffer) {
        uploaded = buffer;
        uploads++;
    }

    public static void method_1354() {
    }

    public void method_34427(Matrix4f viewMatrix, Matrix4f projectionMatrix, class_5944 shader) {
        class_286.record("vertex buffer " + number + " (uploads: " + uploads + ") " + uploaded);
    }

    @Override
    public void close() {
        // Only drops the upload; Minecraft deletes its GL buffers.
        uploaded = null;
    }

    public enum class_8555 {
        field_44793
    }
}
