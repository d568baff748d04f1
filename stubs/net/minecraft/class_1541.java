// Stand-in for Minecraft's TntEntity (class_1541): its fuse burns down a tick at a time; at 0 it is gone.
package net.minecraft;

public class class_1541 extends class_1297 {
    private final class_1309 igniter;
    private int fuse = 80;

    public class_1541(class_1937 world, double x, double y, double z, class_1309 igniter) {
        super(world);
        method_23327(x, y, z);
        this.igniter = igniter;
    }

    public void method_6967(int fuse) {
        this.fuse = fuse;
    }

    public int method_6969() {
        return fuse;
    }

    public class_1309 method_6970() {
        return igniter;
    }

    /** Only a server's TNT explodes; the client's goes when its fuse runs out. */
    @Override
    public void method_5773() {
        // Unlike Minecraft's TNT, this neither moves nor explodes; it only counts down and is
        // removed.
        fuse--;
        if (fuse <= 0) {
            method_31472();
        }
    }
}
