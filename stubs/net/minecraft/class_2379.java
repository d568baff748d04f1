// Stand-in for Minecraft's EulerAngle (class_2379).
package net.minecraft;

public class class_2379 {
    private final float pitch;
    private final float yaw;
    private final float roll;

    public class_2379(float pitch, float yaw, float roll) {
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
    }
}
