// Stand-in for Minecraft's EntityRenderDispatcher (class_898): not rebuilt; the camera it renders from.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    private final class_4184 camera = new class_4184();
    private final Quaternionf rotation = new Quaternionf();

    public double method_23168(class_1297 entity) {
        class_243 pos = camera.method_19326();
        double dx = entity.method_23317() - pos.field_1352;
        double dy = entity.method_23318() - pos.field_1351;
        double dz = entity.method_23321() - pos.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Starts as the identity and this stub never updates it; Minecraft's follows the camera's
     * rotation each frame.
     */
    public Quaternionf method_24197() {
        return rotation;
    }
}
