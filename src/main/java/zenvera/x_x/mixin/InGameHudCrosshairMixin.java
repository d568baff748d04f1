/*
 * Replaces the sprite draw and the blend setup inside the HUD's method_1736. Each method_25302
 * call there goes through x_x$drawCrosshairOrCustom. That method may first stretch horizontally
 * around the screen centre by VisualRatioModule's factor. It then draws CrosshairModule's custom
 * design for the main 15x15 sprite, or recentres and/or scales sprites from field_44654, or draws
 * as vanilla. The blend redirect and the RETURN injection change and then restore the shader
 * colour, so their module conditions must stay in step.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.VisualRatioModule;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudCrosshairMixin {

    @Shadow @Final private static class_2960 field_44654;

    @Redirect(method = "method_1736", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25302(Lnet/minecraft/class_2960;IIIIII)V"))
    private void x_x$drawCrosshairOrCustom(class_332 context, class_2960 texture, int x, int y, int u, int v, int width, int height) {
        class_310 client = class_310.method_1551();
        // A null client or window gives dimensions of 0. That disables the stretch, and centring
        // then targets the top-left origin.
        int screenWidth = client != null && client.method_22683() != null ? client.method_22683().method_4486() : 0;
        int screenHeight = client != null && client.method_22683() != null ? client.method_22683().method_4502() : 0;

        CrosshairModule module = CrosshairModule.get();
        boolean moduleOn = module != null && module.isEnabled();

        // The main crosshair is the field_44654 texture at u=0, v=0 with a 15x15 size. Other
        // sprites from that texture can still be centred or scaled below, but are never replaced
        // by the custom design.
        boolean isMainCrosshair = texture.equals(field_44654) && u == 0 && v == 0 && width == 15 && height == 15;
        float stretchX = VisualRatioModule.getHudStretchX(screenWidth, screenHeight);
        // The 0.0001 tolerance avoids pushing a matrix for factors that differ from 1 only by
        // float error.
        boolean needStretch = Math.abs(stretchX - 1.0F) > 0.0001F && screenWidth > 0 && screenHeight > 0;
        class_4587 matrices = context.method_51448();
        if (needStretch) {
            matrices.method_22903();
            // Translate to the centre, scale x, then translate back. For example, with width 400
            // and stretch 1.2, x=100 maps to 200+(100-200)*1.2=80, while x=200 stays put.
            matrices.method_46416((float) screenWidth / 2.0F, (float) screenHeight / 2.0F, 0.0F);
            matrices.method_22905(stretchX, 1.0F, 1.0F);
            matrices.method_46416((float) (-screenWidth) / 2.0F, (float) (-screenHeight) / 2.0F, 0.0F);
        }

        // The finally block pops the stretch matrix on every exit, including the early returns
        // below.
        try {
        if (moduleOn && module.usesCustomDesign() && isMainCrosshair) {
            // The shader colour is forced to white so the custom design is not tinted by state
            // left over from the blend redirect.
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            module.renderCustom(context, screenWidth, screenHeight);
            return;
        }

        float size = moduleOn ? module.getSizeScale() : 1.0F;
            // Both centring and scaling require a positive sprite width and height.
            boolean doCenter = moduleOn && module.isCenterEnabled() && texture.equals(field_44654) && width > 0 && height > 0;
            boolean doScale = moduleOn && texture.equals(field_44654) && Math.abs(size - 1.0F) > 0.0001F && width > 0 && height > 0;
            if (doCenter || doScale) {
                float drawX = x;
                float drawY = y;
                if (doCenter) {
                    // For example, screen width 427 and a 15-wide sprite give drawX
                    // 213.5-7.5=206.0, which is rounded when drawn.
                    drawX = (float) screenWidth / 2.0F - (float) width / 2.0F;
                    if (x_x$isAttackIndicatorSprite(u, v, width, height)) {
                        // Attack-indicator sprites get fixed offsets instead: the left edge sits 8
                        // left of centre and the top 9 below centre.
                        drawX = (float) screenWidth / 2.0F - 8.0F;
                        drawY = (float) screenHeight / 2.0F + 9.0F;
                    } else {
                        drawY = (float) screenHeight / 2.0F - (float) height / 2.0F;
                    }
                }
                if (doScale) {
                    // Scaling is about the sprite's own centre. The sprite is drawn at 0,0 after
                    // translating to the centre and back by half its size, so a size of 2 grows it
                    // evenly in every direction.
                    float centerX = drawX + width / 2.0F;
                    float centerY = drawY + height / 2.0F;
                    matrices.method_22903();
                    matrices.method_46416(centerX, centerY, 0.0F);
                    matrices.method_22905(size, size, 1.0F);
                    matrices.method_46416((float) (-width) / 2.0F, (float) (-height) / 2.0F, 0.0F);
                    context.method_25302(texture, 0, 0, u, v, width, height);
                    matrices.method_22909();
                    return;
                }
                // Centring alone rounds to whole pixels because method_25302 takes ints. The
                // scaled path above keeps the fractional centre through the matrix instead.
                context.method_25302(texture, Math.round(drawX), Math.round(drawY), u, v, width, height);
        } else {
            context.method_25302(texture, x, y, u, v, width, height);
        }
        } finally {
            if (needStretch) {
                matrices.method_22909();
            }
        }
    }

    @Redirect(
            method = "method_1736",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/systems/RenderSystem;blendFuncSeparate(Lcom/mojang/blaze3d/platform/GlStateManager$class_4535;Lcom/mojang/blaze3d/platform/GlStateManager$class_4534;Lcom/mojang/blaze3d/platform/GlStateManager$class_4535;Lcom/mojang/blaze3d/platform/GlStateManager$class_4534;)V"
            )
    )
    private void x_x$crosshairBlendFunc(
            GlStateManager.class_4535 srcColor,
            GlStateManager.class_4534 dstColor,
            GlStateManager.class_4535 srcAlpha,
            GlStateManager.class_4534 dstAlpha
    ) {
        CrosshairModule module = CrosshairModule.get();
        if (module != null && module.isEnabled()) {
            // Custom design: use default blend instead of the vanilla one
            if (module.usesCustomDesign()) {
                RenderSystem.defaultBlendFunc();
                return;
            }
            // No-animation mode swaps in the default blend function and tints the sprite to 0.76
            // of full brightness on each colour channel.
            if (module.isNoAnimationEnabled()) {
                RenderSystem.defaultBlendFunc();
                float brightness = 0.76F;
                RenderSystem.setShaderColor(brightness, brightness, brightness, 1.0F);
                return;
            }
        }

        // In every other case the four original factors pass through unchanged.
        RenderSystem.blendFuncSeparate(srcColor, dstColor, srcAlpha, dstAlpha);
    }

    @Inject(method = "method_1736", at = @At("RETURN"))
    private void x_x$resetCrosshairShaderColor(CallbackInfo ci) {
        CrosshairModule module = CrosshairModule.get();
        // These conditions mirror the two branches that alter blend state, so the shader colour
        // returns to white for whatever the HUD draws next.
        if (module != null && module.isEnabled() && (module.isNoAnimationEnabled() || module.usesCustomDesign())) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Matches either a 16x16 sprite at (68, 94) or any sprite 4 tall at v=94. All other sprites
     * use normal vertical centring.
     */
    private static boolean x_x$isAttackIndicatorSprite(int u, int v, int width, int height) {
        if (u == 68 && v == 94 && width == 16 && height == 16) return true;
        return v == 94 && height == 4;
    }
}
