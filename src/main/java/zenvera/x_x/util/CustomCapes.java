/*
 * Turns a user image from the cape_variants folder of the config directory into a combined
 * cape-and-elytra texture, writes it into the x_x resource pack and hands it to the client under
 * CAPE_TEXTURE. getAllCapeIds scans the folder and refills VARIANT_PATH_CACHE, which
 * resolveVariantPath then reads, so a fresh scan drops stale lookups. applyOverride resolves the
 * id, decodes the file, runs convertToCape to crop, scale and paint the faces, saves the result to
 * the pack path and registers it; clearOverride releases CAPE_TEXTURE and deletes that file.
 * Errors are swallowed and reported only through boolean or sentinel returns.
 */
package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.CapesModule;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

public final class CustomCapes {
   /**
    * Relative to the pack root; under the assets/ layout it matches the x_x namespace and path of
    * CAPE_TEXTURE, so the written file is the one that identifier names.
    */
   private static final String ACTIVE_CAPE_PATH = "assets/x_x/textures/entity/player/custom_cape.png";
   private static final class_2960 CAPE_TEXTURE = class_2960.method_43902("x_x", "textures/entity/player/custom_cape.png");
   private static final class_2960 VANILLA_ELYTRA = class_2960.method_43902("minecraft", "textures/entity/elytra.png");
   /**
    * Order sets lookup priority in resolveVariantPath: for id foo, foo.png wins over foo.jpg when
    * both exist.
    */
   private static final String[] IMAGE_EXTENSIONS = new String[]{".png", ".jpg", ".jpeg", ".bmp", ".tga"};
   /**
    * Maps an id to its file, or to null for an id already looked up and not found; the null entry
    * stops repeated disk probing until invalidateVariantCache clears the map.
    */
   private static final Map<String, Path> VARIANT_PATH_CACHE = new HashMap<>();

   private CustomCapes() {
   }

   public static void invalidateVariantCache() {
      VARIANT_PATH_CACHE.clear();
   }

   public static Path getVariantsDir() {
      return ConfigManager.getConfigDir().resolve("capes").resolve("cape_variants");
   }

   public static Path getActivePackCapePath() {
      return XxResourcePack.getPackRoot().resolve(ACTIVE_CAPE_PATH);
   }

   /**
    * Creates both the variants folder and the pack; any error is dropped, so later file operations
    * fail on their own instead.
    */
   public static void ensureFolderExists() {
      try {
         Files.createDirectories(getVariantsDir());
         XxResourcePack.ensurePackExists();
      } catch (Exception ignored) {
      }
   }

   /**
    * Returns default first, then each distinct base name found, sorted case-insensitively; if
    * listing throws, the list keeps whatever was added so far. The cache is cleared up front so
    * ids of deleted files resolve afresh.
    */
   public static List<String> getAllCapeIds() {
      invalidateVariantCache();
      List<String> result = new ArrayList<>();
      result.add("default");

      try {
         ensureFolderExists();
         try (Stream<Path> files = Files.list(getVariantsDir())) {
            files.filter(Files::isRegularFile)
               .filter(CustomCapes::isSupportedImage)
               .map(path -> {
                  // Two files such as foo.png and foo.jpg both give foo; whichever is listed later
                  // overwrites the cache entry, and distinct keeps a single foo in the list.
                  String id = baseName(path);
                  if (!id.isEmpty()) {
                     VARIANT_PATH_CACHE.put(id, path);
                  }

                  return id;
               })
               .filter(name -> !name.isEmpty())
               .distinct()
               .sorted(String.CASE_INSENSITIVE_ORDER)
               .forEach(result::add);
         }
      } catch (Exception ignored) {
      }

      return result;
   }

