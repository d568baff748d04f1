/*
 * Builds sky layers from the properties files under optifine/sky/world0 and mcpatcher/sky/world0
 * in the given packs, then reports which layer textures are visible at the world's current time of
 * day and with what alpha. compileFromPacks walks each pack through collectWorld0Layers and
 * readLayer, which parse fade times and the blend mode, resolve the source texture and classify
 * its shape with detectLayout. It then sorts the layers and publishes them in a volatile field.
 * getActiveOverworldLayers turns the world time into a minute of day, evaluates each layer's alpha
 * on a circular 1440-minute clock and caches the result per minute, while recompiling or clearing
 * resets that cache and calls SmoothSkyMeshCache.invalidate.
 */
package zenvera.x_x.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_638;
import net.minecraft.class_7367;

/**
 * OptiFine overworld sky properties parser + layer chooser.
 *
 * <p>Reads {@code optifine/sky/world0/*.properties} and
 * {@code mcpatcher/sky/world0/*.properties} from every loaded resource pack,
 * resolves each referenced texture, and answers "which textures should be
 * blended this frame at time-of-day X?".</p>
 *
 * <p>The full 24 h cycle is supported, including wrap-around fades
 * (e.g. a layer that fades in at 21:00 and out at 06:00 the next morning).</p>
 */
public final class OptifineSkyRuntime {

    /** How a layer is blended on top of the existing sky. */
    public enum BlendMode {
        /** Default. */
        REPLACE,
        ADD,
        BURN;

        /**
         * Matching ignores case and surrounding spaces; null or any unknown value, such as
         * "multiply", yields REPLACE.
         */
        private static BlendMode fromString(String raw) {
            if (raw == null) return REPLACE;
            String s = raw.trim().toLowerCase(Locale.ROOT);
            return switch (s) {
                case "add" -> ADD;
                case "burn" -> BURN;
                default -> REPLACE;
            };
        }
    }

    public record ActiveSkyLayer(class_2960 textureId,
                                  TextureLayout textureLayout,
                                  float alpha,
                                  BlendMode blendMode) {
    }

    public enum TextureLayout {
        FULL_FACE,
        CUBE_3X2,
        EQUIRECTANGULAR
    }

    /**
     * Replaced as a whole by compileFromPacks and clearCompiledData and read once per call by
     * getActiveOverworldLayers, so a reader never sees a half-built list.
     */
    private static volatile List<SkyLayer> overworldLayers = List.of();

    /**
     * Active layers computed for the last minute of day, reused while that minute
     * and the source layer list stay the same.
     */
    private static volatile List<ActiveSkyLayer> cachedActiveOverworldLayers = List.of();
    /**
     * MIN_VALUE never equals a real minute (0 to 1439), so after a reset the next lookup
     * recomputes.
     */
    private static volatile int cachedActiveMinute = Integer.MIN_VALUE;

    /**
     * Layer list the cache was built from, compared by reference against
     * {@link #overworldLayers}.
     */
    private static volatile List<SkyLayer> cachedSourceLayers = List.of();

    private OptifineSkyRuntime() {
    }

    /**
     * Drops the compiled layer list and the active-layer cache.
     */
    public static void clearCompiledData() {
        overworldLayers = List.of();
        cachedSourceLayers = List.of();
        cachedActiveOverworldLayers = List.of();
        cachedActiveMinute = Integer.MIN_VALUE;
        SmoothSkyMeshCache.invalidate();
    }

    /**
     * With null or no packs only the layer list is emptied; the old cache is then never consulted,
     * because getActiveOverworldLayers returns early on an empty list. layoutCache lives only for
     * this call.
     */
    public static void compileFromPacks(final List<class_3262> packs) {
        if (packs == null || packs.isEmpty()) {
            overworldLayers = List.of();
            return;
        }

        final List<SkyLayer> layers = new ArrayList<>();
        final Map<String, TextureLayout> layoutCache = new HashMap<>();

        for (final class_3262 pack : packs) {
            collectWorld0Layers(pack, "optifine/sky/world0", layers, layoutCache);
            collectWorld0Layers(pack, "mcpatcher/sky/world0", layers, layoutCache);
        }

        // Sorting by the properties path gives a fixed layer order regardless of which pack or
        // folder was scanned first.
        layers.sort(Comparator.comparing(SkyLayer::sortKey));
        overworldLayers = layers.isEmpty() ? List.of() : Collections.unmodifiableList(layers);
        // Reset the active-layer cache for the new layer list.
        cachedSourceLayers = List.of();
        cachedActiveOverworldLayers = List.of();
        cachedActiveMinute = Integer.MIN_VALUE;
        SmoothSkyMeshCache.invalidate();
    }

