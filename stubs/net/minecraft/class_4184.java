// Stand-in for Minecraft's Camera (class_4184): where the camera stands.
package net.minecraft;

public class class_4184 {
    private class_243 pos = class_243.field_1353;

    public class_243 method_19326() {
        return pos;
    }
}
