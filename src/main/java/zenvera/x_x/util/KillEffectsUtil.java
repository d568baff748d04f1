/*
 * Decides whether a death belongs to the local player and plays one kill effect for it. Hits are
 * recorded per victim UUID with the current tick. A death counts if its source is the local
 * player, or if a recorded hit is at most 100 ticks old. A victim is credited at most once within
 * 20 ticks. tick advances the shared counter and prunes both maps, so it must run on every client
 * tick. Playback and the AutoText notice are moved onto the client thread.
 */
package zenvera.x_x.util;

import zenvera.x_x.module.impl.AutoTextModule;
import zenvera.x_x.module.impl.KillEffectsModule;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;

import org.jetbrains.annotations.Nullable;

/**
 * Credits deaths to the local player and plays the chosen kill effect. The death hooks may run on the integrated
 * server's thread, and one death may be reported by several of them.
 */
public final class KillEffectsUtil {
    /** Vanilla remembers the player who hit an entity for as long. */
    private static final int ATTRIBUTION_TICKS = 100;
    /** A death reported again within this many ticks is the same death. */
    private static final int SAME_DEATH_TICKS = 20;
    /** How long the floating totem shows. */
    private static final int TOTEM_POP_TICKS = 40;

    private static final Map<UUID, Long> LAST_LOCAL_HIT_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> CREDITED_DEATH_TICK = new ConcurrentHashMap<>();
    /**
     * Advanced only by tick; it is volatile so that hooks running on the server thread see the
     * current count.
     */
    private static volatile long ticks;
    private static volatile int totemPopBypassTicks;

    private KillEffectsUtil() {
    }

    public static boolean isTotemPopBypassActive() {
        return totemPopBypassTicks > 0;
    }

    public static void noteOutgoingDamageIfFromLocalPlayer(class_1309 victim, class_1282 source) {
        if (victim != null && victim.method_5805() && source != null && isLocalPlayer(source.method_5529())) {
            // Only living victims are recorded, so damage landing on a corpse does not refresh
            // attribution.
            LAST_LOCAL_HIT_TICK.put(victim.method_5667(), ticks);
        }
    }

    public static void noteClientMeleeSwingOn(class_1309 target) {
        if (target == null) {
            return;
        }
        // A swing is recorded even when the target does not die; the entry expires after
        // ATTRIBUTION_TICKS.
        LAST_LOCAL_HIT_TICK.put(target.method_5667(), ticks);
        // the fake player dies on the client within the blow, before the swing that dealt it is noted here
        if (target instanceof FakePlayerEntity && !target.method_5805()) {
            tryPlayOnClientDeath(target, null);
        }
    }

    public static void tryPlayOnClientDeath(class_1309 victim, @Nullable class_1282 source) {
        // The local player's own death and victims that the armor-stand util does not track are
        // ignored.
        if (victim == null || isLocalPlayer(victim) || !KillEffectArmorStandUtil.isTrackableKillVictim(victim)) {
            return;
        }

        UUID id = victim.method_5667();
        Long hit = LAST_LOCAL_HIT_TICK.get(id);
        boolean byLocalPlayer = source != null && isLocalPlayer(source.method_5529());
        // A hit at tick 200 credits a death at tick 300 (100 ticks later); a death at tick 301 is
        // credited only if its source is the local player.
        if (!byLocalPlayer && (hit == null || ticks - hit > ATTRIBUTION_TICKS)) {
            return;
        }
        // putIfAbsent checks and claims in one step, so two hooks on different threads reporting
        // the same death credit it only once.
        Long credited = CREDITED_DEATH_TICK.putIfAbsent(id, ticks);
        if (credited != null) {
            return;
        }
        // Removing the hit stops this old hit from crediting a later death of the same UUID once
        // the 20-tick window has passed.
        LAST_LOCAL_HIT_TICK.remove(id);

        class_310 client = class_310.method_1551();
        Runnable play = () -> playKill(client, victim);
        // Runs inline when already on the client thread, so a client-side death plays within the
        // same call; calls from other threads are queued onto the client thread.
        if (client.method_18854()) {
            play.run();
        } else {
            client.execute(play);
        }
    }

    public static void tick() {
        class_310 client = class_310.method_1551();
        KillEffectArmorStandUtil.tick(client);
        KillEffectAnvilUtil.tick(client);
        if (totemPopBypassTicks > 0) {
            totemPopBypassTicks--;
        }

        // The counter advances before pruning, so a hit recorded at tick t expires once the
        // counter reaches t + 101.
        long now = ++ticks;
        LAST_LOCAL_HIT_TICK.values().removeIf(hit -> now - hit > ATTRIBUTION_TICKS);
        CREDITED_DEATH_TICK.values().removeIf(credited -> now - credited > SAME_DEATH_TICKS);
    }

    /** While KillEffects is off: effects already shown run out, kills are still credited for AutoText. */
    public static void tickWhenIdle() {
        // The totem bypass is set to zero at once instead of being left to count down; tick still
        // keeps attribution and crediting running.
        totemPopBypassTicks = 0;
        tick();
    }

    private static boolean isLocalPlayer(@Nullable class_1297 entity) {
        class_310 client = class_310.method_1551();
        return entity != null && client.field_1724 != null && entity.method_5667().equals(client.field_1724.method_5667());
    }

    private static void playKill(class_310 client, class_1309 victim) {
        AutoTextModule autoText = AutoTextModule.get();
        if (autoText != null) {
            autoText.notifyLocalKill(victim.method_5667());
        }

        KillEffectsModule module = KillEffectsModule.get();
        class_638 world = client.field_1687;
        // AutoText is notified before this check, so kills still reach it when the effect module
        // is off or there is no world.
        if (module == null || !module.isEnabled() || world == null) {
            return;
        }

        if (module.isArmorStandKillEffect()) {
            if (victim instanceof class_1657 player) {
                KillEffectArmorStandUtil.spawnForPlayerKill(client, player);
            } else {
                KillEffectArmorStandUtil.spawnForZombieKill(client, victim);
            }
        } else if (module.isTntKillEffect() && module.isTntSoundOnly()) {
            KillEffectTntUtil.playExplosionSound(world, victim.method_23317(), victim.method_23318(), victim.method_23321());
        } else if (module.isTntKillEffect()) {
            KillEffectTntUtil.spawn(world, victim, module.getTntFuseTicks());
        } else if (module.isAnvilKillEffect()) {
            KillEffectAnvilUtil.spawn(client, victim);
        } else {
            client.field_1713.method_3051(victim, class_2398.field_11220, 30);
            world.method_8486(victim.method_23317(), victim.method_23318(), victim.method_23321(),
                    class_3417.field_14931, class_3419.field_15248, 1.0F, 1.0F, false);
            // isTotemPopBypassActive reports true for the next TOTEM_POP_TICKS ticks, while the
            // floating totem shows.
            totemPopBypassTicks = TOTEM_POP_TICKS;
            client.field_1773.method_3189(new class_1799(class_1802.field_8288));
        }
    }
}
