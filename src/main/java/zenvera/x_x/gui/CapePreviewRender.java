/*
 * Draws a cape image preview into a rectangle, falling back to a plain bordered box when there is
 * no custom cape or its file can't be loaded. register loads the file, center-crops it to a 10:16
 * shape, copies it into a 100x160 image and registers that as a texture. Three static maps keyed
 * by cape id hold the texture id, a path|modified-time|size key and the stored size. A changed key
 * releases the old texture before reloading.
 */
package zenvera.x_x.gui;

import zenvera.x_x.util.CustomCapes;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

final class CapePreviewRender {

    private static final Map<String, class_2960> IDS        = new HashMap<>();
    private static final Map<String, String>     KEYS       = new HashMap<>();
    private static final Map<String, int[]>      DIMENSIONS = new HashMap<>();

    private CapePreviewRender() {}

    static void drawPreview(class_332 ctx, String capeId,
                            int px, int py, int w, int h,
                            int fallbackBg, int border) {
        if (capeId == null || "default".equals(capeId)) {
            ctx.method_25294(px, py, px + w, py + h, fallbackBg);
            ctx.method_49601(px, py, w, h, border);
            return;
        }

        class_2960 id  = register(capeId);
        int[]      dim = DIMENSIONS.get(capeId);
        if (id == null || dim == null) {
            ctx.method_25294(px, py, px + w, py + h, fallbackBg);
            ctx.method_49601(px, py, w, h, border);
            return;
        }

        int srcW = dim[0];
        int srcH = dim[1];
        int cropX, cropY, cropW, cropH;

        // Crop math on the stored size; since register stores 100x160, 1600 >= 1600 selects the
        // whole texture.
        if (srcW * 16L >= srcH * 10L) {
            cropW = Math.max(1, srcH * 10 / 16);
            cropH = srcH;
            cropX = (srcW - cropW) / 2;
            cropY = 0;
        } else {
            cropW = srcW;
            cropH = Math.max(1, srcW * 16 / 10);
            cropX = 0;
            cropY = (srcH - cropH) / 2;
        }

        ctx.method_25293(
                id,
                px, py, w, h,
                cropX, cropY, cropW, cropH,
                srcW, srcH);
        ctx.method_49601(px, py, w, h, border);
    }

    private static class_2960 register(String capeId) {
        Path path = CustomCapes.resolveVariantPath(capeId);
        if (path == null || !Files.isRegularFile(path)) return null;

        // If the time or size can't be read the key is the path alone, and edits to the file go
        // unnoticed while that lasts.
        String key = path.toString();
        try {
            key += "|" + Files.getLastModifiedTime(path).toMillis() + "|" + Files.size(path);
        } catch (Exception ignored) {}

        // Same path, time and size reuse the texture without reading the file.
        if (key.equals(KEYS.get(capeId))) return IDS.get(capeId);

        // Clearing first means a failed load leaves no stale entry, so drawPreview shows the
        // fallback.
        invalidate(capeId);

        try (InputStream in = Files.newInputStream(path)) {
            class_1011 image = class_1011.method_4309(in);
            if (image == null) return null;

            int srcW = image.method_4307();
            int srcH = image.method_4323();
            int cropX, cropY, cropW, cropH;

            // Wide images keep full height: 64x32 gives cropW = 32*10/16 = 20 and cropX = 22. Tall
            // ones keep full width: 10x40 gives cropH 16 and cropY 12. The long products keep
            // large sizes from overflowing int.
            if (srcW * 16L >= srcH * 10L) {
                cropW = Math.max(1, srcH * 10 / 16);
                cropH = srcH;
                cropX = (srcW - cropW) / 2;
                cropY = 0;
            } else {
                cropW = srcW;
                cropH = Math.max(1, srcW * 16 / 10);
                cropX = 0;
                cropY = (srcH - cropH) / 2;
            }

            class_1011 cropped = new class_1011(100, 160, true);
            image.method_4300(cropX, cropY, cropW, cropH, cropped);
            image.close();

            // The cape id is lowercased and anything outside a-z, 0-9, "_" and "-" becomes "_"
            // before it is used in the texture identifier's path.
            String      safe     = capeId.toLowerCase().replaceAll("[^a-z0-9_\\-]", "_");
            class_2960  newId    = class_2960.method_43902("x_x", "cape_preview/" + safe);
            class_1043 texture = new class_1043(cropped);

            class_310.method_1551().method_1531().method_4616(newId, texture);
            IDS.put(capeId, newId);
            KEYS.put(capeId, key);
            DIMENSIONS.put(capeId, new int[]{100, 160});
            return newId;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static void invalidate(String capeId) {
        class_2960 old = IDS.remove(capeId);
        KEYS.remove(capeId);
        DIMENSIONS.remove(capeId);
        if (old != null && class_310.method_1551() != null) {
            try { class_310.method_1551().method_1531().method_4615(old); }
            catch (Exception ignored) {}
        }
    }
}
