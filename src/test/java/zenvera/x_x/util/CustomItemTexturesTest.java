/*
 * Drives the ItemSwitch module through a started client and checks the files it writes into the
 * generated pack under config/x_x/resource_pack. Before each test, start registers a vanilla pack
 * holding two item models, adds a blank ruby.png variant and enables the module. Each test then
 * changes per-item settings, calls saveAndSync and reads back the model JSON, the copied textures
 * and the saved config. Reload counts from run.reloadsIn show how many resource reloads each
 * change asks for, and removing items or disabling the module must delete what was written.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenvera.x_x.ClientRun;
import zenvera.x_x.module.impl.ItemSwitchModule;

import net.minecraft.class_3259;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomItemTexturesTest {
    /**
     * Vanilla diamond_sword model: model mode must copy it character for character, and a texture
     * override keeps its parent while replacing the layers.
     */
    private static final String SWORD = "{\"parent\":\"minecraft:item/handheld\",\"textures\":{\"layer0\":\"minecraft:item/diamond_sword\"}}";

    @TempDir
    Path gameDir;
    private ClientRun run;
    private Path item;
    private ItemSwitchModule itemSwitch;

    @BeforeEach
    void start() throws IOException {
        run = ClientRun.start(gameDir);
        // The first tick runs the reload asked for at startup, so later reloadsIn counts only see
        // reloads the tests cause.
        run.tick(1);
        Path vanilla = gameDir.resolve("vanilla/assets/minecraft/models/item");
        Files.createDirectories(vanilla);
        Files.writeString(vanilla.resolve("diamond_sword.json"), SWORD);
        Files.writeString(vanilla.resolve("trident.json"), "{\"parent\":\"builtin/entity\",\"textures\":{\"particle\":\"minecraft:item/trident\"}}");
        // Registered before the module is enabled; the rewritten models in both tests are derived
        // from the files in this vanilla directory.
        VanillaResourcePackHolder.set(new class_3259("vanilla", gameDir.resolve("vanilla"), true));
        // A blank 16x16 ARGB image; the pack copy is compared byte for byte with it, so its pixels
        // don't matter.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", CustomItemTextures.getVariantsDir().resolve("ruby.png").toFile());
        item = gameDir.resolve("config/x_x/resource_pack/assets/minecraft");
        itemSwitch = ItemSwitchModule.get();
        itemSwitch.enable();
        run.tick(1);
    }

    /**
     * Parses a file under the generated pack's assets/minecraft folder; comparing parsed Gson
     * trees ignores key order and spacing.
     */
    private JsonObject json(String path) throws IOException {
        return JsonParser.parseString(Files.readString(item.resolve(path))).getAsJsonObject();
    }

    @Test
    void anItemsTextureGoesIntoThePackWithItsModelAndLeavesWithIt() throws IOException {
        itemSwitch.setItemTexture("diamond_sword", "ruby");
        itemSwitch.saveAndSync();
        JsonObject saved = JsonParser.parseString(Files.readString(gameDir.resolve("config/x_x/item_switch.json"))).getAsJsonObject();
        assertTrue(saved.get("enabled").getAsBoolean());
        assertEquals("ruby", saved.getAsJsonObject("itemTextureOverrides").get("diamond_sword").getAsString());
        // The texture is stored under an item_switch subfolder named after the item, not the
        // variant, and both layer0 and particle point there while the parent stays
        // minecraft:item/handheld.
        String own = "minecraft:item/item_switch/diamond_sword";
        assertEquals(JsonParser.parseString("{\"parent\":\"minecraft:item/handheld\",\"textures\":{\"layer0\":\"" + own
                + "\",\"particle\":\"" + own + "\"}}"), json("models/item/diamond_sword.json"));
        Path texture = item.resolve("textures/item/item_switch/diamond_sword.png");
        assertArrayEquals(Files.readAllBytes(CustomItemTextures.getVariantsDir().resolve("ruby.png")), Files.readAllBytes(texture));
        // Saving writes the config, model and texture and asks for exactly one reload, which runs
        // within two ticks.
        assertEquals(1, run.reloadsIn(2));

        // Removing without saving only changes memory: reloading from disk brings the ruby
        // override back and leaves the module enabled.
        itemSwitch.removeItem("diamond_sword");
        itemSwitch.reloadDataFromDisk();
        assertEquals("ruby", itemSwitch.getItemTexture("diamond_sword"));
        assertTrue(itemSwitch.isEnabled());

        // A saved removal deletes the model and the texture, costs one reload, and reads back from
        // disk as the default texture.
        itemSwitch.removeItem("diamond_sword");
        itemSwitch.saveAndSync();
        assertFalse(Files.exists(item.resolve("models/item/diamond_sword.json")));
        assertFalse(Files.exists(texture));
        assertEquals(1, run.reloadsIn(2));
        itemSwitch.reloadDataFromDisk();
        assertEquals("default", itemSwitch.getItemTexture("diamond_sword"));
    }

    @Test
    void modelModeCopiesAnotherItemsModelAndEntityModelsBecomeFlatItems() throws IOException {
        // stick copies the diamond_sword model; trident, whose vanilla model has a builtin/entity
        // parent, and firework_star both get ruby; apple has an override but is switched off.
        itemSwitch.setItemUsingModelMode("stick", true);
        itemSwitch.setItemModelSource("stick", "diamond_sword");
        itemSwitch.setItemTexture("trident", "ruby");
        itemSwitch.setItemTexture("firework_star", "ruby");
        itemSwitch.setItemTexture("apple", "ruby");
        itemSwitch.setItemEnabled("apple", false);
        itemSwitch.saveAndSync();
        assertEquals(SWORD, Files.readString(item.resolve("models/item/stick.json")));
        String own = "minecraft:item/item_switch/trident";
        // The builtin/entity parent is replaced by minecraft:item/generated, turning the trident
        // into a flat item drawn from its own texture.
        assertEquals(JsonParser.parseString("{\"parent\":\"minecraft:item/generated\",\"textures\":{\"layer0\":\"" + own
                + "\",\"particle\":\"" + own + "\"}}"), json("models/item/trident.json"));
        // firework_star also gets a separate overlay image, 16 pixels wide and fully transparent
        // at its centre.
        BufferedImage overlay = ImageIO.read(item.resolve("textures/item/firework_star_overlay.png").toFile());
        assertEquals(16, overlay.getWidth());
        // The unsigned shift by 24 isolates the alpha byte of the ARGB int without sign extension.
        assertEquals(0, overlay.getRGB(8, 8) >>> 24);
        // A disabled item gets no model, even though it has a texture override.
        assertFalse(Files.exists(item.resolve("models/item/apple.json")));

        // Disabling the module removes the written files at once, with no saveAndSync call.
        itemSwitch.disable();
        assertFalse(Files.exists(item.resolve("models/item/stick.json")));
        assertFalse(Files.exists(item.resolve("textures/item/firework_star_overlay.png")));
    }
}
