/*
 * Tests the armor changer end to end: a rule captured from the held leather chestplate, the
 * dye-colour hook that applies it, and previews that suspend it. It also covers saving to and
 * reloading from config/x_x/armor_changer.json. chestplate builds leather chestplates with a
 * display colour; colorOf invokes the hook and returns a colour only when the hook cancelled
 * vanilla. Rules match on the original colour, survive a restart, and a truncated file is kept as
 * a .bak copy.
 */
package zenvera.x_x.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import zenvera.x_x.ClientRun;
import zenvera.x_x.mixin.DyeableItemMixin;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class ArmorChangerModuleTest {
    @TempDir
    Path gameDir;

    /** A leather chestplate of a colour. */
    public static class_1799 chestplate(int color) {
        class_1799 stack = new class_1799(class_1802.field_8577);
        // The colour is written into the display compound under color, where the hook reads the
        // stack's own colour.
        stack.method_7911("display").method_10569("color", color);
        return stack;
    }

    /** What DyeableItem.getColor answers for a stack: the hook's colour, or null when the stack's own goes on. */
    public static Integer colorOf(class_1799 stack) throws ReflectiveOperationException {
        Method hook = DyeableItemMixin.class.getDeclaredMethod("x_x$overrideLeatherColor", class_1799.class, CallbackInfoReturnable.class);
        // setAccessible lets the reflective call reach the handler whatever its declared access.
        hook.setAccessible(true);
        CallbackInfoReturnable<Integer> cir = new CallbackInfoReturnable<>("method_7800", true);
        hook.invoke(new DyeableItemMixin() {
        }, stack, cir);
        // null means the hook did not cancel, so the stack's own colour applies.
        return cir.isCancelled() ? cir.getReturnValue() : null;
    }

    @Test
    void aRuleRecoloursItsLeatherPieceWhileOnButNotInPreviewsAndIsKeptInItsFile() throws ReflectiveOperationException, java.io.IOException {
        ClientRun run = ClientRun.start(gameDir);
        run.join();
        ArmorChangerModule armorChanger = ArmorChangerModule.get();
        run.client.field_1724.method_6122(class_1268.field_5808, chestplate(0x112233));
        ArmorChangerModule.ArmorRule rule = armorChanger.scanAndAddHeldItem(run.client.field_1724);
        // Scanning the same held item again returns the existing rule rather than adding a second
        // one.
        assertSame(rule, armorChanger.scanAndAddHeldItem(run.client.field_1724));
        rule.setTargetColor(0x00FF88);
        armorChanger.markSaveDirty();
        // The rule is saved by marking it dirty and then flushing.
        armorChanger.flushSaveIfNeeded();

        class_1799 worn = chestplate(0x112233);
        assertNull(colorOf(worn));
        armorChanger.enable();
        assertEquals(0x00FF88, colorOf(worn));
        // Only the rule's original colour 0x112233 is recoloured; another colour or no colour is
        // left alone.
        assertNull(colorOf(chestplate(0x445566)));
        assertNull(colorOf(new class_1799(class_1802.field_8577)));
        ArmorChangerModule.beginPreview();
        ArmorChangerModule.beginPreview();
        // Previews nest, so after two begins one end still suppresses the colour; the second end
        // restores it.
        ArmorChangerModule.endPreview();
        assertNull(colorOf(worn));
        ArmorChangerModule.endPreview();
        assertEquals(0x00FF88, colorOf(worn));
        armorChanger.save();
        // 65416 is 0x00FF88 written in decimal.
        assertTrue(Files.readString(gameDir.resolve("config/x_x/armor_changer.json")).contains("\"targetColor\": 65416"));

        ClientRun.start(gameDir);
        // A restart loads the saved rule, which is still applied.
        assertEquals(0x00FF88, colorOf(chestplate(0x112233)));
        ArmorChangerModule.get().disable();
        assertNull(colorOf(worn));

        Path file = gameDir.resolve("config/x_x/armor_changer.json");
        // Cutting the file to its first 40 characters makes it unreadable.
        String broken = Files.readString(file).substring(0, 40);
        Files.writeString(file, broken);
        ClientRun.start(gameDir);
        ArmorChangerModule.get().save();
        // After a start on the unreadable file, save leaves its text in armor_changer.json.bak.
        assertEquals(broken, Files.readString(gameDir.resolve("config/x_x/armor_changer.json.bak")));
    }
}
