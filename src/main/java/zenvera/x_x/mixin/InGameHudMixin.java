/*
 * Adjusts HUD drawing in three places. It cancels method_31977 when the texture is field_2019 and
 * NoBlurModule's pumpkin option is on. It cancels method_1765 while EffectIconsModule is enabled.
 * After method_1753 it draws the title and subtitle held in NoAnnounceDisplayState. Those texts
 * are stored by InGameHudNoAnnounceMixin, which cancels the usual title calls, so this file
 * supplies the replacement drawing.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.AnnouncementsModule;
import zenvera.x_x.module.impl.EffectIconsModule;
import zenvera.x_x.module.impl.NoBlurModule;
import zenvera.x_x.util.NoAnnounceDisplayState;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class InGameHudMixin {

    @Shadow @Final private static class_2960 field_2019; // PUMPKIN_BLUR

    /** No Pumpkin Blur — skip carved-pumpkin blur; disabling the module immediately returns to normal. */
    @Inject(method = "method_31977", at = @At("HEAD"), cancellable = true)
    private void x_x$noPumpkinBlur(class_332 context, class_2960 texture, float opacity, CallbackInfo ci) {
        // Other textures passing through method_31977 are drawn as usual, whatever the module
        // state.
        if (!texture.equals(field_2019)) {
            return;
        }
        NoBlurModule module = NoBlurModule.get();
        if (module != null && module.isEnabled() && module.isPumpkinEnabled()) {
            ci.cancel();
        }
    }

    /** Effect Icons — hide status-effect icon column on the HUD. */
    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true)
    private void x_x$hideStatusEffectIcons(class_332 context, CallbackInfo ci) {
        EffectIconsModule module = EffectIconsModule.get();
        if (module != null && module.isEnabled()) {
            ci.cancel();
        }
    }

    /** Draw the suppressed title/subtitle at the end of HUD rendering. */
    @Inject(
            method = "method_1753",
            at = @At("TAIL")
    )
    private void x_x$renderAnnouncements(class_332 context, float tickDelta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // field_1772 is passed to every draw below, so a missing client or a null field_1772 ends
        // the method early.
        if (client == null || client.field_1772 == null) {
            return;
        }

        AnnouncementsModule module = AnnouncementsModule.get();
        // In hidden mode the texts are still stored but nothing is drawn, so titles disappear
        // entirely.
        if (module == null || !module.isEnabled() || module.isHidden()) {
            return;
        }

        int centerX = client.method_22683().method_4486() / 2;
        int y = 60; // Similar position to title rendering

        // Title and subtitle are checked independently. For example, a subtitle without a title is
        // still drawn at y=78.
        class_2561 title = NoAnnounceDisplayState.getTitleIfActive();
        class_2561 subtitle = NoAnnounceDisplayState.getSubtitleIfActive();

        if (title != null) {
            // Render title centered, without animation
            context.method_27534(client.field_1772, title, centerX, y, 0xFFFFFF);
        }

        if (subtitle != null) {
            // Render subtitle below title
            context.method_27534(client.field_1772, subtitle, centerX, y + 18, 0xFFFFFF);
        }
    }
}
