/*
 * Spawns client-only falling anvils above killed entities as a visual effect and tracks them by
 * entity id until they end. spawn places an anvil on the client thread under a fresh negative id
 * and records it. tick, called with the client, drops ids whose entity is gone, plays the landing
 * effects and removes the anvil once method_24828 reports true, and removes anvils whose age
 * passes 200.
 */
package zenvera.x_x.util;

import zenvera.x_x.mixin.FallingBlockEntityInvoker;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1540;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;

public final class KillEffectAnvilUtil {
    /**
     * Ids count down from -7000 so each stays negative, which isKillEffectAnvil requires.
     */
    private static final AtomicInteger NEXT_CLIENT_ONLY_ENTITY_ID = new AtomicInteger(-7000);
    /**
     * Ids in this set are the only entities isKillEffectAnvil accepts; tick empties it as anvils
     * end.
     */
    private static final Set<Integer> KILL_EFFECT_ANVIL_IDS = ConcurrentHashMap.newKeySet();

    private KillEffectAnvilUtil() {
    }

    public static boolean isKillEffectAnvil(class_1297 entity) {
        return entity instanceof class_1540
                && entity.method_5628() < 0
                && KILL_EFFECT_ANVIL_IDS.contains(entity.method_5628());
    }

    public static boolean hasActiveAnvils() {
        return !KILL_EFFECT_ANVIL_IDS.isEmpty();
    }

    public static void tick(class_310 client) {
        if (client.field_1687 == null || KILL_EFFECT_ANVIL_IDS.isEmpty()) {
            return;
        }

        // Removing through the iterator lets finished ids drop while the set is being scanned.
        Iterator<Integer> iterator = KILL_EFFECT_ANVIL_IDS.iterator();
        while (iterator.hasNext()) {
            int id = iterator.next();
            class_1297 entity = client.field_1687.method_8469(id);
            // The id no longer resolves to a class_1540 in the world, so it is forgotten.
            if (!(entity instanceof class_1540 anvil)) {
                iterator.remove();
                continue;
            }

            if (anvil.method_24828()) {
                playLandingEffects(anvil);
                anvil.method_31472();
                iterator.remove();
                continue;
            }

            // safety net if fall gets stuck
            if (anvil.field_6012 > 200) {
                anvil.method_31472();
                iterator.remove();
            }
        }
    }

    public static void spawn(class_310 client, class_1309 victim) {
        if (client == null || client.field_1687 == null || victim == null) {
            return;
        }
        if (!client.field_1687.method_8608()) {
            return;
        }

        double x = victim.method_23317();
        // Position is captured now because the placement lambda may run later on the client
        // thread; the start height is 2.0 above the victim's y plus method_17682.
        double y = victim.method_23318() + victim.method_17682() + 2.0;
        double z = victim.method_23321();

        Runnable place = () -> {
            // Rechecked inside the lambda since the world may be gone by the time a queued
            // placement runs.
            if (client.field_1687 == null) {
                return;
            }

            class_638 world = client.field_1687;
            int id = NEXT_CLIENT_ONLY_ENTITY_ID.getAndDecrement();
            class_1540 anvil = FallingBlockEntityInvoker.x_x$create(
                    world,
                    x,
                    y,
                    z,
                    class_2246.field_10535.method_9564()
            );
            anvil.field_7193 = false;
            // The id is set before the entity is added under that same id, then recorded so tick
            // and isKillEffectAnvil see it.
            anvil.method_5838(id);
            world.method_2942(id, anvil);
            KILL_EFFECT_ANVIL_IDS.add(id);
        };

        // When method_18854 is true the anvil is placed immediately, otherwise the placement is
        // handed to client.execute.
        if (client.method_18854()) {
            place.run();
        } else {
            client.execute(place);
        }
    }

    /**
     * Does nothing unless the anvil's world is a class_638.
     */
    public static void playLandingEffects(class_1540 anvil) {
        if (!(anvil.method_37908() instanceof class_638 world)) {
            return;
        }

        class_2338 impactPos = class_2338.method_49637(anvil.method_23317(), anvil.method_23318(), anvil.method_23321());
        // Volume 0.3, with pitch 0.9 plus a tenth of method_43057's value.
        world.method_8486(
                anvil.method_23317(),
                anvil.method_23318(),
                anvil.method_23321(),
                class_3417.field_14833,
                class_3419.field_15245,
                0.3f,
                0.9f + world.field_9229.method_43057() * 0.1f,
                false
        );
        world.method_31595(impactPos, anvil.method_6962());
    }
}
