/*
 * Edits a chat-toggle module's key and its list of exception strings in a fixed-width side panel.
 * In list mode the panel shows a key row, an add row and a clipped, scrollable list of entries.
 * Clicking an entry or the add row switches to an editor with a text field and Save, Remove
 * (existing entries only) and Cancel rows. Key and character input feed the draft only while
 * editing. The key row does not capture a key itself: it stores the module's keybind setting,
 * which must be collected through consumeRequestedKeybind.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.ChatToggleModule;
import zenvera.x_x.module.setting.KeybindSetting;
import zenvera.x_x.util.KeyHelper;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

final class ChatTogglePanel {
    static final int WIDTH = 200;

    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;

    private boolean editing;
    /**
     * -1 while adding a new entry; otherwise the index into module.getExceptionEntries() being
     * edited.
     */
    private int editingIndex = -1;
    private String draft = "";
    private int scrollY;
    private int maxScrollY;
    private KeybindSetting requestedKeybind;

    void onOpen() {
        cancelEdit();
        this.scrollY = 0;
        this.requestedKeybind = null;
    }

    void onClose(ChatToggleModule module) {
        cancelEdit();
        this.requestedKeybind = null;
    }

    boolean isEditingText() {
        return editing;
    }

    /**
     * One-shot: returns the setting requested by the last key-row click, and null on later calls
     * until another click.
     */
    KeybindSetting consumeRequestedKeybind() {
        KeybindSetting result = requestedKeybind;
        requestedKeybind = null;
        return result;
    }

    /**
     * The editor needs 30+22+18+18+8 = 96px, or 114 with the Remove row. In list mode the list
     * part is clamped to 18..180px, so an empty list still leaves room for "No exceptions" and
     * more than 10 entries scroll.
     */
    int computeHeight(ChatToggleModule module) {
        if (editing) {
            int extra = editingIndex >= 0 ? ROW : 0;
            return HEADER + 22 + ROW + ROW + extra + PAD;
        }
        int listH = Math.min(180, Math.max(ROW, module.getExceptionEntries().size() * ROW));
        return HEADER + ROW + ROW + listH + PAD;
    }

    void render(class_332 context, class_327 tr, ChatToggleModule module, int panelX, int panelY, int panelHeight, int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        if (editing) {
            renderEditor(context, tr, panelX, panelY, mouseX, mouseY, textActive, textInactive, accent);
            return;
        }

        int y = panelY + HEADER;
        drawRow(context, tr, panelX, y, "Key: " + KeyHelper.getKeyName(module.getKey()), isRowHovered(mouseX, mouseY, panelX, y), textActive, textInactive);
        y += ROW;

        drawRow(context, tr, panelX, y, "+ Add exception", isRowHovered(mouseX, mouseY, panelX, y), accent, textInactive);
        y += ROW;

        context.method_25294(panelX + 10, y, panelX + WIDTH - 10, y + 1, separator);
        y += 2;

        List<String> entries = module.getExceptionEntries();
        // The visible list height comes from the actual panelHeight, which may differ from
        // computeHeight.
        int listBottom = panelY + panelHeight - PAD;
        int visibleHeight = Math.max(0, listBottom - y);
        int contentHeight = entries.size() * ROW;
        maxScrollY = Math.max(0, contentHeight - visibleHeight);
        // Re-clamps the saved offset, since entries may have been removed since the last frame.
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

        context.method_44379(panelX, y, panelX + WIDTH, listBottom);
        int rowY = y - scrollY;
        if (entries.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("No exceptions"), panelX + 10, rowY + 4, textInactive, false);
        } else {
            for (int i = 0; i < entries.size(); i++) {
                int rowLabelY = rowY + i * ROW;
                drawRow(context, tr, panelX, rowLabelY, truncate(entries.get(i), 28), isRowHovered(mouseX, mouseY, panelX, rowLabelY), textActive, textInactive);
            }
        }
        context.method_44380();
    }

    /**
     * Other mouse buttons are consumed only inside the panel. In the editor, the row offsets must
     * match renderEditor's.
     */
    boolean handleClick(ChatToggleModule module, double mouseX, double mouseY, int button, int panelX, int panelY, int panelHeight) {
        if (button != 0) return isInside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);

        int y = panelY + HEADER;
        if (editing) {
            y += 22;
            // saveEdit leaves the editor open when the trimmed draft is empty.
            if (isRowHovered(mouseX, mouseY, panelX, y)) { saveEdit(module); return true; }
            y += ROW;
            if (editingIndex >= 0) {
                if (isRowHovered(mouseX, mouseY, panelX, y)) { module.removeException(editingIndex); cancelEdit(); return true; }
                y += ROW;
            }
            if (isRowHovered(mouseX, mouseY, panelX, y)) { cancelEdit(); return true; }
            return isInside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }

        // Only records the request; no key is changed here.
        if (isRowHovered(mouseX, mouseY, panelX, y)) { requestedKeybind = module.getKeybindSetting(); return true; }
        y += ROW;
        if (isRowHovered(mouseX, mouseY, panelX, y)) { beginEdit(-1, ""); return true; }
        y += ROW + 2;

        List<String> entries = module.getExceptionEntries();
        // Converts the click to a content row. For example, with the list top y = 270, scrollY =
        // 10 and mouseY = 300, (300 - 270 + 10) / 18 = 2.
        int index = ((int) mouseY - y + scrollY) / ROW;
        // Limiting the hit to the visible list area keeps rows clipped above or below it from
        // being chosen.
        if (isInside(mouseX, mouseY, panelX, y, WIDTH, panelY + panelHeight - PAD - y) && index >= 0 && index < entries.size()) {
            beginEdit(index, entries.get(index));
            return true;
        }
        return isInside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
    }

    /**
     * Disabled while editing. Scrolls 14px per unit and returns true only if the offset changed.
     */
    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        if (editing || !isInside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) return false;
        int before = scrollY;
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 14.0D), 0, maxScrollY);
        return scrollY != before;
    }

    /**
     * While editing, every key is consumed. Enter saves, and the editor stays open if the draft is
     * blank. Escape discards the draft.
     */
    boolean handleKey(int keyCode, ChatToggleModule module) {
        if (!editing) return false;
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { saveEdit(module); return true; }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { cancelEdit(); return true; }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!draft.isEmpty()) draft = draft.substring(0, draft.length() - 1);
            return true;
        }
        return true;
    }

    boolean handleChar(char chr) {
        if (!editing) return false;
        // Accepts printable characters from 32 up, except 127, until the draft is 80 long.
        if (chr >= 32 && chr != 127 && draft.length() < 80) draft += chr;
        return true;
    }

    /**
     * Draws the rows in the same order and at the same offsets that handleClick's editing branch
     * tests.
     */
    private void renderEditor(class_332 context, class_327 tr, int panelX, int panelY, int mouseX, int mouseY, int textActive, int textInactive, int accent) {
        int y = panelY + HEADER;
        context.method_25294(panelX + PAD, y + 2, panelX + WIDTH - PAD, y + 22 - 2, 0xFF18181A);
        context.method_49601(panelX + PAD, y + 2, WIDTH - PAD * 2, 18, 0xFF2C2C30);
        // Shows at most 29 characters of the draft, truncated with "..", followed by an underscore
        // cursor.
        context.method_51439(tr, class_2561.method_43470(truncate(draft, 29) + "_"), panelX + PAD + 4, y + 7, textActive, false);
        y += 22;

        drawRow(context, tr, panelX, y, "Save", isRowHovered(mouseX, mouseY, panelX, y), accent, textInactive);
        y += ROW;

        if (editingIndex >= 0) {
            drawRow(context, tr, panelX, y, "Remove", isRowHovered(mouseX, mouseY, panelX, y), 0xFFFF6B6B, textInactive);
            y += ROW;
        }

        drawRow(context, tr, panelX, y, "Cancel", isRowHovered(mouseX, mouseY, panelX, y), textActive, textInactive);
    }

    private void beginEdit(int index, String value) {
        editing = true;
        editingIndex = index;
        draft = value == null ? "" : value;
    }

    /**
     * Trims the draft first. A blank result returns early and keeps the editor open; otherwise it
     * updates or adds the entry depending on editingIndex, then leaves the editor.
     */
    private void saveEdit(ChatToggleModule module) {
        String value = draft.trim();
        if (value.isEmpty()) return;
        if (editingIndex >= 0) module.updateException(editingIndex, value);
        else module.addException(value);
        cancelEdit();
    }

    private void cancelEdit() {
        editing = false;
        editingIndex = -1;
        draft = "";
    }

    private static void drawRow(class_332 context, class_327 tr, int panelX, int y, String label, boolean hovered, int activeColor, int inactiveColor) {
        if (hovered) context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        context.method_51439(tr, class_2561.method_43470(label), panelX + 10, y + 4, hovered ? activeColor : inactiveColor, false);
    }

    private static boolean isRowHovered(double mouseX, double mouseY, int panelX, int y) {
        return mouseX >= panelX + 6 && mouseX < panelX + WIDTH - 6 && mouseY >= y && mouseY < y + ROW;
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Keeps the result at maxLength characters. For example, a 30-character value with maxLength
     * 28 becomes its first 26 characters plus "..".
     */
    private static String truncate(String value, int maxLength) {
        if (value.length() <= maxLength) return value;
        return value.substring(0, Math.max(0, maxLength - 2)) + "..";
    }
}
