/*
 * Draws the overworld's active sky layers from OptifineSkyRuntime on top of the sky, hooking the
 * end of the sky render method. It runs when either OptifineModule or CustomSkyModule reports its
 * runtime enabled, a client world exists, and at least one layer is active. Each layer sets its
 * own blend function, clamped alpha as shader color, and texture. It is then either drawn by
 * SmoothSkyMeshCache, with T wrapping clamped only during that draw, or built as six textured
 * quads at ±180 in a tessellator buffer, using tiles of a 3x2 atlas or the full texture. Shader
 * color, blend, cull and depth mask are reset once after all layers.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.util.OptifineSkyRuntime;
import zenvera.x_x.util.SmoothSkyMeshCache;

import java.util.List;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_757;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Overworld sky'ın üstüne OptiFine sky katmanlarını (3x2 cube sky + tam-yüz) çizer. */
@Mixin(class_761.class)
public class WorldRendererOptifineSkyMixin {

    /**
     * Layout {u0, v0, u1, v1}; fullUv returns this same array for every face, so drawFace only
     * reads it.
     */
    private static final float[] FULL_UV = {0f, 0f, 1f, 1f};
    /**
     * Precomputed once, indexed row * 3 + column: indices 0 to 2 are the top row, 3 to 5 the
     * bottom row.
     */
    private static final float[][] TILE_UV = {
        uvTileCoords(0, 0), uvTileCoords(1, 0), uvTileCoords(2, 0),
        uvTileCoords(0, 1), uvTileCoords(1, 1), uvTileCoords(2, 1)
    };
    /**
     * Half the edge length: quad corners sit at ±180, so each quad spans 360 units.
     */
    private static final float SKY_SIZE = 180.0f;

    /**
     * At TAIL, so the layers are drawn after the method's own sky.
     */
    @Inject(method = "method_3257(Lnet/minecraft/class_4587;Lorg/joml/Matrix4f;FLnet/minecraft/class_4184;ZLjava/lang/Runnable;)V", at = @At("TAIL"))
    private void x_x$renderOptifineSky(class_4587 matrices, Matrix4f projectionMatrix, float tickDelta, class_4184 camera, boolean thickFog, Runnable fogCallback, CallbackInfo ci) {
        if (!OptifineModule.isRuntimeEnabled() && !CustomSkyModule.isRuntimeEnabled()) return;

        class_310 client = class_310.method_1551();
        class_638 world = client != null ? client.field_1687 : null;
        if (world == null) return;

        List<OptifineSkyRuntime.ActiveSkyLayer> activeLayers = OptifineSkyRuntime.getActiveOverworldLayers(world);
        // Returning before any state change means the restore block at the end is only needed once
        // drawing starts.
        if (activeLayers.isEmpty()) return;

        // Depth writes are off so the sky layers leave the depth buffer untouched for later
        // geometry.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        RenderSystem.setShader(class_757::method_34542);

        matrices.method_22903();
        // Read once after the push; every layer in this call uses the same model-view matrix.
        Matrix4f modelView = matrices.method_23760().method_23761();
        // Read once per call, so all layers in one frame take the same path.
        boolean smooth = CustomSkyModule.isSmoothRenderingEnabled();
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();

        for (OptifineSkyRuntime.ActiveSkyLayer layer : activeLayers) {
            applyBlendMode(layer.blendMode());
            float alpha = layer.alpha();
            // Alpha is clamped to 0..1, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0.
            if (alpha < 0.0f) {
                alpha = 0.0f;
            } else if (alpha > 1.0f) {
                alpha = 1.0f;
            }
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
            RenderSystem.setShaderTexture(0, layer.textureId());

            if (smooth) {
                applySmoothTextureWrap(layer.textureId(), GL12.GL_CLAMP_TO_EDGE);
                SmoothSkyMeshCache.draw(modelView, projectionMatrix, layer.textureLayout(), SKY_SIZE);
                applySmoothTextureWrap(layer.textureId(), GL11.GL_REPEAT);
                // Skips the tessellator path; the smooth draw does not use this buffer.
                continue;
            }

            // The format has to carry the position and UV that drawFace writes for each of its
            // four vertices.
            buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1585);

            if (layer.textureLayout() == OptifineSkyRuntime.TextureLayout.CUBE_3X2) {
                // Six vanilla-style cube faces from a 3x2 texture atlas.
                drawCube3x2(buffer, modelView, SKY_SIZE);
            } else {
                // Each cube face uses the full texture UV, not a 3x2 tile.
                drawFullFaceCube(buffer, modelView, SKY_SIZE);
            }

            // Each layer is finished and drawn on its own, so its blend function, color and
            // texture apply only to its quads.
            class_286.method_43433(buffer.method_1326());
        }

