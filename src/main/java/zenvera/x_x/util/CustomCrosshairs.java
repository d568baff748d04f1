/*
 * Saves, loads, lists and deletes square crosshair pixel grids, with Design as the in-memory form;
 * every path is built from sanitizeId, so one typed name maps to one file on every call.
 */
package zenvera.x_x.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zenvera.x_x.config.ConfigManager;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Storage + helpers for user-drawable crosshair designs. Each design lives as
 * its own JSON file in the {@code crosshairs} folder of the config directory,
 * so the user can drop pre-built ones in manually too.
 *
 * Format is intentionally simple: a fixed {@code size} (the side of the
 * square grid) and a row-major pixel list of ARGB ints.
 */
public final class CustomCrosshairs {

    /** Default grid size. */
    public static final int GRID = 15;

    /**
     * Pretty printing puts each pixel int on its own line, which keeps files readable when edited
     * by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FOLDER = "crosshairs";

    /**
     * The compact constructor swaps a non-positive size for GRID and a wrong-length pixel array
     * for a blank one, so get and set can index safely; the array is stored as given, so set
     * writes through to the caller's array, while copy clones it.
     */
    public record Design(String id, int size, int[] pixels) {
        public Design {
            if (size <= 0) size = GRID;
            if (pixels == null || pixels.length != size * size) {
                pixels = new int[size * size];
            }
        }

        /**
         * Out-of-range reads return 0, the same value isEmpty treats as an empty cell;
         * out-of-range writes are ignored.
         */
        public int get(int x, int y) {
            if (x < 0 || y < 0 || x >= size || y >= size) return 0;
            return pixels[y * size + x];
        }

        public void set(int x, int y, int argb) {
            if (x < 0 || y < 0 || x >= size || y >= size) return;
            pixels[y * size + x] = argb;
        }

        public boolean isEmpty() {
            for (int p : pixels) if (p != 0) return false;
            return true;
        }

        public Design copy() {
            return new Design(id, size, pixels.clone());
        }
    }

    private CustomCrosshairs() {}

    public static Path getDir() {
        return ConfigManager.getConfigDir().resolve(FOLDER);
    }

    public static void ensureFolderExists() {
        try {
            Files.createDirectories(getDir());
        } catch (IOException ignored) {}
    }

    /** Names only, sorted. No file extensions. */
    public static List<String> listIds() {
        ensureFolderExists();
        List<String> ids = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(getDir(), "*.json")) {
            for (Path p : stream) {
                String fname = p.getFileName().toString();
                // Example: My Cross.json gives my_cross; a second file sanitizing to an id already
                // seen is skipped.
                String id = sanitizeId(fname.substring(0, fname.length() - ".json".length()));
                if (id.isEmpty() || ids.contains(id)) continue;
                // a design dropped in by hand under another name takes its id's file name, so it loads and deletes
                if (!Files.exists(getDir().resolve(id + ".json"))) {
                    try {
                        Files.move(p, getDir().resolve(id + ".json"));
                    } catch (IOException e) {
                        // A file that cannot be moved is left unlisted, since load would not find
                        // it under its id.
                        continue;
                    }
                }
                ids.add(id);
            }
        } catch (IOException ignored) {}
        ids.sort(Comparator.naturalOrder());
        return ids;
    }

    /**
     * Returns null for a missing, unparsable or non-object file. Size outside 1..64 falls back to
     * GRID; a short pixel list leaves the rest 0 and a long one is cut, e.g. 300 stored values at
     * size 15 keep the first 225.
     */
    public static Design load(String id) {
        if (id == null || id.isEmpty()) return null;
        Path path = getDir().resolve(sanitizeId(id) + ".json");
        if (!Files.isRegularFile(path)) return null;
        try {
            JsonObject json = GSON.fromJson(Files.readString(path), JsonObject.class);
            if (json == null) return null;
            int size = json.has("size") ? json.get("size").getAsInt() : GRID;
            if (size <= 0 || size > 64) size = GRID;
            int[] pixels = new int[size * size];
            if (json.has("pixels") && json.get("pixels").isJsonArray()) {
                JsonArray stored = json.getAsJsonArray("pixels");
                int n = Math.min(stored.size(), pixels.length);
                for (int i = 0; i < n; i++) pixels[i] = stored.get(i).getAsInt();
            }
            return new Design(sanitizeId(id), size, pixels);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The file name comes from name, not design.id, and an existing file of that name is
     * overwritten.
     */
    public static boolean save(String name, Design design) {
        if (name == null || name.isBlank() || design == null) return false;
        String safe = sanitizeId(name);
        if (safe.isEmpty()) return false;
        ensureFolderExists();
        JsonObject json = new JsonObject();
        json.addProperty("size", design.size);
        JsonArray pixels = new JsonArray();
        for (int p : design.pixels) pixels.add(p);
        json.add("pixels", pixels);
        try {
            Files.writeString(getDir().resolve(safe + ".json"), GSON.toJson(json));
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    public static boolean delete(String id) {
        if (id == null || id.isEmpty()) return false;
        try {
            // True only when a file was actually removed.
            return Files.deleteIfExists(getDir().resolve(sanitizeId(id) + ".json"));
        } catch (IOException ignored) {
            return false;
        }
    }

    /** Fresh blank design of the default grid size. */
    public static Design blank(String id) {
        return new Design(id == null ? "" : sanitizeId(id), GRID, new int[GRID * GRID]);
    }

    /**
     * Lower-cases, turns each run of other characters into one underscore, cuts to 32 characters,
     * then drops leading dots, so the result can be empty and callers must check. Example: "
     * ..Big Cross!" becomes big_cross_.
     */
    public static String sanitizeId(String name) {
        if (name == null) return "";
        String cleaned = name.trim().toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9._-]+", "_")
                .replaceAll("_+", "_");
        if (cleaned.length() > 32) cleaned = cleaned.substring(0, 32);
        while (cleaned.startsWith(".")) cleaned = cleaned.substring(1);
        return cleaned;
    }
}
