/*
 * Checks that HitSounds writes a sounds.json and the chosen .ogg into the generated pack, swaps
 * them when the mode changes and deletes them when disabled. assertSoundIs compares the written
 * files with the sound shipped on the test classpath, and reload counts are checked after each
 * step.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.HitSoundsModule;
import zenvera.x_x.module.setting.ModeSetting;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HitSoundsResourcesTest {
    @TempDir
    Path gameDir;
    private Path assets;

    /**
     * sounds.json must hold exactly the six player attack events, each replacing the vanilla
     * sounds with the single x_x:hitsounds entry for packId.
     */
    private void assertSoundIs(String packId) throws IOException {
        JsonObject sounds = JsonParser.parseString(Files.readString(assets.resolve("minecraft/sounds.json"))).getAsJsonObject();
        Set<String> attacks = Stream.of("crit", "knockback", "nodamage", "strong", "sweep", "weak").map(a -> "entity.player.attack." + a).collect(Collectors.toSet());
        assertEquals(attacks, sounds.keySet());
        for (String attack : attacks) {
            assertEquals(JsonParser.parseString("{\"replace\":true,\"sounds\":[\"x_x:hitsounds/" + packId + "\"]}"), sounds.get(attack));
        }
        byte[] shipped = getClass().getResourceAsStream("/assets/x_x/sounds/hitsounds/" + packId + ".ogg").readAllBytes();
        // "OggS" opens every Ogg page, so the classpath resource is an Ogg file before it is
        // compared byte for byte with the pack copy.
        assertEquals("OggS", new String(shipped, 0, 4));
        assertArrayEquals(shipped, Files.readAllBytes(assets.resolve("x_x/sounds/hitsounds/" + packId + ".ogg")));
    }

    @Test
    void theChosenSoundGoesIntoThePackAndASwitchFollowsOnTheNextTick() throws IOException {
        ClientRun run = ClientRun.start(gameDir);
        run.tick(1);
        assets = gameDir.resolve("config/x_x/resource_pack/assets");
        HitSoundsModule module = HitSoundsModule.get();
        ModeSetting sound = MixinMerge.setting(module, "Sound");
        // The mode is set before enabling, so the first write already uses Flop, which the test
        // expects as sound1.
        sound.setMode("Flop");
        module.enable();
        assertEquals(1, run.reloadsIn(2));
        assertSoundIs("sound1");

        sound.setMode("Clap");
        // A mode change reloads within one tick, and the old sound1 file is deleted.
        assertEquals(1, run.reloadsIn(1));
        assertSoundIs("sound2");
        assertFalse(Files.exists(assets.resolve("x_x/sounds/hitsounds/sound1.ogg")));

        module.disable();
        // Disabling removes sounds.json and the current sound file, followed by one more reload.
        assertFalse(Files.exists(assets.resolve("minecraft/sounds.json")));
        assertFalse(Files.exists(assets.resolve("x_x/sounds/hitsounds/sound2.ogg")));
        assertEquals(1, run.reloadsIn(2));
    }
}
