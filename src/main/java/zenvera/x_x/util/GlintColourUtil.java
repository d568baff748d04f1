package zenvera.x_x.util;

import zenvera.x_x.module.impl.GlintModule;

import java.awt.Color;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Colours the enchantment glint: the glint textures of the packs, read once, are tinted (luminance times the colour,
 * alpha kept) and registered in their place; restoring destroys them, so the packs' own are loaded again.
 */
public final class GlintColourUtil {

    private static final class_2960[] GLINT_TEXTURES = {
            new class_2960("minecraft", "textures/misc/enchanted_glint_entity.png"),
            new class_2960("minecraft", "textures/misc/enchanted_glint_item.png")
    };
    private static final Map<class_2960, class_1011> ORIGINALS = new HashMap<>();

    private GlintColourUtil() {
    }

    public static void apply(Color color) {
        class_310 client = class_310.method_1551();
        for (class_2960 id : GLINT_TEXTURES) {
            // A null from read is not stored, so a missing texture is looked up again on every
            // apply.
            class_1011 original = ORIGINALS.computeIfAbsent(id, GlintColourUtil::read);
            if (original == null) {
                continue;
            }
            // A new image each time; the cached original stays untouched for the next colour.
            class_1011 tinted = new class_1011(original.method_4307(), original.method_4323(), false);
            for (int y = 0; y < original.method_4323(); y++) {
                for (int x = 0; x < original.method_4307(); x++) {
                    tinted.method_4305(x, y, tint(original.method_4315(x, y), color));
                }
            }
            client.method_1531().method_4616(id, new class_1043(tinted));
        }
    }

    /** A pixel (ABGR, as NativeImage holds them) with its luminance times the colour, alpha kept. */
    private static int tint(int pixel, Color color) {
        // Rec. 601 weights on the ABGR bytes, red lowest: opaque white with pure red gives
        // luminance 255 and 0xFF0000FF.
        int luminance = ((pixel & 0xFF) * 299 + (pixel >> 8 & 0xFF) * 587 + (pixel >> 16 & 0xFF) * 114) / 1000;
        return pixel & 0xFF000000 | luminance * color.getBlue() / 255 << 16
                | luminance * color.getGreen() / 255 << 8 | luminance * color.getRed() / 255;
    }

    private static class_1011 read(class_2960 id) {
        try {
            Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(id);
            if (resource.isEmpty()) {
                return null;
            }
            try (InputStream input = resource.get().method_14482()) {
                return class_1011.method_4309(input);
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    public static void restore() {
        for (class_2960 id : GLINT_TEXTURES) {
            // The cached originals are kept, so applying again needn't read the packs.
            class_310.method_1551().method_1531().method_4615(id);
        }
    }

    /** Forgets the packs' glints read so far: after a resource reload they may be others. */
    public static void invalidateCache() {
        // Cached images are closed here and must not be used after this.
        ORIGINALS.values().forEach(class_1011::close);
        ORIGINALS.clear();
    }

    public static void refresh() {
        GlintModule module = GlintModule.get();
        if (module != null && module.isEnabled()) {
            apply(module.getGlintColor());
        }
    }
}
