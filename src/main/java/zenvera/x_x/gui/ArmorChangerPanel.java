package zenvera.x_x.gui;

import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.impl.ArmorChangerModule.ArmorRule;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * ArmorChanger: a rule per armour piece added from the hand, drawing it as another armour type, leather colour or trim.
 * A colour is typed as six hex digits and taken with Enter. Rule edits are saved when the panel closes.
 */
final class ArmorChangerPanel extends RowsPanel<ArmorChangerModule> {
    private String editing;      // the colour being typed: a rule's id and which of its colours
    private IntConsumer setColour;
    private String draft = "";

    @Override
    void onOpen() {
        super.onOpen();
        // Typing a colour always starts off when the panel opens, so a key left from an earlier
        // opening never matches a row.
        editing = null;
    }

    @Override
    void onClose(ArmorChangerModule module) {
        editing = null;
        module.flushSaveIfNeeded();
    }

    @Override
    void render(class_332 context, class_327 textRenderer, ArmorChangerModule module, int panelX, int panelY, int panelHeight,
                int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        // Preview is on only while these rows draw. The finally ends it even if drawing throws.
        ArmorChangerModule.beginPreview();
        try {
            super.render(context, textRenderer, module, panelX, panelY, panelHeight, mouseX, mouseY, textActive, textInactive, separator, accent);
        } finally {
            ArmorChangerModule.endPreview();
        }
    }

    @Override
    boolean handleClick(ArmorChangerModule module, double mouseX, double mouseY, int button, int panelX, int panelY, int panelHeight) {
        // Any click ends typing without applying the draft. A colour row's own click then starts a
        // new edit.
        editing = null;
        return super.handleClick(module, mouseX, mouseY, button, panelX, panelY, panelHeight);
    }

    @Override
    boolean handleKey(int keyCode, ArmorChangerModule module) {
        if (editing == null) return false;
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // Only a full draft is applied, and a shorter one is dropped. Six hex digits always
            // fit an int: "1A2B3C" gives 0x1A2B3C.
            if (draft.length() == 6) edit(module, () -> setColour.accept(Integer.parseInt(draft, 16)));
            editing = null;
        } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            editing = null;
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !draft.isEmpty()) {
            draft = draft.substring(0, draft.length() - 1);
        }
        // While a colour is typed every key is taken, including ones ignored here.
        return true;
    }

    @Override
    boolean handleChar(char chr, ArmorChangerModule module) {
        if (editing == null) return false;
        // Non-hex characters and any after the sixth are ignored. "a" is stored as "A".
        if (Character.digit(chr, 16) >= 0 && draft.length() < 6) draft += Character.toUpperCase(chr);
        return true;
    }

    @Override
    List<Row> rows(ArmorChangerModule module) {
        List<Row> rows = new ArrayList<>();
        rows.add(Row.button("Add held item", () -> module.scanAndAddHeldItem(class_310.method_1551().field_1724)));
        for (ArmorRule rule : module.getRules()) {
            String id = rule.getRuleId();
            String item = rule.getOriginalItemId();
            rows.add(Row.divider());
            // The label is the item id after its first colon: "ns:name" shows "name". An id with
            // no colon shows whole.
            rows.add(Row.toggle(item.substring(item.indexOf(':') + 1), rule.isEnabled(),
                    () -> edit(module, () -> rule.setEnabled(!rule.isEnabled())))
                    .showing(ArmorChangerModule.getAfterStack(rule)).removable(() -> module.removeRule(id)));
            rows.add(Row.button("Type: " + rule.getTargetArmorType(), () -> edit(module, rule::cycleTargetArmorType)));
            if ("Leather".equalsIgnoreCase(rule.getTargetArmorType())) {
                // The key names the rule and which of its colours, so no two colours share an
                // edit.
                rows.add(colour("Colour", id + ":target", rule.getTargetHex(), rule::setTargetColor));
            }
            rows.add(Row.toggle("Trim", rule.isTrimEnabled(), () -> edit(module, () -> rule.setTrimEnabled(!rule.isTrimEnabled()))));
            if (rule.isTrimEnabled()) {
                rows.add(Row.button("Pattern: " + rule.getTrimPattern(), () -> edit(module, rule::cycleTrimPattern)));
                // The colour is zero-padded to six digits like a draft: 0xFF shows "0000FF".
                rows.add(colour("Trim colour", id + ":trim", String.format("%06X", rule.getTrimColor()), rule::setTrimColor));
            }
        }
        return rows;
    }

    /** A colour's row: its hex, or what is typed while it is being edited; a click starts typing a new one. */
    private Row colour(String label, String key, String hex, IntConsumer set) {
        return Row.button(label + ": #" + (key.equals(editing) ? draft + "_" : hex), () -> {
            editing = key;
            setColour = set;
            // The draft starts empty, not from the current hex, so a colour is always typed in
            // full.
            draft = "";
        });
    }

    /** A rule edit: the lookups see it now, armor_changer.json when the panel closes. */
    private static void edit(ArmorChangerModule module, Runnable change) {
        change.run();
        module.markSaveDirty();
    }
}
