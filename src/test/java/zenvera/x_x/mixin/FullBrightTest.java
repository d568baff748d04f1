/*
 * Checks that SimpleOptionGammaMixin's x_x$fullBrightGamma hook, run for method_41753 on a
 * class_7172 option, cancels with 10000.0 only for the gamma option and only while
 * FullBrightModule is on.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.FullBrightModule;

import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_7172;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class FullBrightTest {
    private static CallbackInfoReturnable<Object> getValue(class_7172<?> option) {
        CallbackInfoReturnable<Object> cir = new CallbackInfoReturnable<>("method_41753", true);
        MixinMerge.call(option, "x_x$fullBrightGamma", cir);
        return cir;
    }

    @Test
    void gammaReadsAsTenThousandWhileOnAndOnlyGamma() throws ReflectiveOperationException {
        // The gamma option is also set as the client options' gamma field by reflection, so it is
        // the very object the client holds.
        class_7172<?> gamma = MixinMerge.create(class_7172.class, SimpleOptionGammaMixin.class, "options.gamma", 0.5);
        Field options = class_315.class.getDeclaredField("gamma");
        options.setAccessible(true);
        options.set(class_310.method_1551().field_1690, gamma);
        class_7172<?> fov = MixinMerge.create(class_7172.class, SimpleOptionGammaMixin.class, "options.fov", 70);
        // A new module starts on, so no enable call is needed.
        FullBrightModule fullBright = new FullBrightModule();

        assertTrue(fullBright.isEnabled());
        CallbackInfoReturnable<Object> cir = getValue(gamma);
        assertTrue(cir.isCancelled());
        assertEquals(10000.0, cir.getReturnValue());
        // The fov option, built with the same mixin, is left to return its own value.
        assertFalse(getValue(fov).isCancelled());

        fullBright.disable();
        assertFalse(getValue(gamma).isCancelled());
    }
}
