/*
 * Draws and drives a fixed-width panel that saves, loads, renames and deletes named profiles
 * through a ConfigProfilesModule. Its state is a draft name typed into a text field, the selected
 * profile, a one-line status message and whether the field takes keystrokes. The selection picks
 * the layout. With none, the panel offers only a save-new row; with one, it offers load,
 * save-over, rename and delete rows. computeHeight, render and handleClick all walk the same row
 * sequence down from panelY + HEADER, so drawn rows and hit areas line up. Enter commits through
 * the same save and rename paths the rows use.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.ConfigProfilesModule;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

final class ConfigProfilesPanel {
    static final int WIDTH = 220;

    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    private static final int FIELD_HEIGHT = 22;
    /**
     * Cap on the draft length, enforced in handleChar; render truncates to one less, so a full
     * 32-character draft shows 29 characters plus "..".
     */
    private static final int MAX_NAME_LENGTH = 32;

    private String draftName = "";
    /**
     * Null means nothing is selected, which switches the panel to its new-profile layout.
     */
    private String selectedProfile;
    /**
     * Shown in place of the active-profile line whenever non-empty; selecting a profile or
     * clicking the field clears it.
     */
    private String status = "";
    private boolean editingName;

    void onOpen() {
        draftName = "";
        selectedProfile = null;
        status = "";
        editingName = false;
    }

    void onClose(ConfigProfilesModule module) {
        editingName = false;
    }

    /**
     * Copies the name into the draft so the field starts as a rename of it; a null name clears
     * both the selection and the draft.
     */
    void selectProfile(String profileName) {
        selectedProfile = profileName;
        draftName = profileName == null ? "" : profileName;
        status = "";
        editingName = false;
    }

    boolean isSelected(String profileName) {
        return profileName != null && profileName.equals(selectedProfile);
    }

    boolean isEditingText() {
        return editingName;
    }

    int computeHeight(ConfigProfilesModule module) {
        // Counts action rows plus the info row: 2 without a selection gives 30+22+36+8 = 96, and 5
        // with one gives 30+22+90+8 = 150.
        int actionRows = selectedProfile == null ? 2 : 5;
        return HEADER + FIELD_HEIGHT + ROW * actionRows + PAD;
    }

    void render(
            class_332 context,
            class_327 textRenderer,
            ConfigProfilesModule module,
            int panelX,
            int panelY,
            int panelHeight,
            int mouseX,
            int mouseY,
            int textActive,
            int textInactive,
            int separator,
            int accent
    ) {
        int y = panelY + HEADER;
        context.method_25294(panelX + PAD, y + 2, panelX + WIDTH - PAD, y + FIELD_HEIGHT - 2, 0xFF18181A);
        context.method_49601(panelX + PAD, y + 2, WIDTH - PAD * 2, FIELD_HEIGHT - 4, editingName ? accent : 0xFF2C2C30);

        String placeholder = selectedProfile == null ? "New profile name..." : "Rename profile...";
        // An empty, idle field shows the placeholder; otherwise the draft is shown truncated, with
        // a trailing underscore as a cursor while editing.
        String shown = draftName.isEmpty() && !editingName ? placeholder : truncate(draftName, MAX_NAME_LENGTH - 1) + (editingName ? "_" : "");
        context.method_51439(textRenderer, class_2561.method_43470(shown), panelX + PAD + 4, y + 7, editingName ? textActive : textInactive, false);
        y += FIELD_HEIGHT;

        if (selectedProfile == null) {
            drawRow(context, textRenderer, panelX, y, "Save new profile", rowHovered(mouseX, mouseY, panelX, y), accent, textInactive);
            y += ROW;
            drawInfo(context, textRenderer, module, panelX, y, textInactive);
            return;
        }

        drawRow(context, textRenderer, panelX, y, "Load " + truncate(selectedProfile, 22), rowHovered(mouseX, mouseY, panelX, y), textActive, textInactive);
        y += ROW;
        drawRow(context, textRenderer, panelX, y, "Save changes over profile", rowHovered(mouseX, mouseY, panelX, y), accent, textInactive);
        y += ROW;
        drawRow(context, textRenderer, panelX, y, "Rename profile", rowHovered(mouseX, mouseY, panelX, y), textActive, textInactive);
        y += ROW;
        drawRow(context, textRenderer, panelX, y, "Delete profile", rowHovered(mouseX, mouseY, panelX, y), 0xFFFF6B6B, textInactive);
        y += ROW;
        drawInfo(context, textRenderer, module, panelX, y, textInactive);
    }

    /**
     * Clicks with any button other than 0 only report whether they landed on the panel. Button 0
     * is tested against the field box, then against each row in the order render draws them,
     * stepping y by ROW, so the first match wins. Other clicks inside the panel are consumed with
     * no effect.
     */
    boolean handleClick(ConfigProfilesModule module, double mouseX, double mouseY, int button, int panelX, int panelY, int panelHeight) {
        if (button != 0) {
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }
        int y = panelY + HEADER;
        if (inside(mouseX, mouseY, panelX + PAD, y + 2, WIDTH - PAD * 2, FIELD_HEIGHT - 4)) {
            editingName = true;
            status = "";
            return true;
        }

        y += FIELD_HEIGHT;
        if (selectedProfile == null) {
            if (rowHovered(mouseX, mouseY, panelX, y)) {
                saveNew(module);
                return true;
            }
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }

        if (rowHovered(mouseX, mouseY, panelX, y)) {
            status = module.loadProfile(selectedProfile) ? "Loaded " + selectedProfile : "Load failed";
            return true;
        }
        y += ROW;
        if (rowHovered(mouseX, mouseY, panelX, y)) {
            status = module.saveProfile(selectedProfile) ? "Saved over " + selectedProfile : "Save failed";
            return true;
        }
        y += ROW;
        if (rowHovered(mouseX, mouseY, panelX, y)) {
            rename(module);
            return true;
        }
        y += ROW;
        if (rowHovered(mouseX, mouseY, panelX, y)) {
            // The name is copied before the selection is cleared so the status can still say which
            // profile was deleted.
            String deleting = selectedProfile;
            if (module.deleteProfile(deleting)) {
                selectedProfile = null;
                draftName = "";
                status = "Deleted " + deleting;
            } else {
                status = "Delete failed";
            }
            return true;
        }
        return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
    }

    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        return false;
    }

    /**
     * While editing, every key is consumed, even ones with no action, so none reach the rest of
     * the screen; Backspace on an empty draft does nothing.
     */
    boolean handleKey(int keyCode, ConfigProfilesModule module) {
        if (!editingName) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (selectedProfile == null) {
                saveNew(module);
            } else {
                rename(module);
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            editingName = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !draftName.isEmpty()) {
            draftName = draftName.substring(0, draftName.length() - 1);
            return true;
        }
        return true;
    }

    boolean handleChar(char chr) {
        if (!editingName) {
            return false;
        }
        // Only letters, digits, space, underscore and hyphen are accepted, and nothing past
        // MAX_NAME_LENGTH; rejected characters are still consumed.
        boolean allowed = Character.isLetterOrDigit(chr) || chr == ' ' || chr == '_' || chr == '-';
        if (allowed && draftName.length() < MAX_NAME_LENGTH) {
            draftName = draftName + chr;
        }
        return true;
    }

    private void saveNew(ConfigProfilesModule module) {
        // Surrounding spaces are trimmed, so a draft of only spaces gets a prompt instead of
        // reaching the module.
        String name = draftName.trim();
        if (name.isEmpty()) {
            status = "Enter a profile name";
            return;
        }
        // On success the draft is emptied and editing ends; on failure the draft is kept for
        // another try.
        if (module.saveProfile(name)) {
            draftName = "";
            editingName = false;
            status = "Saved " + name;
        } else {
            status = "Save failed";
        }
    }

    private void rename(ConfigProfilesModule module) {
        String newName = draftName.trim();
        if (newName.isEmpty()) {
            status = "Enter a new name";
            return;
        }
        String oldName = selectedProfile;
        // On success the selection follows the new name. Renaming to the same name still goes
        // through the module and is reported as unchanged.
        if (module.renameProfile(oldName, newName)) {
            selectedProfile = newName;
            draftName = newName;
            editingName = false;
            status = oldName.equals(newName) ? "Name unchanged" : "Renamed to " + newName;
        } else {
            status = "Rename failed";
        }
    }

    private void drawInfo(class_332 context, class_327 renderer, ConfigProfilesModule module, int panelX, int y, int color) {
        String active = module.getActiveProfile();
        // A non-empty status takes priority; otherwise an empty active-profile name reads as
        // unsaved.
        String info = status.isEmpty() ? (active.isEmpty() ? "Active: unsaved" : "Active: " + active) : status;
        context.method_51439(renderer, class_2561.method_43470(truncate(info, 31)), panelX + PAD + 2, y + 4, color, false);
    }

    private static void drawRow(class_332 context, class_327 renderer, int panelX, int y, String label, boolean hovered, int activeColor, int inactiveColor) {
        if (hovered) {
            context.method_25294(panelX + PAD - 2, y, panelX + WIDTH - PAD + 2, y + ROW, 0x22FFFFFF);
        }
        context.method_51439(renderer, class_2561.method_43470(label), panelX + PAD + 2, y + 4, hovered ? activeColor : inactiveColor, false);
    }

    private static boolean rowHovered(double mouseX, double mouseY, int panelX, int y) {
        // Row hit areas reach 2 pixels past the padding on each side, the same span drawRow
        // highlights: x from panelX + 6, width 208, height ROW.
        return inside(mouseX, mouseY, panelX + PAD - 2, y, WIDTH - (PAD - 2) * 2, ROW);
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds: the left and top edges count as inside, the right and bottom edges do
        // not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static String truncate(String value, int maximum) {
        // Over-long strings keep maximum - 2 characters plus "..", so the result is exactly
        // maximum long; truncate("abcdefghij", 5) gives "abc..".
        return value.length() <= maximum ? value : value.substring(0, Math.max(0, maximum - 2)) + "..";
    }
}
