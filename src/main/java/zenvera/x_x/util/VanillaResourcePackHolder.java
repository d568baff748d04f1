package zenvera.x_x.util;

import net.minecraft.class_3262;

/**
 * Holds a reference to the vanilla resource pack instance captured at runtime.
 */
public final class VanillaResourcePackHolder {

    /**
     * Static and unsynchronized. get() returns null until set() has been called.
     */
    private static class_3262 vanillaPack;

    private VanillaResourcePackHolder() {}

    public static void set(class_3262 pack) {
        vanillaPack = pack;
    }

    public static class_3262 get() {
        return vanillaPack;
    }
}
