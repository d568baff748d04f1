/*
 * Spawns client-only kill-effect TNT under its own negative ids, and plays an explosion's particle
 * and sound without touching any blocks.
 */
package zenvera.x_x.util;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;

final class KillEffectTntUtil {
    /**
     * Counting down from -9000 gives each spawned TNT a distinct negative id; the counter is
     * atomic, so ids stay distinct across threads.
     */
    private static final AtomicInteger NEXT_CLIENT_ONLY_ENTITY_ID = new AtomicInteger(-9000);

    private KillEffectTntUtil() {
    }

    static void spawn(class_638 world, class_1309 victim, int fuseTicks) {
        int id = NEXT_CLIENT_ONLY_ENTITY_ID.getAndDecrement();
        KillEffectTntEntity tnt = new KillEffectTntEntity(world, victim.method_23317(), victim.method_23318(), victim.method_23321());
        tnt.method_6967(fuseTicks);
        tnt.method_5838(id);
        world.method_2942(id, tnt);
    }

    /** The client half of an explosion: the emitter particle and the sound, no blocks broken. */
    static void playVisualExplosion(KillEffectTntEntity tnt) {
        if (!(tnt.method_37908() instanceof class_638 world)) {
            return;
        }

        // The context is ended in a finally block, so an exception while adding the particle
        // cannot leave it active for particles added later.
        KillEffectTntParticleContext.begin();
        try {
            world.method_8406(class_2398.field_11221, tnt.method_23317(), tnt.method_23318(), tnt.method_23321(), 1.0, 0.0, 0.0);
        } finally {
            KillEffectTntParticleContext.end();
        }
        playExplosionSound(world, tnt.method_23317(), tnt.method_23318(), tnt.method_23321());
    }

    static void playExplosionSound(class_638 world, double x, double y, double z) {
        // Uses volume 4 and a pitch of 0.7 times one plus a fifth of the difference between two
        // random draws, so repeated explosions vary slightly.
        float pitch = (1.0F + (world.field_9229.method_43057() - world.field_9229.method_43057()) * 0.2F) * 0.7F;
        world.method_8486(x, y, z, class_3417.field_15152, class_3419.field_15245, 4.0F, pitch, false);
    }
}
