// Stand-in for Minecraft's AnimatedParticle (class_708).
package net.minecraft;

public abstract class class_708 extends class_703 {
    public void method_3093(int rgb) {
        method_3084(((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F);
    }
}
