/*
 * Cancels method_1796 at its head whenever AnnouncementsModule exists and its No Boss Bar flag is
 * set, so nothing is drawn that call; otherwise the method runs as usual.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.AnnouncementsModule;

import net.minecraft.class_332;
import net.minecraft.class_337;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_337.class)
public class BossBarHudMixin {

    /** No Boss Bar — skip the boss bars while Announcements has it on. */
    @Inject(method = "method_1796", at = @At("HEAD"), cancellable = true)
    private void x_x$noBossBar(class_332 context, CallbackInfo ci) {
        AnnouncementsModule module = AnnouncementsModule.get();
        // Only the No Boss Bar flag is checked here, not whether the module itself is enabled.
        if (module != null && module.isNoBossBar()) {
            ci.cancel();
        }
    }
}
