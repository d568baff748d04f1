/*
 * Hooks the world renderer so that, while the block overlay module is enabled, the hooked outline
 * method is cancelled at its start and a custom overlay is drawn when the main world render
 * returns. The second hook goes on only if the outline flag is set, a player and world exist, and
 * the crosshair hit is a block whose state and shape pass the emptiness checks. It then moves the
 * pose stack to the block relative to the camera and sets blend, depth, cull and polygon offset
 * state. Drawing is handed to BlockOverlayRender with the module's cached fill and outline colors,
 * the buffers are flushed, and the global RenderSystem state is reset.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.BlockOverlayModule;
import zenvera.x_x.util.BlockOverlayRender;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Vanilla çizimini devre dışı bırakıp üzerine ve içeriye parlak overlay çizer. */
@Mixin(class_761.class)
public class WorldRendererBlockOverlayMixin {

    /**
     * Set as the GL line width just before drawing; the hook resets it to 1.0 afterwards.
     */
    private static final float OUTLINE_LINE_WIDTH = 2.0f;

    @Inject(method = "method_22712(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;Lnet/minecraft/class_1297;DDDLnet/minecraft/class_2338;Lnet/minecraft/class_2680;)V", at = @At("HEAD"), cancellable = true)
    private void x_x$cancelVanillaBlockOutline(class_4587 matrices, class_4588 vertexConsumer, class_1297 entity, double cameraX, double cameraY, double cameraZ, class_2338 pos, class_2680 state, CallbackInfo ci) {
        // A null module counts as disabled, so the hooked method then runs normally.
        BlockOverlayModule module = BlockOverlayModule.get();
        if (module != null && module.isEnabled()) {
            ci.cancel();
        }
    }

    /**
     * Injected at RETURN, so the overlay goes on top of everything the method already drew;
     * nothing is cancelled here.
     */
    @Inject(method = "method_22710(Lnet/minecraft/class_4587;FJZLnet/minecraft/class_4184;Lnet/minecraft/class_757;Lnet/minecraft/class_765;Lorg/joml/Matrix4f;)V", at = @At("RETURN"))
    private void x_x$renderBlockOverlay(class_4587 matrices, float tickDelta, long limitTime, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer, class_765 lightmapTextureManager, Matrix4f projectionMatrix, CallbackInfo ci) {
        // When the caller passes false for the outline flag, no overlay is drawn either.
        if (!renderBlockOutline) return;

        BlockOverlayModule module = BlockOverlayModule.get();
        if (module == null || !module.isEnabled()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;

        class_239 hitResult = client.field_1765;
        if (!(hitResult instanceof class_3965 blockHit)) return;
        if (blockHit.method_17783() != class_239.class_240.field_1332) return;

        class_2338 pos = blockHit.method_17777();
        class_2680 state = client.field_1687.method_8320(pos);
        // Every early return here comes before any matrix push or GL state change, so nothing
        // needs undoing on these paths.
        if (state.method_26215()) return;

        class_265 shape = state.method_26218(client.field_1687, pos);
        if (shape.method_1110()) return;

        class_243 camPos = camera.method_19326();
        double x = camPos.field_1352;
        double y = camPos.field_1351;
        double z = camPos.field_1350;

        // Matrisi kaydet (diğer render'ları bozmamak için)
        matrices.method_22903();

        // Block corner minus camera position gives the translation in camera-relative space, e.g.
        // block x 10 with camera x 9.5 gives dx 0.5.
        double dx = pos.method_10263() - x;
        double dy = pos.method_10264() - y;
        double dz = pos.method_10260() - z;
        matrices.method_22904(dx, dy, dz);

        // Depth test aktif, ama "depthMask(false)" ile derinlik tamponuna yazılmaz.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        // Culling is off so faces are drawn whichever way their vertices wind, including faces
        // seen from inside the block.
        RenderSystem.disableCull();

        // Z-fighting'i önlemek için poligon offset (öne çek)
        RenderSystem.enablePolygonOffset();
        RenderSystem.polygonOffset(-1.0f, -10.0f);

        RenderSystem.setShader(class_757::method_34540);
        RenderSystem.lineWidth(OUTLINE_LINE_WIDTH);

        // BlockOverlayRender writes its vertices into this shared buffer source; nothing reaches
        // the screen until it is flushed below.
        class_4597.class_4598 immediate = client.method_22940().method_23000();

        // Gets both the translated matrices and the untranslated world-space camera position, plus
        // four fill and four outline color channels.
        BlockOverlayRender.renderVisibleFaces(matrices, immediate, client.field_1687, pos, state, shape, camera.method_19326(), module.getCachedRed(), module.getCachedGreen(), module.getCachedBlue(), module.getCachedAlpha(), module.getCachedOutlineRed(), module.getCachedOutlineGreen(), module.getCachedOutlineBlue(), module.getCachedOutlineAlpha());

        // The flush must come before the state reset below, or the vertices would draw without
        // blend, depth-mask and offset settings.
        immediate.method_22993();

        // Pops the entry pushed before the translation, so later renderers see the original pose.
        matrices.method_22909();

        // State geri al
        RenderSystem.disablePolygonOffset();
        // Values are reset to fixed defaults rather than to whatever was set before; the depth
        // test stays enabled.
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }
}
