// Stand-in for Minecraft's Window (class_1041): a fixed 1920x1080 framebuffer at GUI scale 2 (960x540 scaled), with a GLFW handle that is never opened.
package net.minecraft;

public class class_1041 {
    public long method_4490() {
        return 1L;
    }

    public int method_4489() {
        return 1920;
    }

    public int method_4506() {
        return 1080;
    }

    public int method_4486() {
        return 960;
    }

    public int method_4502() {
        return 540;
    }
}
