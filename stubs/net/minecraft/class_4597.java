// Stand-in for Minecraft's VertexConsumerProvider (class_4597); the renderer itself is not rebuilt, so its buffers only count vertices.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597 {
        private final Map<class_1921, class_287> buffers = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return buffers.computeIfAbsent(layer, l -> new class_287());
        }

        /** Ends the batch: the buffers are emptied, nothing reaches the GPU. */
        public void method_22993() {
            buffers.clear();
        }
    }
}
