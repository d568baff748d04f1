// Stand-in for Minecraft's ItemEntityRenderer (class_916): not rebuilt; x_x's mixin changes how it places a dropped item.
package net.minecraft;

public class class_916 {
    /** Its own render of a dropped item (EntityRenderer's is method_3936); the mixin's hooks sit in it. */
    public void method_3996(class_1542 entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
    }
}
