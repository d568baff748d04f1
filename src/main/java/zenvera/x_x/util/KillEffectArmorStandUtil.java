/*
 * Spawns client-only armor stands dressed like a killed player or other tracked victim, and
 * removes them after a fixed lifetime or on hit. spawn builds a KillEffectArmorStandEntity on the
 * client thread, lets a StandConfigurer equip it, gives it a fresh negative id and records that id
 * with the world time. tick, run with the client, expires stands older than LIFETIME_TICKS and
 * forgets ids whose entity has left the world. The id set and the spawn-time map are kept in step:
 * every removal path clears both.
 */
package zenvera.x_x.util;

import com.mojang.authlib.GameProfile;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;

import org.jetbrains.annotations.Nullable;

public final class KillEffectArmorStandUtil {
    /**
     * Measured in world time: a stand spawned at time 1000 is removed on the first tick where the
     * time exceeds 1200.
     */
    private static final int LIFETIME_TICKS = 200;
    /**
     * Starts at -5000 and counts down, keeping ids negative as the id check in isKillEffectStand
     * requires.
     */
    private static final AtomicInteger NEXT_CLIENT_ONLY_ENTITY_ID = new AtomicInteger(-5000);
    private static final Set<Integer> KILL_EFFECT_STAND_IDS = ConcurrentHashMap.newKeySet();
    private static final Map<Integer, Long> SPAWN_WORLD_TIME = new ConcurrentHashMap<>();

    private KillEffectArmorStandUtil() {
    }

    public static boolean isKillEffectStand(class_1297 entity) {
        // Either test suffices: any KillEffectArmorStandEntity counts even before its id is
        // registered, while any other entity counts only with a tracked negative id.
        return entity instanceof KillEffectArmorStandEntity
                || (entity != null && entity.method_5628() < 0 && KILL_EFFECT_STAND_IDS.contains(entity.method_5628()));
    }

    public static boolean shouldSuppressServerPackets(class_1297 target) {
        return target instanceof KillEffectArmorStandEntity || isKillEffectStand(target);
    }

    /**
     * Removes a recognised stand and returns true so the caller can treat the hit as handled;
     * other targets return false untouched.
     */
    public static boolean tryRemoveOnHit(class_1297 target) {
        if (!isKillEffectStand(target)) {
            return false;
        }

        removeStand(target);
        return true;
    }

    public static boolean hasActiveStands() {
        return !KILL_EFFECT_STAND_IDS.isEmpty();
    }

    public static void tick(class_310 client) {
        if (client.field_1687 == null || KILL_EFFECT_STAND_IDS.isEmpty()) {
            return;
        }

        long now = client.field_1687.method_8510();
        Iterator<Integer> iterator = KILL_EFFECT_STAND_IDS.iterator();
        while (iterator.hasNext()) {
            int id = iterator.next();
            Long spawned = SPAWN_WORLD_TIME.get(id);
            // Expiry removes through removeById rather than the iterator, which the concurrent key
            // set tolerates during iteration.
            if (spawned != null && now - spawned > LIFETIME_TICKS) {
                removeById(client, id);
                continue;
            }

            class_1297 entity = client.field_1687.method_8469(id);
            // A stand the world no longer knows is dropped from both collections with no further
            // work.
            if (entity == null) {
                iterator.remove();
                SPAWN_WORLD_TIME.remove(id);
            }
        }
    }

    public static void spawnForPlayerKill(class_310 client, class_1657 victim) {
        if (client.field_1687 == null || !client.field_1687.method_8608() || victim == null) {
            return;
        }

        // The victim's position and method_43078 yaw are read now; the configurer runs later,
        // inside spawn's placement.
        spawn(client, victim.method_23317(), victim.method_23318(), victim.method_23321(), victim.method_43078(), stand -> {
            // The head slot always receives resolvePlayerHead's stack; the five listed slots after
            // it are filled only where the victim's slot is non-empty.
            stand.method_5673(class_1304.field_6169, resolvePlayerHead(victim));
            copyEquipment(victim, stand, class_1304.field_6174);
            copyEquipment(victim, stand, class_1304.field_6172);
            copyEquipment(victim, stand, class_1304.field_6166);
            copyEquipment(victim, stand, class_1304.field_6173);
            copyEquipment(victim, stand, class_1304.field_6171);
        });
    }

