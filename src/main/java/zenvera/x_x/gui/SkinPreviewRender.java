/*
 * Draws skin previews as the 8x8 face region of a 64x64 skin, loading each skin's PNG from the
 * variants folder on first use and registering it as a texture. The texture id is cached per skin
 * id in a static map, so later draws reuse it until invalidate removes the entry and releases the
 * texture. A null, empty or "default" id, a missing file or an unreadable image falls back to a
 * filled square with the same outline.
 */
package zenvera.x_x.gui;

import zenvera.x_x.util.CustomSkins;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/** Draws face previews of custom skins from the variants folder, caching their textures. */
public final class SkinPreviewRender {

    /**
     * Maps skin id to registered texture id. Failed loads are not stored, so a missing file is
     * checked again on every draw.
     */
    private static final Map<String, class_2960> PREVIEW_IDS = new HashMap<>();

    private SkinPreviewRender() {
    }

    public static void drawPreview(class_332 context, String skinId, int x, int y, int size,
                                   int surfaceColor, int outlineColor) {
        if (skinId == null || skinId.isEmpty() || "default".equals(skinId)) {
            context.method_25294(x, y, x + size, y + size, surfaceColor);
            drawOutline(context, x, y, size, outlineColor);
            return;
        }
        class_2960 id = registerPreview(skinId);
        if (id != null) {
            // Samples the 8x8 region at (8, 8) of the 64x64 texture and scales it to size x size.
            context.method_25293(id, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
            drawOutline(context, x, y, size, outlineColor);
        } else {
            context.method_25294(x, y, x + size, y + size, surfaceColor);
            drawOutline(context, x, y, size, outlineColor);
        }
    }

    /**
     * Four 1px edges along the square's sides.
     */
    private static void drawOutline(class_332 context, int x, int y, int size, int color) {
        context.method_25294(x, y, x + size, y + 1, color);
        context.method_25294(x, y + size - 1, x + size, y + size, color);
        context.method_25294(x, y, x + 1, y + size, color);
        context.method_25294(x + size - 1, y, x + size, y + size, color);
    }

    public static void invalidate(String skinId) {
        if (skinId == null || skinId.isEmpty()) {
            return;
        }
        // Only a registered preview is released; unknown ids return here.
        class_2960 id = PREVIEW_IDS.remove(skinId);
        if (id == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client != null) {
            try {
                client.method_1531().method_4615(id);
            } catch (Exception ignored) {
            }
        }
    }

    private static class_2960 registerPreview(String skinId) {
        class_2960 cached = PREVIEW_IDS.get(skinId);
        if (cached != null) {
            return cached;
        }

        Path png = CustomSkins.getVariantsDir().resolve(skinId + ".png");
        if (!Files.isRegularFile(png)) {
            return null;
        }

        // try-with-resources closes the stream. Any exception returns null and leaves nothing
        // cached.
        try (InputStream in = Files.newInputStream(png)) {
            class_1011 image = class_1011.method_4309(in);
            if (image == null) {
                return null;
            }
            // Lowercases the id and replaces characters outside a-z, 0-9, _ and - with _, so "My
            // Skin" becomes "my_skin". The hex hash of the original id is appended to separate ids
            // that map to the same cleaned text.
            String safe = skinId.toLowerCase().replaceAll("[^a-z0-9_\\-]", "_") + "_" + Integer.toHexString(skinId.hashCode());
            class_2960 id = class_2960.method_43902("x_x", "skin_preview/" + safe);
            class_1060 manager = class_310.method_1551().method_1531();
            manager.method_4616(id, new class_1043(image));
            PREVIEW_IDS.put(skinId, id);
            return id;
        } catch (Exception e) {
            return null;
        }
    }
}
