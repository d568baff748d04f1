/*
 * Checks two hooks of LivingEntityRendererMixin on the shared class_310 client. x_x$forceLabelInF5
 * may set a label answer on a CallbackInfoReturnable for method_4055, and x_x$hideDeadEntity may
 * cancel method_4054. The tests set the client's world, player and perspective, and leave() resets
 * all three after each test.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.NameTweaksModule;
import zenvera.x_x.module.impl.NoDeathAnimationModule;
import zenvera.x_x.module.setting.BooleanSetting;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class LivingEntityRendererTest {
    private final class_310 client = class_310.method_1551();
    private final LivingEntityRendererMixin<class_1309> renderer = new LivingEntityRendererMixin<>() {
    };

    @AfterEach
    void leave() {
        client.field_1724 = null;
        client.field_1687 = null;
        // The perspective goes back to field_26664 because the client is shared across tests.
        client.field_1690.method_31043(class_5498.field_26664);
    }

    private Boolean hasLabel(class_1309 entity) {
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("method_4055", true);
        MixinMerge.call(renderer, "x_x$forceLabelInF5", entity, cir);
        // null means the hook left the label decision alone.
        return cir.getReturnValue();
    }

    private boolean hidden(class_1309 entity) {
        // Cancellable, so a cancel is how the hook hides the entity.
        CallbackInfo ci = new CallbackInfo("method_4054", true);
        MixinMerge.call(renderer, "x_x$hideDeadEntity", entity, 0.0F, 1.0F, null, null, 0, ci);
        return ci.isCancelled();
    }

    @Test
    void nameInF5ShowsOnlyTheLocalPlayersOwnNametagInThirdPerson() {
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687);
        class_746 other = new class_746(client.field_1687);
        NameTweaksModule nameTweaks = new NameTweaksModule();
        MixinMerge.<BooleanSetting>setting(nameTweaks, "Name In F5").setValue(true);
        // With the module still off, even this perspective and the setting give no answer.
        client.field_1690.method_31043(class_5498.field_26666);
        assertNull(hasLabel(client.field_1724));

        nameTweaks.enable();
        assertEquals(Boolean.TRUE, hasLabel(client.field_1724));
        // Another class_746 in the same world gets no answer, so only the client's own player is
        // forced.
        assertNull(hasLabel(other));
        client.field_1690.method_31043(class_5498.field_26664);
        // In field_26664 even the own player is left alone.
        assertNull(hasLabel(client.field_1724));
    }

    @Test
    void noDeathAnimationHidesOnlyDeadEntities() {
        class_1309 zombie = new class_1309(new class_638());
        NoDeathAnimationModule noDeathAnimation = new NoDeathAnimationModule();
        zombie.method_6033(0.0F);
        // Health 0 alone hides nothing while the module is off.
        assertFalse(hidden(zombie));

        noDeathAnimation.enable();
        assertTrue(hidden(zombie));
        zombie.method_6033(4.0F);
        // At health 4 the entity is drawn again.
        assertFalse(hidden(zombie));
    }
}