        matrices.method_22909();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
    }

    /**
     * Called twice around each smooth draw, with CLAMP_TO_EDGE before and REPEAT after; the
     * layer's texture stays bound afterwards.
     */
    private static void applySmoothTextureWrap(class_2960 texture, int wrapT) {
        // S repeats; T is clamped to its edge while the layer draws, then set back to the texture's own repeat.
        // The parameters apply to the bound texture, so the layer's is bound first.
        class_310.method_1551().method_1531().method_22813(texture);
        RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
        RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, wrapT);
    }

    /**
     * A null mode falls back to the default blend function.
     */
    private static void applyBlendMode(OptifineSkyRuntime.BlendMode blendMode) {
        if (blendMode == null) {
            RenderSystem.defaultBlendFunc();
            return;
        }

        // ADD scales the source by its alpha and adds the destination; BURN multiplies the source
        // by the destination color; REPLACE uses ordinary alpha blending. Any other mode keeps
        // whichever function is currently set, which may be the previous layer's.
        switch (blendMode) {
            case ADD -> RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
            case BURN -> RenderSystem.blendFunc(GlStateManager.class_4535.DST_COLOR, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
            case REPLACE -> RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
            default -> {
            }
        }
    }

    private static float[] fullUv() {
        return FULL_UV;
    }

    /**
     * Looks up a precomputed tile, e.g. column 2, row 1 gives index 5.
     */
    private static float[] uvTile(int column, int row) {
        return TILE_UV[row * 3 + column];
    }

    /**
     * Splits the texture into thirds across and halves down, e.g. column 1, row 0 gives {1/3, 0,
     * 2/3, 0.5}.
     */
    private static float[] uvTileCoords(int column, int row) {
        float u0 = column / 3.0f;
        float u1 = (column + 1) / 3.0f;
        float v0 = row / 2.0f;
        float v1 = (row + 1) / 2.0f;
        return new float[] {u0, v0, u1, v1};
    }

    private static void drawCube3x2(class_287 buffer, Matrix4f matrix, float size) {
        // Each call passes four corners and then a tile; e.g. the quad at y = +size takes tile (1,
        // 0), which is u 1/3 to 2/3 and v 0 to 0.5.
        drawFace(buffer, matrix, -size, size, -size, size, size, -size, size, size, size, -size, size, size, uvTile(1, 0));
        drawFace(buffer, matrix, -size, -size, -size, size, -size, -size, size, -size, size, -size, -size, size, uvTile(1, 1));
        drawFace(buffer, matrix, size, -size, size, -size, -size, size, -size, size, size, size, size, size, uvTile(2, 0));
        drawFace(buffer, matrix, size, -size, -size, size, -size, size, size, size, size, size, size, -size, uvTile(2, 1));
        drawFace(buffer, matrix, -size, -size, size, -size, -size, -size, -size, size, -size, -size, size, size, uvTile(0, 1));
        drawFace(buffer, matrix, -size, -size, size, size, -size, size, size, -size, -size, -size, -size, -size, uvTile(0, 0));
    }

    private static void drawFullFaceCube(class_287 buffer, Matrix4f matrix, float size) {
        // Same corner lists as drawCube3x2, but each quad maps the whole texture from 0 to 1.
        drawFace(buffer, matrix, -size, size, -size, size, size, -size, size, size, size, -size, size, size, fullUv());
        drawFace(buffer, matrix, -size, -size, -size, size, -size, -size, size, -size, size, -size, -size, size, fullUv());
        drawFace(buffer, matrix, size, -size, size, -size, -size, size, -size, size, size, size, size, size, fullUv());
        drawFace(buffer, matrix, size, -size, -size, size, -size, size, size, size, size, size, size, -size, fullUv());
        drawFace(buffer, matrix, -size, -size, size, -size, -size, -size, -size, size, -size, -size, size, size, fullUv());
        drawFace(buffer, matrix, -size, -size, size, size, -size, size, size, -size, -size, -size, -size, -size, fullUv());
    }

    /**
     * Corners get UVs in order (u0,v0), (u1,v0), (u1,v1), (u0,v1), so they must be passed in
     * sequence around the quad; each position is written together with the given matrix.
     */
    private static void drawFace(class_287 buffer, Matrix4f matrix, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float[] uv) {
        float u0 = uv[0], v0 = uv[1];
        float u1 = uv[2], v1 = uv[3];
        buffer.method_22918(matrix, x1, y1, z1).method_22913(u0, v0).method_1344();
        buffer.method_22918(matrix, x2, y2, z2).method_22913(u1, v0).method_1344();
        buffer.method_22918(matrix, x3, y3, z3).method_22913(u1, v1).method_1344();
        buffer.method_22918(matrix, x4, y4, z4).method_22913(u0, v1).method_1344();
    }
}
