package zenvera.x_x.util;

/**
 * Loads ahead the classes the first hit and the first kill use (kill effects, the fake player, the particle contexts),
 * so that blow doesn't wait on class loading. Called at start and on join.
 */
public final class LoadUtil {
    private static final Class<?>[] FIRST_HIT_AND_KILL = {
            KillEffectsUtil.class,
            KillEffectArmorStandUtil.class,
            KillEffectArmorStandEntity.class,
            KillEffectAnvilUtil.class,
            KillEffectTntUtil.class,
            KillEffectTntEntity.class,
            KillEffectTntParticleContext.class,
            FakePlayerEntity.class,
            FakePlayerAttackContext.class,
            CritParticleContext.class
    };

    private LoadUtil() {
    }

    /** Cheap, and safe to call again: a class already initialised is only looked up. */
    public static void warm() {
        for (Class<?> type : FIRST_HIT_AND_KILL) {
            try {
                // A class literal loads without initialising; forName with true runs static
                // initialisers now. A class that fails is skipped and the rest still load.
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException | LinkageError ignored) {
            }
        }
    }
}
