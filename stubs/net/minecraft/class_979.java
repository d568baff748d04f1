// Stand-in for Minecraft's ElytraFeatureRenderer (class_979): not rebuilt; x_x's mixin cancels its render.
package net.minecraft;

public class class_979 {
    /** Its own render (FeatureRenderer's is method_4199); the mixin's hook sits in it. */
    public void method_17161(class_4587 matrices, class_4597 vertexConsumers, int light, class_1309 entity, float limbAngle,
                             float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
    }
}
