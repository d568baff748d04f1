/*
 * Checks that ItemSwitch rules made in the panel are written into, and removed from, the pack
 * under config/x_x/resource_pack. Before joining, the test lays out a vanilla pack on disk with
 * models for both items, registers it through VanillaResourcePackHolder, and puts a ruby.png in
 * the variants directory so the panel has a custom texture to offer. It then takes one rule for
 * the held sword through texture mode, toggling, model mode with a source item, and removal,
 * reading the generated files after each step.
 */
package zenvera.x_x.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import zenvera.x_x.ClientRun;
import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.util.CustomItemTextures;
import zenvera.x_x.util.VanillaResourcePackHolder;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3259;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemSwitchPanelTest {
    private static final class_1792 SWORD = new class_1792(new class_2960("diamond_sword"));
    private static final class_1792 STICK = new class_1792(new class_2960("stick"));
    private static final String STICK_MODEL = "{\"parent\":\"minecraft:item/handheld\",\"textures\":{\"layer0\":\"minecraft:item/stick\"}}";

    @TempDir
    Path gameDir;

    @Test
    void theHeldItemTakesATextureOrTheModelOfTheItemHeldAtTheSourceClickThroughThePack() throws IOException {
        ClientRun run = ClientRun.start(gameDir);
        Path vanilla = gameDir.resolve("vanilla/assets/minecraft/models/item");
        Files.createDirectories(vanilla);
        Files.writeString(vanilla.resolve("diamond_sword.json"), STICK_MODEL.replace("stick", "diamond_sword"));
        Files.writeString(vanilla.resolve("stick.json"), STICK_MODEL);
        VanillaResourcePackHolder.set(new class_3259("vanilla", gameDir.resolve("vanilla"), true));
        // A blank 16×16 PNG is enough for it to be listed as a variant.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", CustomItemTextures.getVariantsDir().resolve("ruby.png").toFile());
        run.join();
        run.client.field_1724.method_6122(class_1268.field_5808, new class_1799(SWORD));
        run.openPanelOn("Items", "ItemSwitch");
        run.click("Add held item", 0);
        // Leaving Vanilla rewrites the sword model to point at an item_switch texture copied into
        // the pack, and triggers exactly one resource reload within two ticks.
        run.click("Texture: Vanilla", 0);
        Path pack = gameDir.resolve("config/x_x/resource_pack/assets/minecraft");
        Path model = pack.resolve("models/item/diamond_sword.json");
        assertTrue(Files.readString(model).contains("minecraft:item/item_switch/diamond_sword"));
        assertTrue(Files.isRegularFile(pack.resolve("textures/item/item_switch/diamond_sword.png")));
        assertEquals(1, run.reloadsIn(2));

        // Clicking the rule's name toggles it off, which deletes both generated files; the next
        // click turns it back on.
        run.click("diamond_sword", 0);
        assertFalse(Files.exists(model));
        assertFalse(Files.exists(pack.resolve("textures/item/item_switch/diamond_sword.png")));

        run.click("diamond_sword", 0);
        run.click("Model mode", 0);
        ItemSwitchModule itemSwitch = ItemSwitchModule.get();
        String source = itemSwitch.getItemModelSource("diamond_sword");
        // With an empty hand, clicking Source leaves the source unchanged; holding the stick and
        // clicking makes the stick the source, so the sword's pack model becomes a copy of the
        // vanilla stick model.
        run.client.field_1724.method_6122(class_1268.field_5808, class_1799.field_8037);
        run.click("Source: " + source, 0);
        assertEquals(source, itemSwitch.getItemModelSource("diamond_sword"));
        run.client.field_1724.method_6122(class_1268.field_5808, new class_1799(STICK));
        run.click("Source: " + source, 0);
        assertEquals(STICK_MODEL, Files.readString(model));

        // x deletes the rule together with its model and its entry in item_switch.json.
        run.click("x", 0);
        assertFalse(Files.exists(model));
        assertFalse(Files.readString(gameDir.resolve("config/x_x/item_switch.json")).contains("diamond_sword"));
    }
}
