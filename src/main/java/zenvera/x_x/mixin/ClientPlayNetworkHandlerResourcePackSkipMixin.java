/*
 * Cancels the network handler's method_11141 at its head whenever ResourcePackSkip is enabled, so
 * none of the vanilla handling of the resource-pack packet runs.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ResourcePackSkipModule;

import net.minecraft.class_2720;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public class ClientPlayNetworkHandlerResourcePackSkipMixin {

    /** ResourcePackSkip — a server's resource-pack request is dropped: no prompt, no download. */
    @Inject(method = "method_11141", at = @At("HEAD"), cancellable = true)
    private void x_x$skipResourcePack(class_2720 packet, CallbackInfo ci) {
        ResourcePackSkipModule module = ResourcePackSkipModule.get();
        // A module that is not yet built, or is disabled, leaves the vanilla handling to run as
        // normal.
        if (module != null && module.isEnabled()) {
            ci.cancel();
        }
    }
}