   /**
    * Returns null for null, empty or default ids and for ids with no matching file.
    */
   public static Path resolveVariantPath(String capeId) {
      if (capeId != null && !capeId.isEmpty() && !"default".equals(capeId)) {
         // containsKey is needed because a cached null marks a known miss, which get alone cannot
         // tell from an uncached id; a cached path is rechecked so a deleted file yields null.
         if (VARIANT_PATH_CACHE.containsKey(capeId)) {
            Path cached = VARIANT_PATH_CACHE.get(capeId);
            return cached != null && Files.isRegularFile(cached) ? cached : null;
         } else {
            Path dir = getVariantsDir();

            for (String ext : IMAGE_EXTENSIONS) {
               Path candidate = dir.resolve(capeId + ext);
               if (Files.isRegularFile(candidate)) {
                  VARIANT_PATH_CACHE.put(capeId, candidate);
                  return candidate;
               }
            }

            VARIANT_PATH_CACHE.put(capeId, null);
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Returns -1 when no source file resolves, -2 when its time cannot be read, otherwise the
    * modification time in epoch milliseconds.
    */
   public static long sourceModifiedTime(String capeId) {
      Path source = resolveVariantPath(capeId);

      try {
         return source == null ? -1L : Files.getLastModifiedTime(source).toMillis();
      } catch (Exception ignored) {
         return -2L;
      }
   }

   /**
    * A null, empty or default id counts as success after clearing any override. Otherwise returns
    * false when the id has no file or any decode, convert or write step throws.
    */
   public static boolean applyOverride(String capeId) {
      if (capeId != null && !capeId.isEmpty() && !"default".equals(capeId)) {
         Path source = resolveVariantPath(capeId);
         if (source == null) {
            return false;
         } else {
            ensureFolderExists();
            Path output = getActivePackCapePath();

            try {
               Files.createDirectories(output.getParent());
               // Try-with-resources closes the converted cape, the decoded original and the stream
               // in reverse order, also when method_4314 throws.
               try (
                  InputStream input = Files.newInputStream(source);
                  class_1011 original = class_1011.method_4309(input);
                  class_1011 cape = convertToCape(original)
               ) {
                  cape.method_4314(output);
               }

               // Registers the just-written file at once, so CAPE_TEXTURE points at it without
               // waiting for refreshActiveTexture.
               registerActiveTexture(output);
               return true;
            } catch (Exception ignored) {
               return false;
            }
         }
      } else {
         clearOverride();
         return true;
      }
   }

   /**
    * Each step has its own catch, so a failure releasing CAPE_TEXTURE still lets the file be
    * deleted.
    */
   public static void clearOverride() {
      class_310 client = class_310.method_1551();
      if (client != null) {
         try {
            client.method_1531().method_4615(CAPE_TEXTURE);
         } catch (Exception ignored) {
         }
      }

      try {
         Files.deleteIfExists(getActivePackCapePath());
      } catch (Exception ignored) {
      }
   }

   public static class_2960 getCustomCapeIdentifier() {
      return CAPE_TEXTURE;
   }

   /**
    * Queues refreshActiveTexture through DeferredResourceReload rather than running it now.
    */
   public static void reloadClientResources() {
      DeferredResourceReload.request(CustomCapes::refreshActiveTexture);
   }

   /**
    * Crops two centred regions of the source, at 10:16 and 10:20, into panels sized by scale, then
    * paints them into a layout of 64x32 units times scale. Example: a 200x400 source gives
    * capeCrop 200x320 and elytraCrop 200x400; both give 20 pixels per unit, availableScale caps at
    * 16, scale is 16 and the output is 1024x512.
    */
   private static class_1011 convertToCape(class_1011 source) {
      int[] capeCrop = centerCrop(source.method_4307(), source.method_4323(), 10, 16);
      int[] elytraCrop = centerCrop(source.method_4307(), source.method_4323(), 10, 20);
      // Clamped to 1..16, so a tiny source still yields a 64x32 output and a large one stops at
      // 1024x512.
      int availableScale = Math.max(
         1,
         Math.min(
            16,
            Math.min(
               Math.min(capeCrop[2] / 10, capeCrop[3] / 16),
               Math.min(elytraCrop[2] / 10, elytraCrop[3] / 20)
            )
         )
      );

      // largest power of two not above availableScale
      int scale;
      // Example: availableScale 12 stops at 8, since 16 would exceed it.
      for (scale = 1; scale * 2 <= availableScale; scale *= 2) {
      }

      class_1011 output = new class_1011(64 * scale, 32 * scale, true);
      class_1011 capePanel = new class_1011(10 * scale, 16 * scale, true);
      class_1011 elytraPanel = new class_1011(10 * scale, 20 * scale, true);
      // The panels already have the 10:16 and 10:20 shapes of their crop rectangles, so
      // method_4300 maps each crop onto a panel of the same aspect.
      source.method_4300(capeCrop[0], capeCrop[1], capeCrop[2], capeCrop[3], capePanel);
      source.method_4300(elytraCrop[0], elytraCrop[1], elytraCrop[2], elytraCrop[3], elytraPanel);
      paintCapeFaces(output, capePanel, scale);
      // The mask may be null with no client or resource; the paint helpers then copy colours
      // unmasked.
      class_1011 elytraMask = loadVanillaElytraMask();
      paintElytraFaces(output, elytraPanel, scale, elytraMask);
      // Panels and mask are closed here because only this method holds them; output goes to the
      // caller, who must close it.
      if (elytraMask != null) {
         elytraMask.close();
      }

      capePanel.close();
      elytraPanel.close();
      return output;
   }

   /**
    * Writes the panel at (scale, scale) and (12*scale, scale) as the two large faces, then fills
    * one-unit side strips from the panel's first and last columns and top strips from its first
    * and last rows. With scale 1 the faces span x 1..10 and 12..21 and the side strips are columns
    * 0 and 11.
    */
   private static void paintCapeFaces(class_1011 output, class_1011 panel, int scale) {
      blit(panel, output, 0, 0, scale, scale, 10 * scale, 16 * scale);
      blit(panel, output, 0, 0, 12 * scale, scale, 10 * scale, 16 * scale);

      for (int y = 0; y < 16 * scale; y++) {
         int leftColor = panel.method_4315(0, y);
         int rightColor = panel.method_4315(10 * scale - 1, y);

         for (int x = 0; x < scale; x++) {
            output.method_4305(x, scale + y, leftColor);
            output.method_4305(11 * scale + x, scale + y, rightColor);
         }
      }

      for (int x = 0; x < 10 * scale; x++) {
         int topColor = panel.method_4315(x, 0);
         int bottomColor = panel.method_4315(x, 16 * scale - 1);

         for (int y = 0; y < scale; y++) {
            output.method_4305(scale + x, y, topColor);
            output.method_4305(11 * scale + x, y, bottomColor);
         }
      }
   }

   /**
    * Same scheme as paintCapeFaces for the 10x20 panel, placed at units (24,2) and (36,2) with
    * two-unit edge strips; every pixel passes through applyMask at the matching unit cell, so
    * fully transparent mask cells stay transparent.
    */
   private static void paintElytraFaces(class_1011 output, class_1011 panel, int scale, class_1011 mask) {
      blitMasked(panel, output, 0, 0, 24 * scale, 2 * scale, 10 * scale, 20 * scale, mask, 24, 2, scale);
      blitMasked(panel, output, 0, 0, 36 * scale, 2 * scale, 10 * scale, 20 * scale, mask, 36, 2, scale);

      for (int y = 0; y < 20 * scale; y++) {
         int leftColor = panel.method_4315(0, y);
         int rightColor = panel.method_4315(10 * scale - 1, y);

         for (int x = 0; x < 2 * scale; x++) {
            output.method_4305(22 * scale + x, 2 * scale + y, applyMask(leftColor, mask, 22, 2, x, y, scale));
            output.method_4305(34 * scale + x, 2 * scale + y, applyMask(rightColor, mask, 34, 2, x, y, scale));
         }
      }

      for (int x = 0; x < 10 * scale; x++) {
         int topColor = panel.method_4315(x, 0);
         int bottomColor = panel.method_4315(x, 20 * scale - 1);

         for (int y = 0; y < 2 * scale; y++) {
            output.method_4305(24 * scale + x, y, applyMask(topColor, mask, 24, 0, x, y, scale));
            output.method_4305(34 * scale + x, y, applyMask(bottomColor, mask, 34, 0, x, y, scale));
         }
      }
   }

   /**
    * Plain pixel copy with no bounds check; callers keep both rectangles inside their images.
    */
   private static void blit(class_1011 source, class_1011 dest, int srcX, int srcY, int destX, int destY, int width, int height) {
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            dest.method_4305(destX + x, destY + y, source.method_4315(srcX + x, srcY + y));
         }
      }
   }

   /**
    * maskX and maskY are in units while x and y are scaled pixels; applyMask divides by scale to
    * find the mask cell.
    */
   private static void blitMasked(class_1011 source, class_1011 dest, int srcX, int srcY, int destX, int destY, int width, int height, class_1011 mask, int maskX, int maskY, int scale) {
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            int color = source.method_4315(srcX + x, srcY + y);
            dest.method_4305(destX + x, destY + y, applyMask(color, mask, maskX, maskY, x, y, scale));
         }
      }
   }

   /**
    * Returns the colour unchanged with no mask, 0 where the mask alpha is 0, and otherwise scales
    * source alpha by mask alpha and keeps the low 24 bits. Example: source alpha 200 and mask
    * alpha 128 give 200*128/255 = 100.
    */
   private static int applyMask(int color, class_1011 mask, int maskX, int maskY, int localX, int localY, int scale) {
      if (mask == null) {
         return color;
      } else {
         // Clamped to the mask's last column and row, so a mask smaller than the unit layout is
         // still read in bounds.
         int sampleX = Math.min(mask.method_4307() - 1, maskX + localX / scale);
         int sampleY = Math.min(mask.method_4323() - 1, maskY + localY / scale);
         // The unsigned shift then the 0xFF mask take the top byte without sign extension.
         int maskAlpha = mask.method_4315(sampleX, sampleY) >>> 24 & 0xFF;
         if (maskAlpha == 0) {
            return 0;
         } else {
            int sourceAlpha = color >>> 24 & 0xFF;
            int outAlpha = sourceAlpha * maskAlpha / 255;
            return outAlpha << 24 | color & 0xFFFFFF;
         }
      }
   }

   /**
    * Returns null with no client, no method_1478, no VANILLA_ELYTRA entry or any read error;
    * callers must close a non-null result.
    */
   private static class_1011 loadVanillaElytraMask() {
      class_310 client = class_310.method_1551();
      if (client != null && client.method_1478() != null) {
         try {
            Optional<class_3298> resource = client.method_1478().method_14486(VANILLA_ELYTRA);
            if (resource.isEmpty()) {
               return null;
            } else {
               try (InputStream input = resource.get().method_14482()) {
                  return class_1011.method_4309(input);
               }
            }
         } catch (Exception ignored) {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Returns {x, y, width, height} of the largest centred ratioW:ratioH rectangle; the long casts
    * keep the cross-multiplied comparison from overflowing. A source wider than the ratio keeps
    * its height and trims width. Example: 300x320 at 10:16 gives width 200 at x 50.
    */
   private static int[] centerCrop(int sourceWidth, int sourceHeight, int ratioW, int ratioH) {
      int cropWidth;
      int cropHeight;
      int cropX;
      int cropY;
      if ((long)sourceWidth * ratioH >= (long)sourceHeight * ratioW) {
         cropHeight = sourceHeight;
         cropWidth = Math.max(1, sourceHeight * ratioW / ratioH);
         cropX = Math.max(0, (sourceWidth - cropWidth) / 2);
         cropY = 0;
      } else {
         cropWidth = sourceWidth;
         cropHeight = Math.max(1, sourceWidth * ratioH / ratioW);
         cropX = 0;
         cropY = Math.max(0, (sourceHeight - cropHeight) / 2);
      }

      return new int[]{cropX, cropY, cropWidth, cropHeight};
   }

   /**
    * Skips re-registering when the module is missing, disabled or set to default.
    */
   private static void refreshActiveTexture() {
      CapesModule module = CapesModule.get();
      if (module != null && module.isEnabled() && !"default".equals(module.getSelectedCapeId())) {
         registerActiveTexture(getActivePackCapePath());
      }
   }

   /**
    * Decodes the file afresh, releases the old CAPE_TEXTURE entry, then registers a new class_1043
    * built from it; does nothing without a client or file, and errors are dropped.
    */
   private static void registerActiveTexture(Path imagePath) {
      class_310 client = class_310.method_1551();
      if (client != null && Files.isRegularFile(imagePath)) {
         try (InputStream input = Files.newInputStream(imagePath)) {
            class_1011 image = class_1011.method_4309(input);
            client.method_1531().method_4615(CAPE_TEXTURE);
            client.method_1531().method_4616(CAPE_TEXTURE, new class_1043(image));
         } catch (Exception ignored) {
         }
      }
   }

   private static boolean isSupportedImage(Path path) {
      // Lower-cased so CAPE.PNG also matches; the suffixes are the same as IMAGE_EXTENSIONS.
      String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
      return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".bmp") || name.endsWith(".tga");
   }

   /**
    * Strips only the last extension, so a.b.png gives a.b; a name starting with its only dot, such
    * as .png, is kept whole rather than becoming empty.
    */
   private static String baseName(Path path) {
      String name = path.getFileName().toString();
      int dot = name.lastIndexOf('.');
      return dot > 0 ? name.substring(0, dot) : name;
   }
}
