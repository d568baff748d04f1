// Stand-in for Minecraft's VoxelShapes (class_259): the box visitor.
package net.minecraft;

public final class class_259 {
    private class_259() {
    }

    public interface class_260 {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