    /**
     * Returns an empty list unless the world's key equals class_638.field_25179 and at least one
     * layer is compiled.
     */
    public static List<ActiveSkyLayer> getActiveOverworldLayers(final class_638 world) {
        if (world == null || !world.method_27983().equals(class_638.field_25179)) {
            return List.of();
        }

        // Reading the volatile field once into a local keeps the loop and the cache comparison on
        // the same list even if compileFromPacks swaps it meanwhile.
        final List<SkyLayer> layers = overworldLayers;
        if (layers.isEmpty()) {
            return List.of();
        }

        final int minuteOfDay = tickToMinuteOfDay(world.method_8532());

        // Reuse the cached result while the layer list and minute are unchanged.
        if (layers == cachedSourceLayers && minuteOfDay == cachedActiveMinute) {
            return cachedActiveOverworldLayers;
        }

        final List<ActiveSkyLayer> out = new ArrayList<>();
        for (final SkyLayer layer : layers) {
            final float alpha = layer.alphaAt(minuteOfDay);
            // Layers at or below 0.001 are dropped, so a layer exactly at the start of its
            // fade-in, where alpha is 0, is not returned.
            if (alpha > 0.001f) {
                out.add(new ActiveSkyLayer(layer.textureId(), layer.textureLayout(), alpha, layer.blendMode()));
            }
        }
        // The result is immutable because the same instance is handed to every caller within the
        // same minute.
        final List<ActiveSkyLayer> immutable = out.isEmpty() ? List.of() : List.copyOf(out);

        cachedSourceLayers = layers;
        cachedActiveMinute = minuteOfDay;
        cachedActiveOverworldLayers = immutable;
        return immutable;
    }

    private static void collectWorld0Layers(final class_3262 pack,
                                            final String prefix,
                                            final List<SkyLayer> out,
                                            final Map<String, TextureLayout> layoutCache) {
        try {
            // Each resource under prefix in the "minecraft" namespace for class_3264.field_14188
            // is handed to readLayer; any exception from the pack is swallowed, so a failing pack
            // just contributes no further layers from that folder.
            pack.method_14408(class_3264.field_14188, "minecraft", prefix, (id, supplier) ->
                    readLayer(pack, id, supplier, out, layoutCache));
        } catch (final Exception ignored) {
        }
    }

    private static void readLayer(final class_3262 pack,
                                  final class_2960 id,
                                  final class_7367<InputStream> supplier,
                                  final List<SkyLayer> out,
                                  final Map<String, TextureLayout> layoutCache) {
        final String path = id.method_12832();
        // Only .properties entries are parsed; texture files in the same folder are skipped here.
        if (path == null || !path.endsWith(".properties")) return;

        final Properties properties = new Properties();
        try (InputStream in = supplier.get();
             InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Read as UTF-8; a read or parse failure skips this file without adding a layer.
            properties.load(reader);
        } catch (final Exception ignored) {
            return;
        }

        // A layer without a non-blank source is skipped, as is one whose texture path cannot form
        // a valid id.
        final String source = firstNonEmpty(properties, "source");
        if (source == null || source.isBlank()) {
            return;
        }

        final class_2960 textureId = resolveTextureId(path, source.trim());
        if (textureId == null) {
            return;
        }

        // Each missing time falls back to the one before it: with only startFadeIn=21:00 all four
        // become 1260, and with no times at all they all become 0.
        final int startFadeIn = parseTimeMinutes(firstNonEmpty(properties, "startFadeIn"), 0);
        final int endFadeIn = parseTimeMinutes(firstNonEmpty(properties, "endFadeIn"), startFadeIn);
        final int startFadeOut = parseTimeMinutes(firstNonEmpty(properties, "startFadeOut"), endFadeIn);
        final int endFadeOut = parseTimeMinutes(firstNonEmpty(properties, "endFadeOut"), startFadeOut);
        final BlendMode blendMode = BlendMode.fromString(firstNonEmpty(properties, "blend"));

        // The texture is inspected in the same pack that holds the properties file.
        final TextureLayout textureLayout = detectLayout(pack, textureId, layoutCache);
        out.add(new SkyLayer(textureId, textureLayout, startFadeIn, endFadeIn, startFadeOut, endFadeOut, blendMode, path));
    }

