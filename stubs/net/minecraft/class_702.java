// Stand-in for Minecraft's ParticleManager (class_702): particles are printed, not drawn.
package net.minecraft;

public class class_702 {
    public void method_3051(class_1297 entity, class_2394 effect, int maxAge) {
        System.out.printf("particles> %s emitter on entity %d for %d ticks%n", effect, entity.method_5628(), maxAge);
    }
}
