/*
 * Draws and drives a fixed-width settings panel for AutoTextModule with three views chosen by
 * state: the entry list with kill and death toggles, an editor for one keyed entry, and an editor
 * for the kill or death message. Opening an editor copies the module's values into the draft
 * fields. Clicks, keys and characters then change only the draft until save writes it back and
 * returns to the list. render and handleClick lay rows out with the same offsets, so a change to
 * one must be mirrored in the other and in computeHeight. maxScrollY is computed during render and
 * read by handleScroll, so scrolling is bounded by the last drawn frame.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.AutoTextModule;
import zenvera.x_x.util.KeyHelper;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

final class AutoTextPanel {

    static final int WIDTH = 220;

    // Layout constants
    private static final int HEADER          = 30;  // panel title strip height
    private static final int ROW             = 20;  // row height for list entries and action rows
    private static final int PAD             = 8;   // horizontal padding; also bottom gap in height formulas
    private static final int FIELD_HEIGHT    = 24;  // height of the text-input row
    private static final int MAX_LIST_HEIGHT = 180; // cap for the scrollable entry list

    /**
     * selectedIndex is the list position of the entry being edited, or -1 for none; selectedEvent
     * is 0 for none, 1 for the kill message and 2 for the death message, and it is checked before
     * selectedIndex in render, handleClick, computeHeight and save.
     */
    private int    selectedIndex = -1;
    private int    selectedEvent = 0;
    /**
     * Draft values reach the module only through save, so Back, Delete or closing the panel
     * discards them.
     */
    private String draftText     = "";
    private int    draftKey      = KeyHelper.KEY_NONE;
    private boolean draftEnabled  = false;
    private boolean editingText   = false;
    private boolean bindingKey    = false;
    /**
     * scrollY is the list's pixel offset; maxScrollY is refreshed each time the list view renders.
     */
    private int    scrollY        = 0;
    private int    maxScrollY     = 0;

    /**
     * Returns to the list view with no input capture; drafts are left as they are because every
     * path into an editor overwrites the ones it uses.
     */
    void onOpen() {
        selectedIndex = -1;
        selectedEvent = 0;
        editingText   = false;
        bindingKey    = false;
        scrollY       = 0;
    }

    void onClose(AutoTextModule mod) {
        editingText = false;
        bindingKey  = false;
    }

    /**
     * Text editing and key capture both take keys through handleKey, so either one counts.
     */
    boolean isEditingText() {
        return editingText || bindingKey;
    }

    /**
     * Event editor: 30+24+3*20+8 = 122. Entry editor: 30+24+4*20+8 = 142.
     */
    int computeHeight(AutoTextModule mod) {
        if (selectedEvent != 0) return HEADER + FIELD_HEIGHT + ROW * 3 + PAD;
        if (selectedIndex >= 0 && selectedIndex < mod.getEntries().size())
            return HEADER + FIELD_HEIGHT + ROW * 4 + PAD;
        // The list keeps at least one row for the empty message and is capped at 180, so 3 entries
        // give 30+60+2+60+8 = 160 and 12 entries give 30+60+2+180+8 = 280.
        int listH = Math.min(MAX_LIST_HEIGHT, Math.max(ROW, mod.getEntries().size() * ROW));
        return HEADER + ROW * 3 + 2 + listH + PAD;
    }

    void render(class_332 ctx, class_327 tr,
                AutoTextModule mod, int px, int py, int panelH,
                int mouseX, int mouseY,
                int textFg, int textDim, int divColor, int hlColor) {
        List<AutoTextModule.Entry> entries = mod.getEntries();
        // Drops a selection past the end if the list shrank, so the list is shown instead of an
        // editor.
        if (selectedIndex >= entries.size()) selectedIndex = -1;

        if (selectedEvent != 0) {
            renderEventEditor(ctx, tr, px, py, mouseX, mouseY, textFg, textDim, hlColor);
            return;
        }

        if (selectedIndex >= 0) {
            renderEditor(ctx, tr, px, py, mouseX, mouseY, textFg, textDim, hlColor);
            return;
        }

        int rowY = py + HEADER;

        drawRow(ctx, tr, px, rowY, "On Kill: " + (mod.isOnKillEnabled() ? "On" : "Off"),
                isHov(mouseX, mouseY, px, rowY), hlColor, textDim);
        rowY += ROW;
        drawRow(ctx, tr, px, rowY, "On Death: " + (mod.isOnDeathEnabled() ? "On" : "Off"),
                isHov(mouseX, mouseY, px, rowY), hlColor, textDim);
        rowY += ROW;
        drawRow(ctx, tr, px, rowY, "+ Add AutoText",
                isHov(mouseX, mouseY, px, rowY), hlColor, textDim);
        rowY += ROW;

        // This 1-pixel divider plus the 2-pixel step after it is the "+ 2" in computeHeight and
        // handleClick.
        ctx.method_25294(px + 10, rowY, px + WIDTH - 10, rowY + 1, divColor);
        rowY += 2;

        int listTop    = rowY;
        int listBottom = py + panelH - PAD;
        int listVis    = Math.max(0, listBottom - listTop);

        // Example: 12 entries make 240 pixels of rows; at the capped height of 280 the visible
        // band runs from py+92 to py+272, 180 pixels, so the list can scroll by 60.
        int totalH = entries.size() * ROW;
        maxScrollY = Math.max(0, totalH - listVis);
        scrollY    = class_3532.method_15340(scrollY, 0, maxScrollY);

        // The rectangle passed here bounds the list band; rows are then shifted up by scrollY, so
        // scrolled-off rows start above listTop.
        ctx.method_44379(px, listTop, px + WIDTH, listBottom);
        rowY -= scrollY;

        if (entries.isEmpty()) {
            ctx.method_51439(tr, class_2561.method_43470("No AutoText entries"), px + 10, rowY + 5, textDim, false);
        }

        for (int i = 0; i < entries.size(); i++) {
            AutoTextModule.Entry e   = entries.get(i);
            int   ey  = rowY + i * ROW;
            boolean hov = isHov(mouseX, mouseY, px, ey);
            // Hover shading uses the same 6-pixel inset as drawRow and isHov.
            if (hov) ctx.method_25294(px + 6, ey, px + WIDTH - 6, ey + ROW, 0x22FFFFFF);
            String keyStr   = KeyHelper.getKeyName(e.getKey());
            String textPart = e.getText().isEmpty() ? "(empty)" : e.getText();
            // Text longer than 25 characters is cut to 23 plus "..".
            String display  = keyStr + "  " + truncate(textPart, 25);
            ctx.method_51439(tr, class_2561.method_43470(display), px + 10, ey + 5, hov ? textFg : textDim, false);
        }

        ctx.method_44380();
    }

    private void renderEventEditor(class_332 ctx, class_327 tr, int px, int py,
                                   int mouseX, int mouseY, int textFg, int textDim, int hlColor) {
        int ey = py + HEADER;
        ctx.method_25294(px + 8, ey + 2, px + WIDTH - 8, ey + FIELD_HEIGHT - 2, 0xFF18181A);
        ctx.method_49601(px + 8, ey + 2, WIDTH - 16, FIELD_HEIGHT - 4, 0xFF2C2C30);
        // The placeholder shows only while the draft is empty and unfocused; while focused an
        // underscore marks the caret at the end.
        String preview = draftText.isEmpty() && !editingText ? "Message or /command..."
                       : truncate(draftText, 31) + (editingText ? "_" : "");
        ctx.method_51439(tr, class_2561.method_43470(preview), px + 12, ey + 8, editingText ? textFg : textDim, false);
        ey += FIELD_HEIGHT;

        // 1 labels the row as kill; any other nonzero value as death.
        drawRow(ctx, tr, px, ey, (selectedEvent == 1 ? "On Kill: " : "On Death: ") + (draftEnabled ? "On" : "Off"),
                isHov(mouseX, mouseY, px, ey), hlColor, textDim);
        ey += ROW;
        drawRow(ctx, tr, px, ey, "Save",   isHov(mouseX, mouseY, px, ey), hlColor, textDim);
        ey += ROW;
        drawRow(ctx, tr, px, ey, "< Back", isHov(mouseX, mouseY, px, ey), textFg, textDim);
    }

    private void renderEditor(class_332 ctx, class_327 tr, int px, int py,
                               int mouseX, int mouseY, int textFg, int textDim, int hlColor) {
        int ey = py + HEADER;

        // Text field
        ctx.method_25294(px + 8, ey + 2, px + WIDTH - 8, ey + FIELD_HEIGHT - 2, 0xFF18181A);
        ctx.method_49601(px + 8, ey + 2, WIDTH - 16, FIELD_HEIGHT - 4, 0xFF2C2C30);
        String preview = draftText.isEmpty() && !editingText ? "Message or /command..."
                       : truncate(draftText, 31) + (editingText ? "_" : "");
        ctx.method_51439(tr, class_2561.method_43470(preview), px + 12, ey + 8, editingText ? textFg : textDim, false);
        ey += FIELD_HEIGHT;

        // Key row
        String keyLabel = bindingKey ? "Key: ..." : "Key: " + KeyHelper.getKeyName(draftKey);
        // Stays highlighted while waiting for a key, so the pending capture is visible.
        drawRow(ctx, tr, px, ey, keyLabel, isHov(mouseX, mouseY, px, ey) || bindingKey, hlColor, textDim);
        ey += ROW;

        drawRow(ctx, tr, px, ey, "Save", isHov(mouseX, mouseY, px, ey), hlColor, textDim);
        ey += ROW;

        drawRow(ctx, tr, px, ey, "Delete", isHov(mouseX, mouseY, px, ey), 0xFFFF6B6B, textDim);
        ey += ROW;

        drawRow(ctx, tr, px, ey, "< Back", isHov(mouseX, mouseY, px, ey), textFg, textDim);
    }

    boolean handleClick(AutoTextModule mod, double mx, double my, int btn,
                        int px, int py, int panelH) {
        // While capturing a binding, a click with any button, left included, becomes the binding
        // and is consumed wherever it lands.
        if (bindingKey) {
            draftKey   = KeyHelper.encodeMouse(btn);
            bindingKey = false;
            return true;
        }

        // Non-left buttons do nothing but are consumed when over the panel.
        if (btn != 0) return inside(mx, my, px, py, WIDTH, panelH);

        List<AutoTextModule.Entry> entries = mod.getEntries();

        if (selectedEvent != 0) {
            int ey = py + HEADER;
            // Hit areas repeat the render offsets: the field box, then one ROW per row in drawn
            // order.
            if (inside(mx, my, px + 8, ey + 2, WIDTH - 16, FIELD_HEIGHT - 4)) { editingText = true; return true; }
            ey += FIELD_HEIGHT;
            if (isHov(mx, my, px, ey)) { draftEnabled = !draftEnabled; return true; }
            ey += ROW;
            if (isHov(mx, my, px, ey)) { save(mod); return true; }
            ey += ROW;
            if (isHov(mx, my, px, ey)) { selectedEvent = 0; editingText = false; return true; }
            return inside(mx, my, px, py, WIDTH, panelH);
        }

        if (selectedIndex >= 0 && selectedIndex < entries.size()) {
            int ey = py + HEADER;

            if (inside(mx, my, px + 8, ey + 2, WIDTH - 16, FIELD_HEIGHT - 4)) {
                editingText = true;
                return true;
            }
            ey += FIELD_HEIGHT;

            // Starts key capture and drops text focus, so the next key or click goes to the
            // binding.
            if (isHov(mx, my, px, ey)) {
                bindingKey  = true;
                editingText = false;
                return true;
            }
            ey += ROW;

            if (isHov(mx, my, px, ey)) { save(mod); return true; }
            ey += ROW;

            if (isHov(mx, my, px, ey)) {
                // Deletes at once without saving the draft, then returns to the list.
                mod.removeEntry(selectedIndex);
                selectedIndex = -1;
                editingText = false;
                bindingKey  = false;
                return true;
            }
            ey += ROW;

            if (isHov(mx, my, px, ey)) { selectedIndex = -1; editingText = false; return true; }
            return inside(mx, my, px, py, WIDTH, panelH);
        }

        int rowY = py + HEADER;

        // Opens the event editor with the module's current kill values as the draft; the death row
        // below does the same for death.
        if (isHov(mx, my, px, rowY)) { selectedEvent = 1; draftText = mod.getOnKillText(); draftEnabled = mod.isOnKillEnabled(); editingText = false; return true; }
        rowY += ROW;

        if (isHov(mx, my, px, rowY)) { selectedEvent = 2; draftText = mod.getOnDeathText(); draftEnabled = mod.isOnDeathEnabled(); editingText = false; return true; }
        rowY += ROW;

        // Selects the new entry as the last one and opens its editor with text focus so typing
        // starts at once; the module keeps whatever addEntry created until save.
        if (isHov(mx, my, px, rowY)) {
            mod.addEntry();
            selectedIndex = mod.getEntries().size() - 1;
            draftText     = "";
            draftKey      = KeyHelper.KEY_NONE;
            editingText   = true;
            return true;
        }
        // ROW + 2 skips the add row and the divider drawn in render.
        rowY += ROW + 2;

        int listTop    = rowY;
        int listBottom = py + panelH - PAD;

        // Example: listTop = py+92, a click at py+130 with scrollY 20 gives (38+20)/20 = 2, the
        // third entry. The inside check rejects clicks above listTop, where truncating division
        // would still give 0.
        int relIdx = ((int) my - listTop + scrollY) / ROW;
        if (inside(mx, my, px, listTop, WIDTH, listBottom - listTop) && relIdx >= 0 && relIdx < entries.size()) {
            selectedIndex = relIdx;
            draftText     = entries.get(relIdx).getText();
            draftKey      = entries.get(relIdx).getKey();
            editingText   = false;
            return true;
        }

        return inside(mx, my, px, py, WIDTH, panelH);
    }

    boolean handleScroll(double mx, double my, double amount,
                         int px, int py, int panelH) {
        // Only the list view scrolls; each unit moves 14 pixels, positive amounts toward the top,
        // and the result says whether the offset changed.
        if (selectedIndex < 0 && selectedEvent == 0 && inside(mx, my, px, py, WIDTH, panelH)) {
            int old      = this.scrollY;
            this.scrollY = class_3532.method_15340(this.scrollY - (int)(amount * 14), 0, maxScrollY);
            return old != this.scrollY;
        }
        return false;
    }

    boolean handleKey(int keyCode, AutoTextModule mod) {
        if (bindingKey) {
            // Escape or Delete clears the binding; any other key code becomes it.
            draftKey   = (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_DELETE) ? KeyHelper.KEY_NONE : keyCode;
            bindingKey = false;
            return true;
        }
        if (!editingText) return false;
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { save(mod); return true; }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE)    { editingText = false; return true; }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!draftText.isEmpty()) draftText = draftText.substring(0, draftText.length() - 1);
            return true;
        }
        // Every other key is reported as handled while text is focused, so it isn't passed on.
        return true;
    }

    boolean handleChar(char chr) {
        if (!editingText) return false;
        // Skips control characters below 32 and DEL (127), and stops at 256 characters.
        if (chr >= 32 && chr != 127 && draftText.length() < 256) draftText += chr;
        return true;
    }

    private void save(AutoTextModule mod) {
        if (selectedEvent == 1) {
            mod.setOnKill(draftEnabled, draftText);
            finishEventSave(mod);
            return;
        }
        if (selectedEvent == 2) {
            mod.setOnDeath(draftEnabled, draftText);
            finishEventSave(mod);
            return;
        }
        // Writes text and key at selectedIndex, then enables the module only when the text isn't
        // blank and a key is bound; it never disables it.
        mod.updateEntry(selectedIndex, draftText, draftKey);
        if (!draftText.trim().isEmpty()
                && draftKey != KeyHelper.KEY_NONE
                && !mod.isEnabled()) {
            mod.enable();
        }
        editingText = false;
        bindingKey  = false;
        selectedIndex = -1;
    }

    private void finishEventSave(AutoTextModule mod) {
        // Enables the module only when the message is switched on and not blank; it never disables
        // it.
        if (draftEnabled && !draftText.trim().isEmpty() && !mod.isEnabled()) mod.enable();
        editingText = false;
        selectedEvent = 0;
    }

    private static void drawRow(class_332 ctx, class_327 tr,
                                int px, int ey, String label, boolean hov,
                                int hlFg, int normalFg) {
        // The fill spans the same area isHov tests, so what lights up is what a click hits.
        if (hov) ctx.method_25294(px + 6, ey, px + WIDTH - 6, ey + ROW, 0x22FFFFFF);
        ctx.method_51439(tr, class_2561.method_43470(label), px + 10, ey + 6, hov ? hlFg : normalFg, false);
    }

    private static boolean isHov(double mx, double my, int px, int ey) {
        return inside(mx, my, px + 6, ey, WIDTH - 12, ROW);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Right and bottom edges are exclusive, so a point on the line between two rows hits only
        // the lower one.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static String truncate(String s, int max) {
        // Longer strings keep max - 2 characters plus "..", so the result is max long: max 5 turns
        // "abcdefgh" into "abc..".
        return s.length() <= max ? s : s.substring(0, Math.max(0, max - 2)) + "..";
    }
}
