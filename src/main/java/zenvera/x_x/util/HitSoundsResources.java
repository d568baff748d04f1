/*
 * Writes or removes the hit-sound override in the shared pack. Every known sound file is deleted
 * first. Then, for a pack id, a sounds.json is written that maps all six player attack events to
 * that one sound, and the sound is copied from the jar's resources.
 */
package zenvera.x_x.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Puts the chosen hit sound into the unified pack: a {@code sounds.json} whose player attack sounds are replaced with
 * {@code x_x:hitsounds/<packId>}, and that sound copied from the jar; no pack id removes both.
 */
public final class HitSoundsResources {

    private static final String[] PACK_IDS = {"sound1", "sound2"};
    private static final String[] ATTACK_SOUNDS = {"crit", "knockback", "nodamage", "strong", "sweep", "weak"};

    private HitSoundsResources() {
    }

    public static void apply(String packId) {
        Path assets = XxResourcePack.getPackRoot().resolve("assets");
        Path soundsJson = assets.resolve("minecraft/sounds.json");
        Path soundDir = assets.resolve("x_x/sounds/hitsounds");
        try {
            for (String id : PACK_IDS) {
                // Deleting every known id first means that switching from sound1 to sound2 leaves
                // only sound2's file in the pack.
                Files.deleteIfExists(soundDir.resolve(id + ".ogg"));
            }
            if (packId == null) {
                Files.deleteIfExists(soundsJson);
                return;
            }
            JsonObject sounds = new JsonObject();
            for (String attack : ATTACK_SOUNDS) {
                JsonArray replacement = new JsonArray();
                replacement.add("x_x:hitsounds/" + packId);
                JsonObject event = new JsonObject();
                // Setting replace to true drops the vanilla sounds for each event instead of
                // adding the new sound to them.
                event.addProperty("replace", true);
                event.add("sounds", replacement);
                sounds.add("entity.player.attack." + attack, event);
            }
            XxResourcePack.ensurePackExists();
            Files.createDirectories(soundsJson.getParent());
            Files.writeString(soundsJson, sounds.toString());
            Files.createDirectories(soundDir);
            try (InputStream sound = HitSoundsResources.class.getResourceAsStream("/assets/x_x/sounds/hitsounds/" + packId + ".ogg")) {
                // Files.copy refuses to overwrite an existing target, which is why the loop above
                // deletes first.
                Files.copy(sound, soundDir.resolve(packId + ".ogg"));
            }
        } catch (IOException ignored) {
            // best effort, as the pack's other writers
        }
    }

    public static void reloadClientResources() {
        DeferredResourceReload.request();
    }
}