    private static TextureLayout detectLayout(final class_3262 pack,
                                              final class_2960 textureId,
                                              final Map<String, TextureLayout> layoutCache) {
        // The pack's identity hash is part of the key, so the same texture path in two packs is
        // classified separately.
        final String cacheKey = Integer.toHexString(System.identityHashCode(pack)) + "|" + textureId;
        final TextureLayout cached = layoutCache.get(cacheKey);
        if (cached != null) return cached;

        try {
            final class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, textureId);
            // A texture the pack does not contain is reported as FULL_FACE and not cached.
            if (supplier == null) {
                return TextureLayout.FULL_FACE;
            }
            try (InputStream in = supplier.get();
                 class_1011 image = class_1011.method_4310(class_1011.class_1012.field_4997, in)) {
                final int w = image.method_4307();
                final int h = image.method_4323();
                // A zero height would make the ratio a division by zero, so it is classed as
                // FULL_FACE first.
                if (h <= 0) {
                    layoutCache.put(cacheKey, TextureLayout.FULL_FACE);
                    return TextureLayout.FULL_FACE;
                }

                final float ratio = (float) w / (float) h;
                final TextureLayout layout;
                // A ratio within 0.04 of 1.5 means a 3x2 cube grid (768x512 gives 1.5), within
                // 0.04 of 2.0 an equirectangular image (2048x1024); anything else, such as
                // 512x512, is FULL_FACE.
                if (Math.abs(ratio - 1.5f) < 0.04f) {
                    layout = TextureLayout.CUBE_3X2;
                } else if (Math.abs(ratio - 2.0f) < 0.04f) {
                    layout = TextureLayout.EQUIRECTANGULAR;
                } else {
                    layout = TextureLayout.FULL_FACE;
                }

                layoutCache.put(cacheKey, layout);
                return layout;
            }
        } catch (final Exception ignored) {
            // Any failure opening or decoding the image is cached as FULL_FACE, so the texture is
            // not read again during this compile.
            layoutCache.put(cacheKey, TextureLayout.FULL_FACE);
            return TextureLayout.FULL_FACE;
        }
    }

    /**
     * Returns the value of the first key that is non-blank after trimming; blank values count as
     * missing.
     */
    private static String firstNonEmpty(final Properties properties, final String... keys) {
        for (final String key : keys) {
            final Object value = properties.get(key);
            if (value == null) continue;
            final String s = String.valueOf(value).trim();
            if (!s.isEmpty()) return s;
        }
        return null;
    }

    /**
     * "ns:path" splits at the first colon, else the namespace is minecraft, and ".png" is appended
     * if absent. A leading slash makes the path pack-root relative; otherwise it resolves against
     * the properties file's folder, so "sky1" beside optifine/sky/world0/sky.properties becomes
     * optifine/sky/world0/sky1.png. Paths outside optifine/, mcpatcher/ and textures/ gain a
     * textures/ prefix, so "/environment/sun" becomes textures/environment/sun.png.
     */
    private static class_2960 resolveTextureId(final String propertiesPath, String sourceRaw) {
        String source = sourceRaw.replace('\\', '/');
        String namespace = "minecraft";

        if (source.contains(":")) {
            final int idx = source.indexOf(':');
            namespace = source.substring(0, idx);
            source = source.substring(idx + 1);
        }

        if (!source.endsWith(".png")) {
            source = source + ".png";
        }

        final String resolvedPath;
        if (source.startsWith("/")) {
            resolvedPath = source.substring(1);
        } else {
            String base = propertiesPath;
            final int slash = base.lastIndexOf('/');
            if (slash >= 0) {
                base = base.substring(0, slash + 1);
            } else {
                base = "";
            }
            resolvedPath = normalizePath(base + source);
        }

        String finalPath = resolvedPath;
        if (!finalPath.startsWith("optifine/") && !finalPath.startsWith("mcpatcher/") && !finalPath.startsWith("textures/")) {
            finalPath = "textures/" + finalPath;
        }

        try {
            // If method_43902 throws for a path it rejects, null is returned and readLayer drops
            // the layer.
            return class_2960.method_43902(namespace, finalPath);
        } catch (final Exception ignored) {
            return null;
        }
    }

    /**
     * Empty and "." segments vanish and ".." removes the previous segment, or is ignored at the
     * root: "optifine/sky/world0/../sky.png" becomes "optifine/sky/sky.png" and "../a.png" becomes
     * "a.png".
     */
    private static String normalizePath(final String path) {
        final String[] parts = path.split("/");
        final List<String> normalized = new ArrayList<>();
        for (final String part : parts) {
            if (part.isEmpty() || ".".equals(part)) continue;
            if ("..".equals(part)) {
                if (!normalized.isEmpty()) normalized.remove(normalized.size() - 1);
                continue;
            }
            normalized.add(part);
        }
        return String.join("/", normalized);
    }

    /**
     * Accepts "H:MM" with the hour clamped to 0-23 and the minute to 0-59: "21:30" gives 1290 and
     * "25:70" gives 1439; a value without a colon or with non-numeric parts returns the fallback.
     */
    private static int parseTimeMinutes(final String value, final int fallback) {
        if (value == null || value.isBlank()) return fallback;
        final String s = value.trim();
        final String[] parts = s.split(":", 2);
        if (parts.length != 2) return fallback;
        try {
            int h = Integer.parseInt(parts[0].trim());
            int m = Integer.parseInt(parts[1].trim());
            h = Math.max(0, Math.min(23, h));
            m = Math.max(0, Math.min(59, m));
            return h * 60 + m;
        } catch (final Exception ignored) {
            return fallback;
        }
    }

    /**
     * 24000 ticks map onto 1440 minutes: tick 0 gives 360, tick 6000 gives 720, and tick 18000
     * gives 1080 + 360, which wraps to 0. floorMod keeps negative times in range.
     */
    private static int tickToMinuteOfDay(final long worldTime) {
        final long dayTick = Math.floorMod(worldTime, 24000L);
        int minute = (int) ((dayTick * 1440L) / 24000L);
        // Minecraft overworld day starts at 06:00, so shift by 360 minutes
        minute = (minute + 360) % 1440;
        return minute;
    }

    /**
     * When start exceeds end the range wraps past midnight: start 1260, end 360 includes 1400 and
     * 100 but not 600.
     */
    private static boolean minuteInRange(final int minute, final int startInclusive, final int endInclusive) {
        if (startInclusive <= endInclusive) {
            return minute >= startInclusive && minute <= endInclusive;
        }
        return minute >= startInclusive || minute <= endInclusive;
    }

    /**
     * Forward distance around the clock, always 0-1439: from 1380 to 60 gives 120.
     */
    private static int circularDistanceForward(final int from, final int to) {
        return Math.floorMod(to - from, 1440);
    }

    /**
     * Returns how far through the arc the minute is, from 0 to 1, or -1 outside it. With start
     * 1260 and end 60 the total is 240; minute 1380 gives 0.5, and minute 120 is 300 forward, past
     * 240, so -1. A zero-length arc matches only its start minute.
     */
    private static float progressInArc(final int minute, final int start, final int end) {
        final int total = circularDistanceForward(start, end);
        if (total == 0) return minute == start ? 1.0f : -1.0f;
        final int pos = circularDistanceForward(start, minute);
        if (pos > total) return -1.0f;
        return (float) pos / (float) total;
    }

    /**
     * sortKey holds the properties file path and is used only for ordering.
     */
    private record SkyLayer(class_2960 textureId,
                            TextureLayout textureLayout,
                            int startFadeInMinute,
                            int endFadeInMinute,
                            int startFadeOutMinute,
                            int endFadeOutMinute,
                            BlendMode blendMode,
                            String sortKey) {

        /**
         * Checks fade-in, then the full-alpha plateau, then fade-out. With times 21:00, 22:00,
         * 05:00, 06:00, minute 1290 gives 0.5, 02:00 gives 1, 05:30 gives 0.5 and noon gives 0. At
         * 22:00 the fade-in already returns 1 before the plateau check.
         */
        private float alphaAt(final int minuteOfDay) {
            final float fadeIn = progressInArc(minuteOfDay, startFadeInMinute, endFadeInMinute);
            if (fadeIn >= 0.0f) return fadeIn;

            if (minuteInRange(minuteOfDay, endFadeInMinute, startFadeOutMinute)) {
                return 1.0f;
            }

            final float fadeOut = progressInArc(minuteOfDay, startFadeOutMinute, endFadeOutMinute);
            if (fadeOut >= 0.0f) {
                return 1.0f - fadeOut;
            }

            return 0.0f;
        }
    }

}
