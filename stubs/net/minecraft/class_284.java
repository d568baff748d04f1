// Stand-in for Minecraft's GlUniform (class_284): holds the value it is set to.
package net.minecraft;

public class class_284 {
    private float value;

    public void method_1251(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
