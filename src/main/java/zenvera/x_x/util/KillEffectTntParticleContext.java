package zenvera.x_x.util;

/** Marks the particles spawned while a kill-effect TNT explodes, so the explosion mixins scale them. */
public final class KillEffectTntParticleContext {
    private static int depth;

    private KillEffectTntParticleContext() {
    }

    public static void begin() {
        // A counter, so nested begin/end pairs work; an extra end stays at zero.
        depth++;
    }

    public static void end() {
        if (depth > 0) {
            depth--;
        }
    }

    public static boolean isActive() {
        return depth > 0;
    }
}
