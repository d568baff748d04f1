package zenvera.x_x.util;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_291;
import net.minecraft.class_293;
import net.minecraft.class_310;

import org.joml.Matrix4f;

/** The smooth sky spheres: one vertex buffer per texture layout and radius, built once and drawn from. */
public final class SmoothSkyMeshCache {

    /**
     * Keyed by the list (layout, radius), so the same layout at the same radius shares one buffer.
     * The float must match exactly: 10.0f and 10.0001f build two meshes.
     */
    private static final Map<List<Object>, class_291> MESHES = new HashMap<>();

    private SmoothSkyMeshCache() {
    }

    /** Draws the sphere with the shader, texture and colour set by the caller. */
    public static void draw(Matrix4f modelView, Matrix4f projection, OptifineSkyRuntime.TextureLayout layout, float radius) {
        // The mesh is built and uploaded on the first draw of a key only. Every later draw reuses
        // the buffer.
        class_291 mesh = MESHES.computeIfAbsent(List.of(layout, radius), key -> build(layout, radius));
        mesh.method_1353();
        mesh.method_34427(modelView, projection, RenderSystem.getShader());
        class_291.method_1354();
    }

    private static class_291 build(OptifineSkyRuntime.TextureLayout layout, float radius) {
        class_287 builder = class_289.method_1348().method_1349();
        builder.method_1328(class_293.class_5596.field_27379, class_290.field_1585);
        SmoothSkyRenderer.buildMesh(builder, radius, layout);
        class_291 mesh = new class_291(class_291.class_8555.field_44793);
        mesh.method_1353();
        mesh.method_1352(builder.method_1326());
        class_291.method_1354();
        return mesh;
    }

    /** Frees the meshes, on the render thread. */
    public static void invalidate() {
        class_310 client = class_310.method_1551();
        // Off the render thread the call queues itself on the client and returns, so the buffers
        // are closed only on that thread.
        if (!client.method_18854()) {
            client.execute(SmoothSkyMeshCache::invalidate);
            return;
        }
        // Close before clear: clearing first would drop the only references to the buffers without
        // freeing them.
        MESHES.values().forEach(class_291::close);
        MESHES.clear();
    }
}
