/*
 * Replays a client attack through the handlers of the fake-player mixin and the sharpness-particle
 * mixin, for tests that check what those hooks print or count. attack runs the begin hook, the
 * packet-skip hook with an anonymous packet whose toString is attack, the attack-logic hook, the
 * player's own method_7350, and then the two end hooks. printed gathers the lines ClientRun prints
 * while an action runs.
 */
package zenvera.x_x.mixin;

import java.util.List;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2596;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Test helper: attackEntity (class_636.method_2918) as vanilla runs it, with x_x's two attack mixins' hooks; what is printed. */
public final class AttackHooks {
    /**
     * One instance of each mixin is shared by every call, so whatever state they hold carries over
     * from one attack to the next.
     */
    private static final Object FAKE_PLAYER = new ClientPlayerInteractionManagerFakePlayerMixin();
    private static final Object SHARPNESS = new ClientPlayerInteractionManagerSharpnessParticleMixin();
    /**
     * Not cancellable; it is passed to the begin hook and to both end hooks.
     */
    private static final CallbackInfo CI = new CallbackInfo("method_2918", false);

    private AttackHooks() {
    }

    /** The packet, PlayerEntity.attack, the cooldown reset, then TAIL and RETURN in either order. */
    public static void attack(class_1657 player, class_1297 target, boolean tailFirst) {
        MixinMerge.call(FAKE_PLAYER, "x_x$beginFakePlayerAttack", player, target, CI);
        MixinMerge.call(FAKE_PLAYER, "x_x$skipFakePlayerAttackPacket", class_310.method_1551().method_1562(), new class_2596<>() {
            @Override
            public String toString() {
                return "attack";
            }
        }, player, target);
        MixinMerge.call(FAKE_PLAYER, "x_x$skipFakePlayerAttackLogic", player, target);
        player.method_7350();
        // tailFirst chooses whether the sharpness hook or the fake-player end hook runs first, so
        // callers can check both orders.
        for (Object mixin : tailFirst ? List.of(SHARPNESS, FAKE_PLAYER) : List.of(FAKE_PLAYER, SHARPNESS)) {
            MixinMerge.call(mixin, mixin == SHARPNESS ? "x_x$alwaysShowSharpnessParticle" : "x_x$endFakePlayerAttack", player, target, CI);
        }
    }

    public static List<String> printed(Runnable action) {
        // The printed text is split into lines for filtering.
        return ClientRun.printed(action).lines().toList();
    }
}
