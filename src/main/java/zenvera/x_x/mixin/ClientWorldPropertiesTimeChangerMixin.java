/*
 * Passes the long argument of class_5271's method_165 through TimeChangerModule.adjustVisibleTime
 * on entry.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.TimeChangerModule;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_638.class_5271.class)
public class ClientWorldPropertiesTimeChangerMixin {

    @ModifyVariable(
            method = "method_165(J)V",
            at = @At("HEAD"),
            argsOnly = true
    )
    private long x_x$rewriteStoredTimeOfDay(long timeOfDay) {
        // The returned value replaces the parameter for the whole method body, so the method never
        // sees the original time.
        return TimeChangerModule.adjustVisibleTime(timeOfDay);
    }
}
