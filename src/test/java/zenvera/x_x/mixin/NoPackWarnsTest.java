/*
 * Checks the resource-pack profile hook that rewrites the compatibility answer. compatibility
 * seeds a CallbackInfoReturnable with a given value as the vanilla result and returns whatever the
 * handler left in it. With the module off, field_14223 passes through unchanged. Once enabled, the
 * same input comes back as field_14224, the value the test treats as compatible.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.NoPackWarnsModule;

import net.minecraft.class_3281;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class NoPackWarnsTest {
    private static class_3281 compatibility(class_3281 vanilla) {
        CallbackInfoReturnable<class_3281> cir = new CallbackInfoReturnable<>("method_14460", true, vanilla);
        MixinMerge.call(new ResourcePackProfileNoPackWarnsMixin(), "x_x$forceCompatible", cir);
        return cir.getReturnValue();
    }

    @Test
    void everyPackReadsAsCompatibleWhileOn() {
        NoPackWarnsModule noPackWarns = new NoPackWarnsModule();
        assertEquals(class_3281.field_14223, compatibility(class_3281.field_14223));
        noPackWarns.enable();
        assertEquals(class_3281.field_14224, compatibility(class_3281.field_14223));
    }
}
