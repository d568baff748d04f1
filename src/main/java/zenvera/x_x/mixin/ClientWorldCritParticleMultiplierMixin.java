/*
 * Records which of three particle types a class_638 spawn call is creating, so particle code
 * running inside that call can read it from CritParticleContext. Both method_8466 and method_17452
 * are wrapped the same way: HEAD sets the context and RETURN clears it, each only when the type
 * passes x_x$isTargetCritParticle. Spawns of any other type never touch the context.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.util.CritParticleContext;

import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public abstract class ClientWorldCritParticleMultiplierMixin {

    @Unique
    private static boolean x_x$isTargetCritParticle(class_2394 parameters) {
        // Identity comparison against the three class_2398 fields; anything else, including null,
        // returns false.
        return parameters == class_2398.field_11205
                || parameters == class_2398.field_11208
                || parameters == class_2398.field_11227;
    }

    // Capture the requested particle type so the crit particle constructor can tell which one is spawning.
    @Inject(method = "method_8466(Lnet/minecraft/class_2394;ZDDDDDD)V", at = @At("HEAD"))
    private void x_x$captureParticleType(class_2394 parameters, boolean alwaysSpawn,
                                         double x, double y, double z,
                                         double velocityX, double velocityY, double velocityZ,
                                         CallbackInfo ci) {
        if (x_x$isTargetCritParticle(parameters)) {
            CritParticleContext.set(parameters);
        }
    }

    @Inject(method = "method_8466(Lnet/minecraft/class_2394;ZDDDDDD)V", at = @At("RETURN"))
    private void x_x$clearParticleType(class_2394 parameters, boolean alwaysSpawn,
                                       double x, double y, double z,
                                       double velocityX, double velocityY, double velocityZ,
                                       CallbackInfo ci) {
        // The same filter as at HEAD decides the clear, so an untracked spawn made in between
        // leaves a set context in place rather than wiping it.
        if (x_x$isTargetCritParticle(parameters)) {
            CritParticleContext.clear();
        }
    }

    /**
     * method_17452 gets its own pair of hooks, so particles spawned through it are tagged the same
     * way as those from method_8466.
     */
    @Inject(method = "method_17452(Lnet/minecraft/class_2394;ZDDDDDD)V", at = @At("HEAD"))
    private void x_x$captureImportantParticleType(class_2394 parameters, boolean alwaysSpawn,
                                                  double x, double y, double z,
                                                  double velocityX, double velocityY, double velocityZ,
                                                  CallbackInfo ci) {
        if (x_x$isTargetCritParticle(parameters)) {
            CritParticleContext.set(parameters);
        }
    }

    @Inject(method = "method_17452(Lnet/minecraft/class_2394;ZDDDDDD)V", at = @At("RETURN"))
    private void x_x$clearImportantParticleType(class_2394 parameters, boolean alwaysSpawn,
                                                double x, double y, double z,
                                                double velocityX, double velocityY, double velocityZ,
                                                CallbackInfo ci) {
        if (x_x$isTargetCritParticle(parameters)) {
            CritParticleContext.clear();
        }
    }
}
