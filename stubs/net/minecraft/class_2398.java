// Stand-in for Minecraft's ParticleTypes (class_2398): the particle types x_x names.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11205 = new class_2400("crit");
    public static final class_2400 field_11208 = new class_2400("enchanted_hit");
    public static final class_2400 field_11227 = new class_2400("sweep_attack");
    public static final class_2400 field_11220 = new class_2400("totem_of_undying");
    public static final class_2400 field_11221 = new class_2400("explosion_emitter");

    private class_2398() {
    }
}
