package zenvera.x_x.mixin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import zenvera.x_x.MixinMerge;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2596;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Test helper: ClientPlayerInteractionManager.attackEntity (class_636.method_2918) as vanilla runs it, with the hooks
 * of x_x's two attack mixins where they sit; and the lines the stand-ins print meanwhile.
 */
public final class AttackHooks {
    private static final ClientPlayerInteractionManagerFakePlayerMixin FAKE_PLAYER = new ClientPlayerInteractionManagerFakePlayerMixin();
    private static final ClientPlayerInteractionManagerSharpnessParticleMixin SHARPNESS = new ClientPlayerInteractionManagerSharpnessParticleMixin();
    private static final class_2596<?> ATTACK_PACKET = new class_2596<>() {
        @Override
        public String toString() {
            return "attack";
        }
    };

    private AttackHooks() {
    }

    /** The attack packet, PlayerEntity.attack, the cooldown reset; the TAIL and RETURN hooks run in either order. */
    public static void attack(class_1657 player, class_1297 target, boolean tailFirst) {
        CallbackInfo ci = new CallbackInfo("method_2918", false);
        MixinMerge.call(FAKE_PLAYER, "x_x$beginFakePlayerAttack", player, target, ci);
        MixinMerge.call(FAKE_PLAYER, "x_x$skipFakePlayerAttackPacket", class_310.method_1551().method_1562(), ATTACK_PACKET, player, target);
        MixinMerge.call(FAKE_PLAYER, "x_x$skipFakePlayerAttackLogic", player, target);
        player.method_7350();
        if (!tailFirst) {
            MixinMerge.call(FAKE_PLAYER, "x_x$endFakePlayerAttack", player, target, ci);
        }
        MixinMerge.call(SHARPNESS, "x_x$alwaysShowSharpnessParticle", player, target, ci);
        if (tailFirst) {
            MixinMerge.call(FAKE_PLAYER, "x_x$endFakePlayerAttack", player, target, ci);
        }
    }

    public static List<String> printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString().lines().toList();
    }
}
