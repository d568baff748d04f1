/*
 * Replaces the static hitbox draw in class_898 whenever HitBoxesModule is present and enabled. It
 * picks color and width from the module's cached values, or white at width 1 for entities that are
 * not class_1657, and for class_1657 it switches to the target colors when that entity is the
 * class_3966 hit in field_1765. It draws the entity's bounding box, shifted into entity-relative
 * coordinates, as 12 line segments, can add a 2-unit look line, and then cancels the original
 * method. x_x$drawBox and x_x$drawLine only append vertices: the injector begins the buffer, sets
 * GL state before the draw and resets part of it afterwards.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.HitBoxesModule;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_757;
import net.minecraft.class_898;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Dedicated mixin for the "Hitboxes" module.
 * Renders custom colored hitboxes, with range-based targeted coloring for players.
 * Line width always uses the 2.5 multiplier.
 */
@Mixin(class_898.class)
public class EntityRenderDispatcherHitboxesMixin {
    /**
     * Multiplier applied to every line width before it reaches RenderSystem.lineWidth. A cached
     * width of 2.0 becomes 5.0, and the fixed 1.0 width for other entities becomes 2.5.
     */
    @Unique
    private static final float X_X_BASE_LINE_SCALE = 2.5F;
    /**
     * Injects into the static hitbox rendering method to render custom hitboxes.
     * When the Hitboxes module is enabled:
     * - Player entities: custom colored hitbox with range-based targeted coloring, configurable width
     *   and an optional look vector.
     * - Other entities: white hitbox.
     * - Line width always uses the 2.5 multiplier.
     */
    @Inject(method = "method_3956", at = @At("HEAD"), cancellable = true)
    private static void x_x$renderCustomHitboxes(class_4587 matrices, class_4588 vertices, class_1297 entity, float tickDelta, CallbackInfo ci) {
        // Every early return below happens before any GL state change or buffer work, so the
        // original method draws that hitbox untouched.
        HitBoxesModule module = HitBoxesModule.get();

        if (module == null || !module.isEnabled()) {
            return;
        }

        // Leave spectators to vanilla rendering
        if (entity instanceof class_1657 && ((class_1657) entity).method_7325()) {
            // class_1657 entities for which method_7325 is true are not cancelled, so they keep
            // the original rendering.
            return;
        }

        // Computed once, because it picks the cached colors here and also gates the look line
        // further down.
        boolean isPlayer = entity instanceof class_1657;
        // Defaults for non-player entities (white)
        float red = 1.0F;
        float green = 1.0F;
        float blue = 1.0F;
        float alpha = 1.0F;
        // Width 1.0 applies only to entities that are not class_1657; class_1657 entities replace
        // it with the module's cached width.
        float lineWidth = 1.0F;

        if (isPlayer) {
            // Use cached colors
            red = module.getCachedRed();
            green = module.getCachedGreen();
            blue = module.getCachedBlue();
            alpha = module.getCachedAlpha();
            lineWidth = module.getCachedLineWidth();
            
            // The client is needed only to compare field_1724 and field_1765 with this entity.
            class_310 client = class_310.method_1551();

            // Check if this player is the one under the crosshair
            boolean targetedInRange = module.getCachedRangeColorEnabled()
                    && client.field_1724 != null
                    && entity != client.field_1724
                    && client.field_1765 instanceof class_3966 hit
                    && hit.method_17782() == entity;

            // Only the four color channels are swapped; lineWidth keeps the cached player width.
            // field_1724 itself is excluded, so the client's own entity never takes the target
            // colors.
            if (targetedInRange) {
                // Use cached targeted colors
                red = module.getCachedTargetRed();
                green = module.getCachedTargetGreen();
                blue = module.getCachedTargetBlue();
                alpha = module.getCachedTargetAlpha();
            }
        }

        // Entity's bounding box relative to its position
        class_238 localBox = entity.method_5829().method_989(
                -entity.method_23317(),
                -entity.method_23318(),
                -entity.method_23321()
        );

        // Set up rendering
        RenderSystem.setShader(class_757::method_34535);
        // Blending lets an alpha below 1 show through, and depth testing with writes on lets
        // nearer geometry hide the box. Culling and line smoothing are changed here and reset
        // after the draw at the end of this method.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableCull();
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        // For example, a cached width of 1.5 gives 1.5 * 2.5 = 3.75.
        RenderSystem.lineWidth(lineWidth * X_X_BASE_LINE_SCALE);

        // The box and the optional look line go into this one buffer. The mode and format passed
        // to method_1328 must match what the helpers write for each vertex: a position, four color
        // floats and a normal, two vertices per segment.
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        buffer.method_1328(class_293.class_5596.field_27377, class_290.field_29337);

        // Appends 24 vertices, 12 segments, in the color chosen above.
        x_x$drawBox(matrices, buffer, localBox, red, green, blue, alpha);

        // Draw look vector if enabled (only for player entities)
        if (isPlayer && module.getCachedShowLookVector()) {
            // Subtracting the entity position puts the method_33571 point in the same
            // entity-relative space as localBox. For example, an entity at y = 64 with that point
            // at y = 65.62 gives eyeOffY = 1.62.
            double eyeOffX = entity.method_33571().field_1352 - entity.method_23317();
            double eyeOffY = entity.method_33571().field_1351 - entity.method_23318();
            double eyeOffZ = entity.method_33571().field_1350 - entity.method_23321();

            // Get look direction
            class_243 look = entity.method_5828(tickDelta);

            // Normalize manually
            float lookX = (float) look.field_1352;
            float lookY = (float) look.field_1351;
            float lookZ = (float) look.field_1350;
            // Vectors whose squared length is at most 1e-6 stay unnormalized, which avoids
            // dividing by a near-zero length. For example, (0, 0, 0.5) gives lenSq = 0.25 and
            // invLen = 2, so it becomes (0, 0, 1).
            float lenSq = lookX * lookX + lookY * lookY + lookZ * lookZ;
            if (lenSq > 1.0e-6F) {
                float invLen = (float) (1.0 / Math.sqrt(lenSq));
                lookX *= invLen;
                lookY *= invLen;
                lookZ *= invLen;
            }

            // Line starts at eye position (relative to entity) and extends 2 blocks in look direction
            float startX = (float) eyeOffX;
            float startY = (float) eyeOffY;
            float startZ = (float) eyeOffZ;

            // With a unit look vector the segment spans exactly 2 units. A vector that skipped
            // normalization gives a segment close to zero length.
            float endX = startX + lookX * 2.0f;  // 2 blocks long
            float endY = startY + lookY * 2.0f;
            float endZ = startZ + lookZ * 2.0f;

            // Draw blue line for look vector
            x_x$drawLine(matrices, buffer, startX, startY, startZ, endX, endY, endZ, 0.0f, 0.0f, 1.0f, 1.0f);
        }

        // This call ends the batch begun with method_1328. Line smoothing and line width are reset
        // only after it, so the widened, smoothed lines cover every vertex buffered above.
        tessellator.method_1350();
        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        RenderSystem.lineWidth(1.0F);
        RenderSystem.enableCull();

        // Cancel the original rendering
        ci.cancel();
    }

