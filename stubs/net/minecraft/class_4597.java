// Stand-in for Minecraft's VertexConsumerProvider (class_4597); the renderer itself is not rebuilt, so its buffers only count vertices.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597 {
        private final Map<class_1921, int[]> vertices = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            int[] count = vertices.computeIfAbsent(layer, l -> new int[1]);
            return new class_4588() {
                public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
                    return this;
                }

                public class_4588 method_22915(float red, float green, float blue, float alpha) {
                    return this;
                }

                public class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
                    return this;
                }

                public void method_1344() {
                    count[0]++;
                }
            };
        }

        /** Ends the batch: the buffers are emptied, nothing reaches the GPU. */
        public void method_22993() {
            vertices.clear();
        }
    }
}
