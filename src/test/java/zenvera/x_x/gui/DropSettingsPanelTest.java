/*
 * Sets drop scale, 2D and physics through the DropSettings panel, then checks both the saved
 * drop_settings.json and the matrices produced by the item-entity renderer mixin. drawn rebuilds
 * the renderer's placement: it applies the bob from the x_x$bob hook plus a lift of 0.125, then
 * lets x_x$orient rotate and scale, and returns the resulting pose matrix. resting is the matrix
 * expected while the module is on: the lift alone, then a rotation and a scale, so a match means
 * the bob term came out as zero.
 */
package zenvera.x_x.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.ItemEntityRendererMixin;
import zenvera.x_x.module.impl.DropSettingsModule;

import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DropSettingsPanelTest {
    private static final class_1792 DIAMOND = new class_1792(new class_2960("diamond"));
    private static final class_1792 STONE = new class_1792(new class_2960("stone"));
    /**
     * The spin that vanilla placement would use; it appears in the expected matrix only once the
     * module is off.
     */
    private static final Quaternionf SPIN = new Quaternionf().rotationY(0.7F);

    @TempDir
    Path gameDir;
    private final ItemEntityRendererMixin renderer = new ItemEntityRendererMixin();

    /** ItemEntityRenderer.render placing a dropped item, with its hooks: the bob (sine of 1.3), the lift of 0.125, the spin. */
    private Matrix4f drawn(class_1792 item) {
        class_4587 matrices = new class_4587();
        // Same shape as vanilla: the hook's value times 0.1, plus 0.1.
        float bob = (float) MixinMerge.call(renderer, "x_x$bob", 1.3F) * 0.1F + 0.1F;
        matrices.method_46416(0, bob + 0.125F, 0);
        class_1542 entity = new class_1542(null, 0, 0, 0, new class_1799(item));
        MixinMerge.call(renderer, "x_x$orient", matrices, SPIN, entity, 0F, 1F, matrices, null, 15);
        return matrices.method_23760().method_23761();
    }

    private static Matrix4f resting(Quaternionf rotation, float scale) {
        return new Matrix4f().translate(0, 0.125F, 0).rotate(rotation).scale(scale);
    }

    @Test
    void scalesAnd2DOrPhysicsSetInThePanelPlaceDroppedItems() throws IOException {
        ClientRun run = ClientRun.start(gameDir);
        run.join();
        run.client.field_1724.method_6122(class_1268.field_5808, new class_1799(DIAMOND));
        // Fixes the camera's rotation so the rotation a 2D item takes from the camera is known in
        // advance.
        Quaternionf camera = run.client.method_1561().method_24197().rotationY(0.4F);
        run.openPanelOn("Items", "DropSettings");
        int[] scale = run.find("Scale: 1.0x");
        // Scales are saved in tenths: the first click lifts the global scale from 1.0x to 10.0x,
        // and the click beside the new label brings it down to 2.0x, which is saved as 20.
        run.click(scale[0] + 185, scale[1], 0);
        run.click(run.find("Scale: 10.0x")[0] + 20, scale[1], 0);
        run.click("2D", 0);
        run.click("Add held item", 0);
        // The added item starts at the global 2.0x, and the click 40 px right of its label raises
        // it to 3.0x, saved as 30, without moving the label.
        int[] diamond = run.find("diamond: 2.0x");
        run.click(diamond[0] + 40, diamond[1], 0);
        assertEquals(diamond[0], run.find("diamond: 3.0x")[0]);

        JsonObject saved = JsonParser.parseString(Files.readString(gameDir.resolve("config/x_x/drop_settings.json"))).getAsJsonObject();
        assertEquals(JsonParser.parseString("{\"enabled\":true,\"enable2D\":true,\"enablePhysics\":false,\"scale\":20,"
                + "\"customItems\":{\"diamond\":30}}"), saved);
        // Stone has no entry of its own, so it uses the global 2.0x; diamond uses its own 3.0x.
        assertEquals(resting(camera, 2), drawn(STONE));
        assertEquals(resting(camera, 3), drawn(DIAMOND));

        // Physics and 2D exclude each other: turning Physics on turns 2D off, and turning 2D on
        // again turns Physics off.
        run.click("Physics", 0);
        DropSettingsModule drops = DropSettingsModule.get();
        assertFalse(drops.is2DEnabled());
        // With physics on, items lie flat, turned 90° about X, and keep their per-item scale.
        Quaternionf flat = new Quaternionf().rotationX((float) Math.toRadians(90));
        assertEquals(resting(flat, 3), drawn(DIAMOND));
        // x removes the diamond entry, so diamond falls back to the global 2.0x.
        run.click("x", 0);
        assertEquals(resting(flat, 2), drawn(DIAMOND));
        run.click("2D", 0);
        assertFalse(drops.isPhysicsEnabled());

        // With the module off, the matrix is the vanilla bob, lift and spin, with no scaling.
        drops.disable();
        float bob = class_3532.method_15374(1.3F) * 0.1F + 0.1F;
        assertEquals(new Matrix4f().translate(0, bob + 0.125F, 0).rotate(SPIN), drawn(STONE));
    }
}
