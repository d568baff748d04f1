/*
 * Checks that the elytra render hook cancels drawing only while the NoEly module is on.
 * elytraCancelled builds a fresh cancellable callback and calls the HEAD handler with a player in
 * a new world. The test then reads the cancel flag before enabling, while enabled and after
 * disabling.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.NoElyModule;

import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class NoElyTest {
    /** ElytraFeatureRenderer.render for a player, through the mixin's HEAD hook: whether it was cancelled. */
    private static boolean elytraCancelled() {
        // A new CallbackInfo on every call keeps a cancel from an earlier reading from carrying
        // into the next one.
        CallbackInfo ci = new CallbackInfo("method_17161", true);
        MixinMerge.call(new ElytraFeatureRendererMixin(), "x_x$noElytra", new class_4587(), null, 0, new class_746(new class_638()),
                0F, 0F, 1F, 0F, 0F, 0F, ci);
        return ci.isCancelled();
    }

    @Test
    void theElytraRenderIsCancelledOnlyWhileNoElyIsOn() {
        NoElyModule noEly = new NoElyModule();
        assertFalse(elytraCancelled());
        noEly.enable();
        assertTrue(elytraCancelled());
        noEly.disable();
        assertFalse(elytraCancelled());
    }
}