    /**
     * Appends the box's 12 edges, four along each axis, as 24 vertices in one color, transformed
     * by the top entry of matrices. Each pair's normal is the unit vector from its second vertex
     * to its first. The buffer must already have been begun in the mode and format set up by the
     * injector.
     */
    @Unique
    private static void x_x$drawBox(class_4587 matrices, class_287 buffer, class_238 box,
                                    float red, float green, float blue, float alpha) {
        // Extract bounds once
        float minX = (float) box.field_1323;
        float minY = (float) box.field_1322;
        float minZ = (float) box.field_1321;
        float maxX = (float) box.field_1320;
        float maxY = (float) box.field_1325;
        float maxZ = (float) box.field_1324;

        // The position and normal matrices come from the current top entry, so the vertices follow
        // whatever transforms the caller has pushed.
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f posMatrix = entry.method_23761();
        Matrix3f normalMatrix = entry.method_23762();

        // Draw the 12 box edges as vertex pairs
        buffer.method_22918(posMatrix, maxX, maxY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1.0F, 0.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, minX, maxY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1.0F, 0.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, maxX, maxY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 1.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, maxX, minY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 1.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, maxX, maxY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 0.0F, 1.0F).method_1344();
        buffer.method_22918(posMatrix, maxX, maxY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 0.0F, 1.0F).method_1344();
        buffer.method_22918(posMatrix, minX, maxY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 1.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, minX, minY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 1.0F, 0.0F).method_1344();
        // From here on, pairs running from a min to a max get negative normals under the same
        // second-to-first rule, for example (-1, 0, 0) here.
        buffer.method_22918(posMatrix, minX, minY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, -1.0F, 0.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, maxX, minY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, -1.0F, 0.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, maxX, minY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 0.0F, 1.0F).method_1344();
        buffer.method_22918(posMatrix, maxX, minY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 0.0F, 1.0F).method_1344();
        buffer.method_22918(posMatrix, maxX, minY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, -1.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, maxX, maxY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, -1.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, maxX, maxY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1.0F, 0.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, minX, maxY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1.0F, 0.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, minX, maxY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 0.0F, -1.0F).method_1344();
        buffer.method_22918(posMatrix, minX, maxY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 0.0F, -1.0F).method_1344();
        buffer.method_22918(posMatrix, maxX, minY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1.0F, 0.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, minX, minY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1.0F, 0.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, minX, maxY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 1.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, minX, minY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 1.0F, 0.0F).method_1344();
        buffer.method_22918(posMatrix, minX, minY, maxZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 0.0F, 1.0F).method_1344();
        buffer.method_22918(posMatrix, minX, minY, minZ).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0.0F, 0.0F, 1.0F).method_1344();
    }

    /**
     * Appends one segment, start then end, and both vertices share the unit direction from start
     * to end as their normal. For example, (0, 1.62, 0) to (0, 1.62, 2) gives the normal (0, 0,
     * 1). A zero-length segment keeps the fallback normal (0, 1, 0).
     */
    @Unique
    private static void x_x$drawLine(class_4587 matrices, class_287 buffer,
                                     float startX, float startY, float startZ,
                                     float endX, float endY, float endZ,
                                     float red, float green, float blue, float alpha) {
        // Calculate normal direction
        float dx = endX - startX;
        float dy = endY - startY;
        float dz = endZ - startZ;
        float lengthSq = dx * dx + dy * dy + dz * dz;
        float nx = 0.0F, ny = 1.0F, nz = 0.0F;
        if (lengthSq > 0.0F) {
            float invLen = (float) (1.0 / Math.sqrt(lengthSq));
            nx = dx * invLen;
            ny = dy * invLen;
            nz = dz * invLen;
        }

        // The same top-of-stack matrices as x_x$drawBox, so the line shares the box's transform.
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f posMatrix = entry.method_23761();
        Matrix3f normalMatrix = entry.method_23762();

        // Draw the line
        buffer.method_22918(posMatrix, startX, startY, startZ)
                .method_22915(red, green, blue, alpha)
                .method_23763(normalMatrix, nx, ny, nz)
                .method_1344();

        buffer.method_22918(posMatrix, endX, endY, endZ)
                .method_22915(red, green, blue, alpha)
                .method_23763(normalMatrix, nx, ny, nz)
                .method_1344();
    }
}
