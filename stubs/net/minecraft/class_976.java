// Stand-in for Minecraft's HeadFeatureRenderer (class_976): not rebuilt; x_x's mixin changes the head item it draws.
package net.minecraft;

public class class_976 {
    /** Its own render (FeatureRenderer's is method_4199); the mixin's hook sits in it. */
    public void method_17159(class_4587 matrices, class_4597 vertexConsumers, int light, class_1309 entity, float limbAngle,
                             float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
    }
}