    public static void spawnForZombieKill(class_310 client, class_1309 victim) {
        if (client.field_1687 == null || !client.field_1687.method_8608() || victim == null) {
            return;
        }

        spawn(client, victim.method_23317(), victim.method_23318(), victim.method_23321(), victim.method_43078(), stand -> {
            stand.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8470));
        });
    }

    /**
     * Only class_1657 and class_1642 victims qualify.
     */
    public static boolean isTrackableKillVictim(class_1309 victim) {
        return victim instanceof class_1657 || victim instanceof class_1642;
    }

    public static void removeStand(class_1297 entity) {
        if (entity == null || entity.method_37908() == null) {
            return;
        }

        int id = entity.method_5628();
        KILL_EFFECT_STAND_IDS.remove(id);
        SPAWN_WORLD_TIME.remove(id);
        // Both collections are cleared regardless of the world, but method_31472 runs only when
        // field_9236 is set.
        if (entity.method_37908().field_9236) {
            entity.method_31472();
        }
    }

    private static void removeById(class_310 client, int id) {
        KILL_EFFECT_STAND_IDS.remove(id);
        SPAWN_WORLD_TIME.remove(id);

        if (client.field_1687 == null) {
            return;
        }

        // Tracking is cleared first, so a stand that has already left the world simply drops out
        // of the collections.
        class_1297 entity = client.field_1687.method_8469(id);
        if (entity != null) {
            entity.method_31472();
        }
    }

    private static void spawn(
            class_310 client,
            double x,
            double y,
            double z,
            float yaw,
            StandConfigurer configurer
    ) {
        Runnable place = () -> {
            // Rechecked inside the runnable because it may run later via execute, after the world
            // has changed.
            if (client.field_1687 == null || !client.field_1687.method_8608()) {
                return;
            }

            class_638 world = client.field_1687;
            int id = NEXT_CLIENT_ONLY_ENTITY_ID.getAndDecrement();
            KillEffectArmorStandEntity stand = new KillEffectArmorStandEntity(world, x, y, z, yaw);
            // Configuration runs before the id is set and the stand is added, so its equipment is
            // in place when it joins the world.
            configurer.configure(stand);
            stand.method_5838(id);

            world.method_2942(id, stand);
            KILL_EFFECT_STAND_IDS.add(id);
            // Spawn time comes from the same world time that tick compares against.
            SPAWN_WORLD_TIME.put(id, world.method_8510());
        };

        if (client.method_18854()) {
            place.run();
        } else {
            client.execute(place);
        }
    }

    private static void copyEquipment(class_1309 victim, KillEffectArmorStandEntity stand, class_1304 slot) {
        class_1799 worn = victim.method_6118(slot);
        // Empty stacks are skipped, leaving the stand's slot as it was.
        if (!worn.method_7960()) {
            stand.method_5673(slot, worn.method_7972());
        }
    }

    private static class_1799 resolvePlayerHead(class_1657 victim) {
        class_1799 worn = victim.method_6118(class_1304.field_6169);
        // A worn head item wins; only an empty head slot gets a new class_1802.field_8575 stack,
        // with a SkullOwner compound built from the victim's profile unless that profile is null.
        if (!worn.method_7960()) {
            return worn.method_7972();
        }

        class_1799 head = new class_1799(class_1802.field_8575);
        GameProfile profile = resolveProfile(victim);
        if (profile != null) {
            class_2487 skullOwner = new class_2487();
            class_2512.method_10684(skullOwner, profile);
            head.method_7959("SkullOwner", skullOwner);
        }
        return head;
    }

    @Nullable
    private static GameProfile resolveProfile(class_1657 victim) {
        if (victim instanceof class_742 clientPlayer) {
            return clientPlayer.method_7334();
        }
        return victim.method_7334();
    }

    /**
     * Callback that lets each spawn variant equip the stand before it is added to the world.
     */
    private interface StandConfigurer {
        void configure(KillEffectArmorStandEntity stand);
    }
}
