// Stand-in for Minecraft's Camera (class_4184): where the camera stands and what it is in.
package net.minecraft;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private class_5636 submersion = class_5636.field_27888;

    public class_243 method_19326() {
        return pos;
    }

    public class_5636 method_19334() {
        return submersion;
    }

    /** Host side: the camera goes into lava, water, powder snow, or none. */
    public void setSubmersion(class_5636 submersion) {
        this.submersion = submersion;
    }
}
