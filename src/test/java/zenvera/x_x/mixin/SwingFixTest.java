/*
 * Checks the player hook that rescales the attack-cooldown progress shown for the local player to
 * a five-tick swing. cooldown seeds a returnable callback with a vanilla progress, calls the hook
 * with a base-time argument of 0.5, and returns what it left. Only the player stored as
 * client.field_1724 is rescaled, and that field is cleared after each test.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.SwingFixModule;

import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class SwingFixTest {
    private final class_310 client = class_310.method_1551();
    private final class_638 world = new class_638();

    @AfterEach
    void leave() {
        client.field_1724 = null;
    }

    private static float cooldown(class_746 player, float vanilla) {
        CallbackInfoReturnable<Float> cir = new CallbackInfoReturnable<>("method_7261", true, vanilla);
        MixinMerge.call(player, "x_x$swingFixVisualCooldown", 0.5F, cir);
        return cir.getReturnValueF();
    }

    @Test
    void theLocalPlayersCooldownIsScaledToAFiveTickSwing() {
        class_746 player = MixinMerge.create(class_746.class, PlayerEntityMixin.class, world);
        client.field_1724 = player;
        SwingFixModule swingFix = new SwingFixModule();
        player.setAttackSpeed(1.6);
        assertEquals(0.2F, cooldown(player, 0.2F));

        swingFix.enable();
        // The numbers fit a 12.5-tick vanilla cooldown (20 / 1.6). Vanilla 0.2 is 2.5 ticks in,
        // which reads 0.5 of five ticks; 0.6 is 7.5 ticks, capped at 1.0.
        assertEquals(0.5F, cooldown(player, 0.2F), 1e-6);
        assertEquals(1.0F, cooldown(player, 0.6F));
        player.setAttackSpeed(40.0);
        assertEquals(0.2F, cooldown(player, 0.5F), 1e-6);

        // A player that is not the client's own keeps the vanilla value even with the module on.
        class_746 other = MixinMerge.create(class_746.class, PlayerEntityMixin.class, world);
        other.setAttackSpeed(1.6);
        assertEquals(0.2F, cooldown(other, 0.2F));
    }
}
