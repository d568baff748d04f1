/*
 * Checks DropSettings' rules on its values and their round trip through drop_settings.json. One
 * instance is configured and enabled, which writes the file under the loader's game directory, and
 * a second instance built afterwards must read back the same state.
 */
package zenvera.x_x.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DropSettingsModuleTest {
    @TempDir
    Path gameDir;

    @Test
    void settingsAreClampedKeptApartAndReadBackFromDropSettingsJson() {
        // Points the loader, and with it the config directory, at the temporary game directory.
        FabricLoaderImpl.start(gameDir);
        DropSettingsModule drops = new DropSettingsModule();
        drops.set2DEnabled(true);
        // 2D and physics exclude each other: turning physics on switches 2D back off.
        drops.setPhysicsEnabled(true);
        assertFalse(drops.is2DEnabled());
        // 500 is clamped, so the global scale reads back as 10.0.
        drops.setScaleInt(500);
        // The totem gets its own scale, kept apart from the global one: it reads 1.0, while an
        // item with no scale of its own reads the global 10.
        drops.setCustomItemScale("totem_of_undying", 5);
        drops.enable();
        assertTrue(Files.isRegularFile(gameDir.resolve("config/x_x/drop_settings.json")));

        // A new instance loads the saved state when it is built, with no extra call.
        DropSettingsModule loaded = new DropSettingsModule();
        assertTrue(loaded.isEnabled());
        assertTrue(loaded.isPhysicsEnabled());
        assertEquals(10.0F, loaded.getScale());
        assertEquals(1.0F, loaded.getItemScale(class_1802.field_8288));
        assertEquals(10.0F, loaded.getItemScale("diamond_sword"));
    }
}
