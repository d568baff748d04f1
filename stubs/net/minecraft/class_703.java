// Stand-in for Minecraft's Particle (class_703): its colour, alpha and scale.
package net.minecraft;

public abstract class class_703 {
    private float red = 1.0F;
    private float green = 1.0F;
    private float blue = 1.0F;
    protected float field_3841 = 1.0F;
    private float scale = 1.0F;

    public void method_3084(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Only multiplies the stored scale; Minecraft's Particle also resizes its bounding box here.
     */
    public class_703 method_3087(float scale) {
        this.scale *= scale;
        return this;
    }
}
