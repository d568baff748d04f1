package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.AnnouncementsModule;
import zenvera.x_x.util.NoAnnounceDisplayState;

import net.minecraft.class_2561;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * No Announcements — hide the main title and subtitle only.
 */
@Mixin(class_329.class)
public abstract class InGameHudNoAnnounceMixin {

    /** Store the title for own rendering and cancel the vanilla one. */
    @Inject(method = "method_34004", at = @At("HEAD"), cancellable = true)
    private void x_x$hideTitle(class_2561 title, CallbackInfo ci) {
        // While enabled, every title is stored for drawing at the end of the HUD and the vanilla
        // title is cancelled. It is only redrawn when the module is not hidden.
        AnnouncementsModule module = AnnouncementsModule.get();
        if (module != null && module.isEnabled()) {
            NoAnnounceDisplayState.setTitle(title);
            ci.cancel();
        }
    }

    /** Store the subtitle for own rendering and cancel the vanilla one. */
    @Inject(method = "method_34002", at = @At("HEAD"), cancellable = true)
    private void x_x$hideSubtitle(class_2561 subtitle, CallbackInfo ci) {
        // Subtitles are stored separately from titles, so either one can be shown alone.
        AnnouncementsModule module = AnnouncementsModule.get();
        if (module != null && module.isEnabled()) {
            NoAnnounceDisplayState.setSubtitle(subtitle);
            ci.cancel();
        }
    }
}
