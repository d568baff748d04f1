/*
 * Drives a started client through the ArmorChanger panel to build two rules: one from a held
 * diamond chestplate that changes its type and trim, and one from a dyed leather chestplate that
 * changes its colour. The drawn helper runs the renderer mixin's x_x$armorChangerStack hook
 * directly, so the assertions check what would be rendered and not the panel's own state. The test
 * then closes the panel with Escape and reads both rules back from config/x_x/armor_changer.json,
 * in the order they were added.
 */
package zenvera.x_x.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE;
import static zenvera.x_x.module.impl.ArmorChangerModuleTest.chestplate;
import static zenvera.x_x.module.impl.ArmorChangerModuleTest.colorOf;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.ArmorFeatureRendererArmorChangerMixin;
import zenvera.x_x.module.impl.ArmorChangerModule;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArmorChangerPanelTest {
    /**
     * assertSame below compares the replacement item against this instance, so the hook must hand
     * back this object itself, not another item with the same id.
     */
    private static final class_1792 DIAMOND = new class_1738(new class_2960("diamond_chestplate"), class_1304.field_6174);
    private static final class_1792 NETHERITE = new class_1738(new class_2960("netherite_chestplate"), class_1304.field_6174);

    @TempDir
    Path gameDir;

    /** The armour ArmorFeatureRenderer draws for a worn stack. */
    private static class_1799 drawn(class_1799 worn) {
        // A fresh mixin instance is used on each call; when no rule applies, the hook returns the
        // very stack it was given, which the assertSame checks rely on.
        return (class_1799) MixinMerge.call(new ArmorFeatureRendererArmorChangerMixin(), "x_x$armorChangerStack", worn);
    }

    @Test
    void rulesMadeFromTheHandChangeTheWornArmourAndAreSavedOnClose() throws Exception {
        ClientRun run = ClientRun.start(gameDir);
        run.join();
        run.client.field_1724.method_6122(class_1268.field_5808, new class_1799(DIAMOND));
        run.openPanelOn("Items", "ArmorChanger");
        // Each click on Type or Pattern steps the rule's value on by one: Diamond becomes
        // Netherite and sentry becomes dune, as both the drawn trim and the saved rule show.
        run.click("Add held item", 0);
        run.click("Type: Diamond", 0);
        run.click("Trim", 0);
        run.click("Pattern: sentry", 0);

        // A new stack, not the one in the hand, so the rule must match by item and not by
        // identity.
        class_1799 worn = new class_1799(DIAMOND);
        class_1799 shown = drawn(worn);
        assertSame(NETHERITE, shown.method_7909());
        assertEquals("{pattern:\"minecraft:dune\",material:\"minecraft:redstone\"}", shown.method_7969().method_10562("Trim").toString());
        // A stack with a CustomName is passed through untouched (the same object comes back), even
        // though its item matches the rule.
        class_1799 other = new class_1799(DIAMOND);
        other.method_7948().method_10582("CustomName", "other");
        assertSame(other, drawn(other));
        // With the module off, the hook returns every stack as it is; it is switched back on so
        // the colour rule below can take effect.
        ArmorChangerModule.get().disable();
        assertSame(worn, drawn(worn));
        ArmorChangerModule.get().enable();

        // The colour rule is keyed on the held stack's dye colour, 0x112233.
        run.client.field_1724.method_6122(class_1268.field_5808, chestplate(0x112233));
        run.click("Add held item", 0);
        run.click("Colour: #112233", 0);
        // The typed hex replaces the colour and Enter commits it; 0x00FF88 is 65416 in decimal,
        // the value that appears in the rendered item's display tag.
        run.type("00ff88");
        run.key(GLFW_KEY_ENTER);
        assertTrue(run.render().stream().anyMatch(call -> call.startsWith("item minecraft:leather_chestplate{display:{color:65416}}")));
        assertEquals(0x00FF88, colorOf(chestplate(0x112233)));
        // A chestplate dyed another colour matches no rule, so colorOf gives null.
        assertNull(colorOf(chestplate(0x445566)));

        // Closing the panel with Escape is what writes the file read next.
        run.key(GLFW_KEY_ESCAPE);
        JsonArray rules = JsonParser.parseString(Files.readString(gameDir.resolve("config/x_x/armor_changer.json")))
                .getAsJsonObject().getAsJsonArray("rules");
        JsonObject diamond = rules.get(0).getAsJsonObject();
        assertEquals("Netherite", diamond.get("targetArmorType").getAsString());
        assertEquals("dune", diamond.get("trimPattern").getAsString());
        assertEquals(0x00FF88, rules.get(1).getAsJsonObject().get("targetColor").getAsInt());
    }
}
