/*
 * Drives a crosshair settings panel in three views. MAIN shows a preview, action rows, toggles and
 * sliders in a fixed-width side panel. EDIT turns the main window into a 15 by 15 paint grid with
 * a name field and Save button, while the side panel offers colour swatches. PICK lists saved
 * designs as clickable previews, each with a delete mark. The host calls render and
 * renderMainWindow for drawing and forwards clicks, drags, scrolls, keys and characters to the
 * handle methods, which recompute the same row positions the renderers use. View, draft grid, name
 * text, status, colour, scroll offset and drag state are shared between them, and saves and
 * deletes go through CustomCrosshairs before CrosshairModule is updated.
 */
package zenvera.x_x.gui;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.CustomCrosshairs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

/**
 * Crosshair panel: a side panel with a preview of the active design and its
 * settings, plus a pixel editor and a saved-design picker that take over the
 * main window.
 */
final class CrosshairPanel {
    /**
     * Side panel width. Row hover boxes span WIDTH - 12 starting at panelX + 6, and slider tracks
     * are WIDTH - 20 wide starting at panelX + 10.
     */
    static final int WIDTH = 200;
    // HUD window geometry when this panel is focused
    static final int EDIT_WINDOW_WIDTH = 280;
    static final int EDIT_WINDOW_HEIGHT = 340;
    /**
     * At a width of 250, pickColumns fits 3 cells: (230 + 6) / 62 = 3.
     */
    static final int PICK_WINDOW_WIDTH = 250;
    static final int PICK_WINDOW_HEIGHT = 210;

    /**
     * Pick cells are 56 by 54 with 6 pixels between them. The 36-pixel preview sits 4 pixels below
     * the cell top with 10 pixels on each side, leaving room for the label and the delete mark.
     */
    private static final int PICK_PREVIEW = 36;
    private static final int PICK_CELL_W = 56;
    private static final int PICK_CELL_H = 54;
    private static final int PICK_GAP = 6;

    /**
     * In MAIN the layout is 30 of header, 45 of preview, a 4-pixel gap and 16 for the design name,
     * so the first row starts at panelY + 95.
     */
    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    private static final int SLIDER_ROW = 22;
    private static final int FIELD_H = 22;
    private static final int PREVIEW = 45;    // shape preview box
    /**
     * The editor grid is GRID by GRID cells, each at most CELL_MAX pixels wide. handleChar
     * enforces MAX_NAME.
     */
    private static final int CELL_MAX = 16;
    private static final int GRID = 15;
    private static final int MAX_NAME = 24;
    private static final int LIST_ROW = 20;
    /**
     * Space at the top of the editor window for the title line; the grid never starts above
     * windowY + TOP_PAD.
     */
    private static final int TOP_PAD = 28;

    /**
     * Height of the editor's bottom band; the name field starts 8 pixels into it.
     */
    private static final int BOTTOM_BAR = 52;
    private static final int SURFACE = 0xFF18181A;
    private static final int GRID_LINE = 0xFF2A2A2E;

    /** Result of computing the editor grid layout for the current window size. */
    private record EditLayout(int gx, int gy, int cell, int gridPx, int fieldX,
                              int fieldY, int fieldW, int saveX, int saveW) { }

    // Palette for the side-panel swatch picker (8 columns)
    private static final int[] PALETTE = {
            0xFFFFFFFF, 0xFFFF5555, 0xFF55FF55, 0xFF55FFFF,
            0xFFFFFF55, 0xFFFF55FF, 0xFFAAAAAA, 0xFF000000
    };

    /**
     * In MAIN everything stays in the side panel. PICK and EDIT also draw into the main window, as
     * isOccupyingMainWindow reports.
     */
    private enum View { MAIN, PICK, EDIT }

    private View view = View.MAIN;

    /**
     * Name typed in the editor, passed through CustomCrosshairs.sanitizeId on save. It survives
     * view changes until onOpen or beginEdit replaces it.
     */
    private String draftName = "";
    private boolean editingName;
    /**
     * Last message shown by the editor views; when it is empty, nothing is drawn.
     */
    private String status = "";
    /**
     * Colour used for left-button painting. It starts equal to PALETTE[0], so one swatch is framed
     * from the start.
     */
    private int paintColor = 0xFFFFFFFF;
    /**
     * Grid being edited. It is set by beginEdit and cleared whenever the editor is left, and
     * paintAt ignores input while it is null.
     */
    private CustomCrosshairs.Design draft;
    /**
     * Pixel offset of the pick grid. renderPickList recomputes maxScrollY and the scroll handler
     * uses it as the bound.
     */
    private int scrollY;
    private int maxScrollY;
    /**
     * Ids shared by renderPickList and handlePickClick, so their cell indexes match. Only
     * refreshList replaces it.
     */
    private List<String> savedIds = List.of();
    // Which mouse button is currently painting (-1 = none, 0 = LMB, 1 = RMB).
    private int paintButton = -1;
    // Slider currently being dragged in the side panel.
    private enum DragSlider { NONE, THICKNESS, SIZE }
    /**
     * Set by a press on a slider row and read by render and handlePanelDrag. clearSizeDrag,
     * clearPaintDrag, onOpen and onClose clear it.
     */
    private DragSlider draggingSlider = DragSlider.NONE;

    /**
     * Resets every view and input field, so each opening starts on MAIN with no draft. It then
     * makes sure the design folder exists before listing it.
     */
    void onOpen() {
        view = View.MAIN;
        draftName = "";
        editingName = false;
        status = "";
        scrollY = 0;
        paintButton = -1;
        draggingSlider = DragSlider.NONE;
        paintColor = 0xFFFFFFFF;
        draft = null;
        CustomCrosshairs.ensureFolderExists();
        refreshList();
    }

    /**
     * Drops the draft and any drag but keeps draftName, status and scrollY, which onOpen clears on
     * the next opening. The module argument is not read.
     */
    void onClose(CrosshairModule module) {
        editingName = false;
        view = View.MAIN;
        draft = null;
        paintButton = -1;
        draggingSlider = DragSlider.NONE;
    }

    boolean isOccupyingMainWindow() {
        return view == View.PICK || view == View.EDIT;
    }

    boolean isEditView() {
        return view == View.EDIT;
    }

    boolean isEditingText() {
        return editingName;
    }

    int computeHeight(CrosshairModule module) {
        // 120 covers the 30 of header, the 16-pixel swatch row with its 8-pixel gap and two
        // 18-pixel action rows, which total 90, leaving 30 for the status line.
        if (view == View.EDIT) {
            // Compact side panel: swatches + label + buttons.
            return 120;
        }
        // In PICK the side panel shows only a Back row, so its height is 30 + 18 + 8 = 56.
        if (view == View.PICK) return HEADER + ROW + PAD;
        boolean custom = hasSelectedDesign(module);
        int sliders = 1 /* size always shown */ + (custom && module.isOutlineEnabled() ? 1 : 0);
        int rest = 6;
        // The six rows are Design, Draw crosshair, Select saved, Use vanilla, Center, and then
        // either Outline or NoAnimation. With a custom design and outline on: 30 + 45 + 18 + 108 +
        // 2 * 22 + 8 = 253; otherwise only the size slider counts, giving 231.
        return HEADER + PREVIEW + ROW + ROW * rest + sliders * SLIDER_ROW + PAD;
    }

    /**
     * Draws the side panel for the current view. In MAIN, y advances exactly as in handleClick,
     * thicknessSliderY and sizeSliderY, so a row added here must be added there too.
     */
    void render(class_332 context, class_327 tr, CrosshairModule module,
                int panelX, int panelY, int panelHeight,
                int mouseX, int mouseY,
                int textActive, int textInactive, int separator, int accent) {
        if (view == View.EDIT) {
            renderEditSide(context, tr, panelX, panelY, mouseX, mouseY, textActive, textInactive, accent);
            return;
        }
        if (view == View.PICK) {
            drawRow(context, tr, panelX, panelY + HEADER, "Back", hover(mouseX, mouseY, panelX, panelY + HEADER), textActive);
            return;
        }

        module.refreshDesignModes();

        int y = panelY + HEADER;
        // The preview is centred horizontally: with WIDTH 200 and PREVIEW 45 it starts at panelX +
        // 77.
        drawPreview(context, module.getActiveDesign(), panelX + (WIDTH - PREVIEW) / 2, y, PREVIEW);
        y += PREVIEW + 4;
        String designName = module.getDesignSetting().getMode();
        // The name line is centred by its measured width but never starts closer than PAD to the
        // panel edge. The Design row below cuts the same name to 14 characters.
        int nw = tr.method_1727(truncate(designName, 22));
        context.method_51439(tr, class_2561.method_43470(truncate(designName, 22)),
                panelX + Math.max(PAD, (WIDTH - nw) / 2), y, textInactive, false);
        y += 16;

        drawRow(context, tr, panelX, y, "Design: " + truncate(designName, 14), hover(mouseX, mouseY, panelX, y), textActive); y += ROW;
        drawRow(context, tr, panelX, y, "Draw crosshair", hover(mouseX, mouseY, panelX, y), textActive); y += ROW;
        drawRow(context, tr, panelX, y, "Select saved", hover(mouseX, mouseY, panelX, y), textActive); y += ROW;
        drawRow(context, tr, panelX, y, "Use vanilla", hover(mouseX, mouseY, panelX, y), textActive); y += ROW;
        drawToggle(context, tr, panelX, y, "Center", module.isCenterEnabled(), hover(mouseX, mouseY, panelX, y), textActive, textInactive); y += ROW;

        boolean custom = hasSelectedDesign(module);
        if (custom) {
            drawToggle(context, tr, panelX, y, "Outline", module.isOutlineEnabled(), hover(mouseX, mouseY, panelX, y), textActive, textInactive); y += ROW;
            if (module.isOutlineEnabled()) {
                // While a thickness drag is active, the value also follows the mouse here, before
                // the slider reads it, so the drawn fill matches the pointer.
                if (draggingSlider == DragSlider.THICKNESS) {
                    updateNumberFromMouse(module.getOutlineThicknessSetting(), mouseX, panelX + PAD + 2, WIDTH - 20);
                }
                // The fill is scaled to the 1 to 5 range passed here, so a value of 3 fills half
                // of the 180-pixel track.
                drawNumberSlider(context, tr, panelX + PAD + 2, y, WIDTH - 20,
                        "Thickness", String.valueOf(module.getOutlineThickness()), false,
                        module.getOutlineThickness(), 1, 5, "", accent, textInactive);
                y += SLIDER_ROW;
            }
        } else {
            // NoAnimation only appears when no saved design is selected. It takes the slot Outline
            // uses otherwise, so the size slider lands at the same height as when outline is off.
            drawToggle(context, tr, panelX, y, "NoAnimation", module.isNoAnimationEnabled(), hover(mouseX, mouseY, panelX, y), textActive, textInactive); y += ROW;
        }
        // Size always shown, applies to both vanilla and custom crosshairs.
        if (draggingSlider == DragSlider.SIZE) {
            updateNumberFromMouse(module.getSizeSetting(), mouseX, panelX + PAD + 2, WIDTH - 20);
        }
        drawNumberSlider(context, tr, panelX + PAD + 2, y, WIDTH - 20,
                "Size", String.valueOf(module.getSize()), false,
                module.getSize(), 1, 5, "", accent, textInactive);
    }

    /** Renders the big editor / picker into the focused HUD window body. */
    void renderMainWindow(class_332 context, class_327 tr, CrosshairModule module,
                          int windowX, int windowY, int windowWidth, int windowHeight,
                          int mouseX, int mouseY,
                          int textActive, int textInactive, int separator, int accent) {
        if (view == View.EDIT) {
            renderEditGrid(context, tr, windowX, windowY, windowWidth, windowHeight,
                    mouseX, mouseY, textActive, textInactive, accent);
            return;
        }
        // MAIN falls through both branches and leaves the window body untouched.
        if (view == View.PICK) {
            renderPickList(context, tr, module, windowX, windowY, windowWidth, windowHeight,
                    mouseX, mouseY, textActive, textInactive, accent);
        }
    }

    /**
     * Hit-tests the side panel with the same y progression render uses. A row action returns true.
     * Any other click inside the panel's bounds also returns true, so it is reported as taken.
     */
    boolean handleClick(CrosshairModule module, double mouseX, double mouseY, int button,
                        int panelX, int panelY, int panelHeight) {
        // Non-left clicks in PICK do nothing but are still swallowed inside the panel.
        if (button != 0 && view == View.PICK) {
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }
        if (view == View.EDIT) return handleEditSideClick(module, mouseX, mouseY, button, panelX, panelY, panelHeight);
        if (view == View.PICK) {
            // Back is the only row in PICK; it returns to MAIN without touching the selected
            // design.
            if (hover(mouseX, mouseY, panelX, panelY + HEADER)) { view = View.MAIN; return true; }
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }

        // First row y: 30 + 45 + 4 + 16 = panelY + 95, matching render.
        int y = panelY + HEADER + PREVIEW + 4 + 16;

        // Design row: LMB = next shape, RMB = previous shape.
        if (hover(mouseX, mouseY, panelX, y)) {
            if (button == 0) {
                module.cycleDesignNext();
            } else if (button == 1) {
                module.cycleDesignPrevious();
            }
            return true;
        }
        // Only the Design row reacts to the right button. From here on, any other button is
        // consumed if it lands inside the panel but triggers nothing.
        if (button != 0) return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        y += ROW;

        if (hover(mouseX, mouseY, panelX, y)) {
            beginEdit(module);
            return true;
        } y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            // The list is reloaded and the scroll reset before switching, so the picker starts
            // from the top with the current ids.
            refreshList();
            view = View.PICK;
            scrollY = 0;
            return true;
        } y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            // Clearing the selection changes hasSelectedDesign, so the next render swaps the
            // Outline rows for NoAnimation.
            module.clearSelectedDesign();
            status = "Using vanilla";
            return true;
        } y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            module.setCenterEnabled(!module.isCenterEnabled());
            return true;
        } y += ROW;

        boolean custom = hasSelectedDesign(module);
        if (custom) {
            if (hover(mouseX, mouseY, panelX, y)) { module.setOutlineEnabled(!module.isOutlineEnabled()); return true; }
            y += ROW;
            if (module.isOutlineEnabled()) {
                // The slider hit box runs from panelX + 6 and is 188 wide, a little wider than the
                // 180-pixel track starting at panelX + 10, so presses just past either end still
                // start a drag.
                if (inside(mouseX, mouseY, panelX + 6, y, WIDTH - 12, SLIDER_ROW)) {
                    draggingSlider = DragSlider.THICKNESS;
                    // The value is set on the press itself, so a single click jumps the setting to
                    // the pointer's step without any drag.
                    updateNumberFromMouse(module.getOutlineThicknessSetting(), mouseX, panelX + PAD + 2, WIDTH - 20);
                    return true;
                }
                y += SLIDER_ROW;
            }
        } else {
            if (hover(mouseX, mouseY, panelX, y)) { module.setNoAnimationEnabled(!module.isNoAnimationEnabled()); return true; }
            y += ROW;
        }
        // Size slider always after (vanilla & custom)
        if (inside(mouseX, mouseY, panelX + 6, y, WIDTH - 12, SLIDER_ROW)) {
            draggingSlider = DragSlider.SIZE;
            updateNumberFromMouse(module.getSizeSetting(), mouseX, panelX + PAD + 2, WIDTH - 20);
            return true;
        }

        return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
    }

    /**
     * Continues a slider drag started in handleClick. Only left-button drags in MAIN count. The
     * setting that changes follows draggingSlider, not the pointer's current row, so the pointer
     * may leave the slider while dragging.
     */
    boolean handlePanelDrag(CrosshairModule module, double mouseX, double mouseY, int button,
                            int panelX, int panelY) {
        if (draggingSlider == DragSlider.NONE || button != 0 || view != View.MAIN) return false;
        if (draggingSlider == DragSlider.THICKNESS) {
            updateNumberFromMouse(module.getOutlineThicknessSetting(), mouseX, panelX + PAD + 2, WIDTH - 20);
        } else {
            updateNumberFromMouse(module.getSizeSetting(), mouseX, panelX + PAD + 2, WIDTH - 20);
        }
        return true;
    }

    /**
     * Ends a slider drag without touching paintButton; clearPaintDrag ends both.
     */
    void clearSizeDrag() {
        draggingSlider = DragSlider.NONE;
    }

    /** Click inside the focused main window (editor grid, picker, etc.). */
    boolean handleMainWindowClick(CrosshairModule module, double mouseX, double mouseY, int button,
                                  int windowX, int windowY, int windowWidth, int windowHeight) {
        // In EDIT a left click first tries the name field and Save button. Only if neither was hit
        // does the click paint or erase.
        if (view == View.EDIT) {
            if (handleEditMainClick(module, mouseX, mouseY, button, windowX, windowY, windowWidth, windowHeight)) {
                return true;
            }
            // Buttons other than left and right are swallowed in EDIT rather than passed on.
            if (button != 0 && button != 1) return true;
            paintButton = button;
            // The right button erases by writing 0; the left button paints with paintColor.
            return paintAt(mouseX, mouseY, windowX, windowY, windowWidth, windowHeight, button == 1);
        }
        // In PICK only left clicks act; other clicks return false and are left to the caller.
        if (view == View.PICK && button == 0) {
            return handlePickClick(module, mouseX, mouseY, windowX, windowY, windowWidth, windowHeight);
        }
        return false;
    }

    /** Drag-paints in the editor while LMB or RMB is held on the grid. */
    boolean handleMainWindowDrag(double mouseX, double mouseY, int button,
                                 int windowX, int windowY, int windowWidth, int windowHeight) {
        // Each drag event paints only the cell under the current position, so a fast move can skip
        // cells between two events. The button comes from the event, not from paintButton.
        if (view != View.EDIT || draft == null) return false;
        if (button != 0 && button != 1) return false;
        return paintAt(mouseX, mouseY, windowX, windowY, windowWidth, windowHeight, button == 1);
    }

    void clearPaintDrag() {
        paintButton = -1;
        draggingSlider = DragSlider.NONE;
    }

    /**
     * Each scroll unit moves the pick grid 20 pixels; a positive amount lowers scrollY, moving
     * toward the top. The bound is the maxScrollY from the last renderPickList.
     */
    boolean handleMainWindowScroll(double mouseX, double mouseY, double amount,
                                   int windowX, int windowY, int windowWidth, int windowHeight) {
        if (view != View.PICK) return false;
        if (!inside(mouseX, mouseY, windowX, windowY, windowWidth, windowHeight)) return false;
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 20), 0, maxScrollY);
        return true;
    }

    /**
     * Scrolling over a slider in MAIN moves that setting one step per unit through the module's
     * setter. Thickness is tested first because its row exists only with a custom design and
     * outline on; the size row comes from sizeSliderY, which follows render's rules.
     */
    boolean handleScroll(CrosshairModule module, double mouseX, double mouseY, double amount,
                         int panelX, int panelY, int panelHeight) {
        if (view != View.MAIN) return false;
        if (!inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) return false;
        if (hasSelectedDesign(module) && module.isOutlineEnabled()
                && inside(mouseX, mouseY, panelX + 6, thicknessSliderY(panelY), WIDTH - 12, SLIDER_ROW)) {
            NumberSetting setting = module.getOutlineThicknessSetting();
            // Nothing is bounded here; the raw sum goes straight to the module.
            module.setOutlineThickness(setting.getValue() + amount * setting.getStep());
            return true;
        }
        int sy = sizeSliderY(panelY, module);
        if (inside(mouseX, mouseY, panelX + 6, sy, WIDTH - 12, SLIDER_ROW)) {
            NumberSetting setting = module.getSizeSetting();
            module.setSize(setting.getValue() + amount * setting.getStep());
            return true;
        }
        return false;
    }

    /**
     * When no name is being edited, Escape leaves PICK or EDIT for MAIN and discards the draft.
     * While the name is being edited, every key is consumed: Enter or Escape only stops editing
     * and keeps the editor open, and Backspace drops the last character, doing nothing on an empty
     * name.
     */
    boolean handleKey(int keyCode, CrosshairModule module) {
        if (!editingName) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE && view != View.MAIN) {
                view = View.MAIN;
                draft = null;
                return true;
            }
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            editingName = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !draftName.isEmpty()) {
            draftName = draftName.substring(0, draftName.length() - 1);
        }
        return true;
    }

    boolean handleChar(char chr) {
        if (!editingName) return false;
        // Characters below 32 are control codes and are skipped. Past MAX_NAME, 24, further typing
        // is ignored but still consumed.
        if (chr >= 32 && draftName.length() < MAX_NAME) draftName += chr;
        return true;
    }

    /**
     * Starts the editor from current.copy() when a design is active, with the name field preset to
     * the selected id. Otherwise it starts from a blank grid with an empty name.
     */
    private void beginEdit(CrosshairModule module) {
        CustomCrosshairs.Design current = module.getActiveDesign();
        if (current != null) {
            draft = current.copy();
            draftName = module.getSelectedDesignId();
        } else {
            draft = CustomCrosshairs.blank("");
            draftName = "";
        }
        editingName = false;
        status = "";
        view = View.EDIT;
    }

    // ===== Side-panel toolbox handlers (compact 200px panel) =====

    // Color swatches row, then action rows.
    private static final int SW = 16;     // swatch size
    /**
     * With 8 swatches of 16 and gaps of 4, the row is 156 pixels wide, starting at panelX + 22.
     * handleEditSideClick and renderEditSide both derive it this way and must agree.
     */
    private static final int SW_GAP = 4;

    /**
     * Hit-tests the EDIT side panel in drawing order: swatches, then Clear grid, then Back. Only
     * the left button acts; other buttons are swallowed inside the panel.
     */
    private boolean handleEditSideClick(CrosshairModule module, double mouseX, double mouseY,
                                        int button, int panelX, int panelY, int panelHeight) {
        if (button != 0) return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);

        int y = panelY + HEADER;
        int total = PALETTE.length * SW + (PALETTE.length - 1) * SW_GAP;
        int startX = panelX + (WIDTH - total) / 2;
        for (int i = 0; i < PALETTE.length; i++) {
            int sx = startX + i * (SW + SW_GAP);
            // Swatch i starts at startX + 20 * i; for example, i = 2 starts at panelX + 62.
            if (inside(mouseX, mouseY, sx, y, SW, SW)) { paintColor = PALETTE[i]; return true; }
        }
        y += SW + 8;

        if (hover(mouseX, mouseY, panelX, y)) {
            // Clearing replaces the draft with a new blank one named from the current text; the
            // old strokes are gone.
            draft = CustomCrosshairs.blank(draftName);
            status = "Cleared";
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            // Back discards unsaved strokes without any confirmation.
            view = View.MAIN;
            draft = null;
            editingName = false;
            return true;
        }
        return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
    }

    /**
     * Handles the bottom-band controls; returning false tells the caller to treat the click as
     * paint. Any left click outside both controls also stops name editing, so clicking the grid
     * ends typing before painting.
     */
    private boolean handleEditMainClick(CrosshairModule module, double mouseX, double mouseY,
                                        int button, int windowX, int windowY,
                                        int windowWidth, int windowHeight) {
        if (button != 0) return false;
        EditLayout layout = editLayout(windowX, windowY, windowWidth, windowHeight);

        if (inside(mouseX, mouseY, layout.fieldX(), layout.fieldY(), layout.fieldW(), FIELD_H)) {
            editingName = true;
            return true;
        }
        if (inside(mouseX, mouseY, layout.saveX(), layout.fieldY(), layout.saveW(), FIELD_H)) {
            saveDraft(module);
            return true;
        }
        editingName = false;
        return false;
    }

    /**
     * Checks, in order, for a draft, at least one painted cell, and a name that sanitizes to a
     * non-empty id. An empty id also reopens name editing so the user can type at once. If the
     * save call fails, the editor stays open with the draft intact.
     */
    private void saveDraft(CrosshairModule module) {
        if (draft == null) { status = "Nothing to save"; return; }
        if (draft.isEmpty()) { status = "Draw something first"; return; }
        String id = CustomCrosshairs.sanitizeId(draftName);
        if (id.isEmpty()) { status = "Enter a name"; editingName = true; return; }
        if (CustomCrosshairs.save(id, draft)) {
            // On success the modes are refreshed, the new id is selected, the design cache is
            // invalidated and the local list is reloaded, so MAIN and PICK show the saved design.
            module.refreshDesignModes();
            module.setSelectedDesignId(id);
            module.invalidateDesignCache();
            refreshList();
            status = "Saved " + id;
            // Leave the editor once saved.
            view = View.MAIN;
            draft = null;
            editingName = false;
        } else {
            status = "Save failed";
        }
    }

    /**
     * Maps the pointer to a grid cell with the same layout the renderer uses: with gx = 20 and
     * cell = 16, x = 50 gives floor(30 / 16) = 1. Pointers outside the grid still return true, so
     * the event counts as handled; only a missing draft returns false.
     */
    private boolean paintAt(double mouseX, double mouseY, int windowX, int windowY,
                            int windowWidth, int windowHeight, boolean erase) {
        if (draft == null) return false;
        EditLayout lay = editLayout(windowX, windowY, windowWidth, windowHeight);
        // Reserve a strip above the name field for status text; ignore mouse
        // events there so hovering near the field doesn't paint on the grid.
        if (mouseY >= lay.fieldY() - 4) return true;
        // Math.floor, rather than an int cast, keeps points just left of or above the grid
        // negative, so they are rejected instead of landing in cell 0.
        int cellX = (int) Math.floor((mouseX - lay.gx()) / lay.cell());
        int cellY = (int) Math.floor((mouseY - lay.gy()) / lay.cell());
        if (cellX < 0 || cellY < 0 || cellX >= GRID || cellY >= GRID) return true;
        draft.set(cellX, cellY, erase ? 0 : paintColor);
        return true;
    }

    /**
     * Computes the editor's grid + bottom-bar layout for the given window size.
     * The grid picks the largest cell size that fits both width and height so
     * the squares stay square at any window aspect ratio. Below the grid sit
     * a status line, a single long name field and a save button.
     */
    private static EditLayout editLayout(int windowX, int windowY, int windowWidth, int windowHeight) {
        // For a 280 by 340 window at the origin, the name field sits at (10, 296) and is 180 wide,
        // and Save starts at 196 and is 70 wide.
        int fieldX = windowX + 10;
        int fieldY = windowY + windowHeight - BOTTOM_BAR + 8;
        int fieldW = Math.max(80, windowWidth - 100);
        int saveX = fieldX + fieldW + 6;
        int saveW = 70;

        // Grid space is the width less 24, and the height from TOP_PAD down to 8 above the field;
        // for that window it is 256 by 260.
        int availW = Math.max(GRID, windowWidth - 10 - 14);
        int availH = Math.max(GRID, fieldY - 8 - (windowY + TOP_PAD));
        // The cell is the smaller per-axis fit, capped at CELL_MAX and at least 1: min(256 / 15,
        // 260 / 15) = 17, capped to 16, so the grid is 240 pixels.
        int cell = Math.max(1, Math.min(CELL_MAX, Math.min(availW / GRID, availH / GRID)));

        int gridPx = GRID * cell;
        int gx = windowX + (windowWidth - gridPx) / 2;
        // The grid is centred in the free band: gx = (280 - 240) / 2 = 20, and gy = 28 + (260 -
        // 240) / 2 = 38.
        int gy = windowY + TOP_PAD + Math.max(0, (availH - gridPx) / 2);
        return new EditLayout(gx, gy, cell, gridPx, fieldX, fieldY, fieldW, saveX, saveW);
    }

    /**
     * Draws the swatches, the Clear grid and Back rows, and the status at the same positions
     * handleEditSideClick tests.
     */
    private void renderEditSide(class_332 context, class_327 tr,
                                int panelX, int panelY, int mouseX, int mouseY,
                                int textActive, int textInactive, int accent) {
        int y = panelY + HEADER;

        // Color swatches row, centered.
        int total = PALETTE.length * SW + (PALETTE.length - 1) * SW_GAP;
        int startX = panelX + (WIDTH - total) / 2;
        for (int i = 0; i < PALETTE.length; i++) {
            int sx = startX + i * (SW + SW_GAP);
            // The top (alpha) byte is forced to all ones on each swatch, and the one equal to
            // paintColor gets a frame one pixel outside it.
            context.method_25294(sx, y, sx + SW, y + SW, PALETTE[i] | 0xFF000000);
            if (PALETTE[i] == paintColor) {
                context.method_49601(sx - 1, y - 1, SW + 2, SW + 2, accent);
            }
        }
        y += SW + 8;

        drawRow(context, tr, panelX, y, "Clear grid", hover(mouseX, mouseY, panelX, y), textActive); y += ROW;
        drawRow(context, tr, panelX, y, "Back",       hover(mouseX, mouseY, panelX, y), textActive); y += ROW;

        // The status is cut to 26 characters: 25 plus an ellipsis when longer.
        if (!status.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470(truncate(status, 26)), panelX + PAD + 2, y + 2,
                    textInactive, false);
        }
    }

    /**
     * Draws the title, the draft grid, the centre guides and the bottom band from the same
     * editLayout that paintAt and handleEditMainClick use, so hit-testing matches the drawing at
     * any window size.
     */
    private void renderEditGrid(class_332 context, class_327 tr,
                                int windowX, int windowY, int windowWidth, int windowHeight,
                                int mouseX, int mouseY,
                                int textActive, int textInactive, int accent) {
        EditLayout lay = editLayout(windowX, windowY, windowWidth, windowHeight);
        int gx = lay.gx();
        int gy = lay.gy();

        context.method_51439(tr, class_2561.method_43470("Draw"), windowX + 10, windowY + PAD, accent, false);
        context.method_51439(tr, class_2561.method_43470("LMB paint · RMB erase"), windowX + 48, windowY + PAD, textInactive, false);

        if (draft != null) {
            int cell = lay.cell();
            int gridPx = lay.gridPx();

            context.method_25294(gx - 2, gy - 2, gx + gridPx + 2, gy + gridPx + 2, SURFACE);

            // mid is 7 for a 15-cell grid, so cell (7, 7) is the centre, and its empty shade
            // differs from the other empty cells.
            int mid = GRID / 2;
            for (int y = 0; y < GRID; y++) {
                for (int x = 0; x < GRID; x++) {
                    int px = gx + x * cell;
                    int py = gy + y * cell;
                    // A stored 0 counts as empty and shows the background shade; any other value
                    // is drawn as given.
                    int argb = draft.get(x, y);
                    int empty = (x == mid && y == mid) ? 0xFF1A1520 : 0xFF101014;
                    context.method_25294(px, py, px + cell, py + cell, argb == 0 ? empty : argb);
                    // The last pixel column and row of each cell are overdrawn with GRID_LINE,
                    // giving one-pixel lines between cells.
                    context.method_25294(px + cell - 1, py, px + cell, py + cell, GRID_LINE);
                    context.method_25294(px, py + cell - 1, px + cell, py + cell, GRID_LINE);
                }
            }
            // The guides pass through the middle of the centre cell: with gx = 20 and cell = 16,
            // axisX = 20 + 112 + 8 = 140.
            int axisX = gx + mid * cell + cell / 2;
            int axisY = gy + mid * cell + cell / 2;
            context.method_25294(axisX, gy, axisX + 1, gy + gridPx, 0x66F0A7B8);
            context.method_25294(gx, axisY, gx + gridPx, axisY + 1, 0x66F0A7B8);
        }

        // Bottom band with the name field and Save button.
        context.method_25294(windowX + 4, lay.fieldY() - 6, windowX + windowWidth - 4,
                windowY + windowHeight - 4, 0xFF121214);

        context.method_25294(lay.fieldX(), lay.fieldY(), lay.fieldX() + lay.fieldW(),
                lay.fieldY() + FIELD_H, SURFACE);
        context.method_49601(lay.fieldX(), lay.fieldY(), lay.fieldW(), FIELD_H,
                editingName ? accent : 0xFF2C2C30);
        // The placeholder shows only when the name is empty and not being edited. While editing, a
        // trailing underscore marks the caret, and long names are cut to 28 characters.
        String shown = draftName.isEmpty() && !editingName ? "Name your crosshair..."
                : truncate(draftName, 28) + (editingName ? "_" : "");
        context.method_51439(tr, class_2561.method_43470(shown), lay.fieldX() + 6, lay.fieldY() + 7,
                editingName ? textActive : textInactive, false);

        // The Save hover test uses the same box as the click test in handleEditMainClick.
        boolean saveHover = inside(mouseX, mouseY, lay.saveX(), lay.fieldY(), lay.saveW(), FIELD_H);
        context.method_25294(lay.saveX(), lay.fieldY(), lay.saveX() + lay.saveW(), lay.fieldY() + FIELD_H,
                saveHover ? 0xFF3A2A30 : 0xFF28282C);
        context.method_49601(lay.saveX(), lay.fieldY(), lay.saveW(), FIELD_H, accent);
        int saveLabelW = tr.method_1727("Save");
        context.method_51439(tr, class_2561.method_43470("Save"),
                lay.saveX() + (lay.saveW() - saveLabelW) / 2, lay.fieldY() + 7, accent, false);

        // The status is drawn 14 pixels above the name field and cut to 36 characters.
        if (!status.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470(truncate(status, 36)),
                    windowX + 10, lay.fieldY() - 14, textInactive, false);
        }
    }

    /**
     * Lays saved ids out left to right in pickColumns columns, offset by scrollY, and recomputes
     * maxScrollY from the row count. Each visible cell loads its design from CustomCrosshairs
     * while drawing.
     */
    private void renderPickList(class_332 context, class_327 tr,
                                CrosshairModule module,
                                int windowX, int windowY, int windowWidth, int windowHeight,
                                int mouseX, int mouseY,
                                int textActive, int textInactive, int accent) {
        context.method_51439(tr, class_2561.method_43470("Choose crosshair"), windowX + 10, windowY + 10, accent, false);
        context.method_51439(tr,
                class_2561.method_43470(savedIds.isEmpty() ? "No saved designs yet" : "Click a preview to use it"),
                windowX + 10, windowY + 24, textInactive, false);

        int gridTop = windowY + 42;
        int gridBottom = windowY + windowHeight - 8;
        int cols = pickColumns(windowWidth);
        int rows = (savedIds.isEmpty() ? 0 : (savedIds.size() + cols - 1) / cols);
        int content = rows * (PICK_CELL_H + PICK_GAP);
        int viewH = Math.max(1, gridBottom - gridTop);
        // For example, 7 ids in 3 columns make 3 rows of 60 pixels. A 210-high window gives a
        // 160-pixel view, so maxScrollY = 20.
        maxScrollY = Math.max(0, content - viewH);
        String selectedId = module.getSelectedDesignId();

        // Paired with the call after the loop; all cells are drawn between the two calls.
        context.method_44379(windowX + 6, gridTop, windowX + windowWidth - 6, gridBottom);
        for (int i = 0; i < savedIds.size(); i++) {
            String id = savedIds.get(i);
            int col = i % cols;
            int row = i / cols;
            int cellX = windowX + 10 + col * (PICK_CELL_W + PICK_GAP);
            int cellY = gridTop - scrollY + row * (PICK_CELL_H + PICK_GAP);
            // Cells wholly above or below the band are skipped, but a partly visible cell is still
            // drawn.
            if (cellY + PICK_CELL_H < gridTop || cellY > gridBottom) continue;

            boolean selected = id.equals(selectedId);
            // Hover also requires the pointer to be inside the band, so the part of a cell
            // scrolled out of view doesn't highlight.
            boolean hovered = inside(mouseX, mouseY, cellX, cellY, PICK_CELL_W, PICK_CELL_H)
                    && mouseY >= gridTop && mouseY < gridBottom;

            context.method_25294(cellX, cellY, cellX + PICK_CELL_W, cellY + PICK_CELL_H, SURFACE);
            context.method_49601(cellX, cellY, PICK_CELL_W, PICK_CELL_H,
                    selected ? accent : hovered ? 0xFF5A5A62 : GRID_LINE);

            CustomCrosshairs.Design design = CustomCrosshairs.load(id);
            int previewX = cellX + (PICK_CELL_W - PICK_PREVIEW) / 2;
            int previewY = cellY + 4;
            drawPreview(context, design, previewX, previewY, PICK_PREVIEW);

            String label = truncate(id, 8);
            int lw = tr.method_1727(label);
            context.method_51439(tr, class_2561.method_43470(label),
                    cellX + (PICK_CELL_W - lw) / 2,
                    cellY + PICK_PREVIEW + 8,
                    hovered || selected ? textActive : textInactive, false);

            // The delete mark's box is 10 by 10, placed 44 pixels right and 2 down from the cell
            // corner; handlePickClick tests the same box.
            boolean delHover = inside(mouseX, mouseY, cellX + PICK_CELL_W - 12, cellY + 2, 10, 10);
            context.method_51439(tr, class_2561.method_43470("\u00D7"), cellX + PICK_CELL_W - 10, cellY + 2,
                    delHover ? 0xFFFF6B6B : 0x88FF6B6B, false);
        }
        context.method_44380();
    }

    /**
     * Recomputes cell positions as renderPickList does and returns true for every left click in
     * the main window, whether or not it hits a cell.
     */
    private boolean handlePickClick(CrosshairModule module, double mouseX, double mouseY,
                                    int windowX, int windowY, int windowWidth, int windowHeight) {
        int gridTop = windowY + 42;
        int gridBottom = windowY + windowHeight - 8;
        // Clicks above or below the scrolling band are ignored, so cells scrolled out of view
        // can't be hit.
        if (mouseY < gridTop || mouseY >= gridBottom) return true;
        int cols = pickColumns(windowWidth);
        for (int i = 0; i < savedIds.size(); i++) {
            int col = i % cols;
            int row = i / cols;
            int cellX = windowX + 10 + col * (PICK_CELL_W + PICK_GAP);
            int cellY = gridTop - scrollY + row * (PICK_CELL_H + PICK_GAP);
            if (!inside(mouseX, mouseY, cellX, cellY, PICK_CELL_W, PICK_CELL_H)) continue;
            String id = savedIds.get(i);
            // The delete box lies inside the cell, so it is tested before selection. Deleting the
            // selected design also clears the selection.
            if (inside(mouseX, mouseY, cellX + PICK_CELL_W - 12, cellY + 2, 10, 10)) {
                CustomCrosshairs.delete(id);
                if (id.equals(module.getSelectedDesignId())) module.clearSelectedDesign();
                module.invalidateDesignCache();
                refreshList();
                return true;
            }
            // Picking a design selects it and returns to MAIN at once.
            module.setSelectedDesignId(id);
            view = View.MAIN;
            return true;
        }
        return true;
    }

    /**
     * n cells need n * 62 - 6 pixels, so the column count is (inner + 6) / 62 within the width
     * less a 20-pixel margin. A window of 250 gives 3 columns, and narrow windows still get 1.
     */
    private static int pickColumns(int windowWidth) {
        int inner = Math.max(PICK_CELL_W, windowWidth - 20);
        return Math.max(1, (inner + PICK_GAP) / (PICK_CELL_W + PICK_GAP));
    }

    /**
     * Draws a design scaled to a whole-number cell size and centred in a square box; a null or
     * empty design gets a small plus instead. A design of size 15 in the 45 box gets cells of 3
     * with no margin; in the 36 pick preview it gets cells of 2 with 3 pixels on each side.
     */
    private void drawPreview(class_332 context, CustomCrosshairs.Design design, int x, int y, int box) {
        context.method_25294(x, y, x + box, y + box, SURFACE);
        context.method_49601(x, y, box, box, GRID_LINE);
        if (design == null || design.isEmpty()) {
            int cx = x + box / 2;
            int cy = y + box / 2;
            context.method_25294(cx - 4, cy, cx + 5, cy + 1, 0x88FFFFFF);
            context.method_25294(cx, cy - 4, cx + 1, cy + 5, 0x88FFFFFF);
            return;
        }
        int size = design.size();
        int cell = Math.max(1, box / size);
        int ox = x + (box - cell * size) / 2;
        int oy = y + (box - cell * size) / 2;
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                int argb = design.get(px, py);
                // Zero cells are skipped, leaving the box background visible.
                if (argb == 0) continue;
                context.method_25294(ox + px * cell, oy + py * cell,
                        ox + px * cell + cell, oy + py * cell + cell, argb);
            }
        }
    }

    private void refreshList() {
        // Copies the ids into a new list, so the indexes used by the pick renderer and click
        // handler stay fixed until the next refresh.
        savedIds = new ArrayList<>(CustomCrosshairs.listIds());
    }

    /**
     * A selection counts only if its id is non-empty and its design loads. The design is loaded on
     * every call, and render, handleClick and handleScroll all call this.
     */
    private static boolean hasSelectedDesign(CrosshairModule module) {
        return !module.getSelectedDesignId().isEmpty()
                && CustomCrosshairs.load(module.getSelectedDesignId()) != null;
    }

    private static void drawRow(class_332 context, class_327 tr, int panelX, int y,
                                String label, boolean hovered, int color) {
        // The label is 10 pixels in and 4 down. The hover tint covers the box hover tests, one
        // pixel shorter at the top and bottom.
        context.method_51439(tr, class_2561.method_43470(label), panelX + PAD + 2, y + 4, color, false);
        if (hovered) context.method_25294(panelX + 6, y + 1, panelX + WIDTH - 6, y + ROW - 1, 0x14FFFFFF);
    }

    private static void drawToggle(class_332 context, class_327 tr, int panelX, int y,
                                   String label, boolean on, boolean hovered, int textActive, int textInactive) {
        int boxX = panelX + PAD + 2;
        int boxY = y + 4;
        // The on state is shown by the 8-pixel box's fill colour; the label starts 14 pixels after
        // the box.
        context.method_25294(boxX, boxY, boxX + 8, boxY + 8, on ? 0xFFF0A7B8 : 0xFF2C2C30);
        context.method_49601(boxX, boxY, 8, 8, 0xFF3A3A40);
        context.method_51439(tr, class_2561.method_43470(label), panelX + PAD + 2 + 14, y + 4,
                hovered ? textActive : textInactive, false);
        if (hovered) context.method_25294(panelX + 6, y + 1, panelX + WIDTH - 6, y + ROW - 1, 0x14FFFFFF);
    }

    // Y of the thickness row in the current outline layout.
    private static int thicknessSliderY(int panelY) {
        // The first row starts at panelY + 95; after six rows (Design, Draw crosshair, Select
        // saved, Use vanilla, Center and Outline) comes panelY + 203.
        return panelY + HEADER + PREVIEW + 4 + 16 + ROW * 6;
    }

    // Y of the size row, after the outline rows (custom) or the NoAnimation row (vanilla).
    private static int sizeSliderY(int panelY, CrosshairModule module) {
        // The five fixed rows end at panelY + 185, then the sixth row follows. Size lands at
        // panelY + 225 for a custom design with outline on, and at panelY + 203 otherwise.
        int y = panelY + HEADER + PREVIEW + 4 + 16 + ROW * 5;
        if (hasSelectedDesign(module)) {
            y += ROW; // outline
            if (module.isOutlineEnabled()) y += SLIDER_ROW;
        } else {
            y += ROW; // NoAnimation row
        }
        return y;
    }

    private static void drawNumberSlider(class_332 context, class_327 tr, int trackX, int y,
                                         int trackW, String label, String displayValue, boolean editing,
                                         int trackValue, int min, int max, String suffix, int accent, int textColor) {
        context.method_25294(trackX, y + 13, trackX + trackW, y + 15, GRID_LINE);
        // The range is at least 1, so min equal to max never divides by zero. With 1 and 5, a
        // value of 3 gives pct 0.5 and fills 90 of 180 pixels.
        double range = Math.max(1, max - min);
        double pct = class_3532.method_15350((trackValue - min) / range, 0.0, 1.0);
        int fillWidth = (int) (trackW * pct);
        context.method_25294(trackX, y + 13, trackX + fillWidth, y + 15, accent);
        String shown = label + ": " + displayValue + suffix + (editing ? "_" : "");
        context.method_51439(tr, class_2561.method_43470(shown), trackX, y + 2, textColor, false);
    }

    /**
     * Snaps the pointer's share of the track to a whole number of steps above the setting's own
     * min. With min 1, max 5 and step 1 there are 4 steps; a pointer 100 pixels into a 180 track
     * gives round(0.556 * 4) = 2, so the value is 3. The config is marked dirty on every call,
     * including each drag event.
     */
    private static void updateNumberFromMouse(NumberSetting setting, double mouseX, int trackX, int trackW) {
        double clamped = class_3532.method_15350(mouseX - trackX, 0.0, trackW);
        // A zero-width track yields 0 instead of dividing by zero.
        double pct = trackW <= 0 ? 0 : clamped / trackW;
        double step = setting.getStep();
        double min = setting.getMin();
        double max = setting.getMax();
        // There is at least one step, so a min equal to max, or a step larger than the range,
        // still gives a usable index.
        int totalSteps = Math.max(1, (int) Math.round((max - min) / step));
        int stepIndex = class_3532.method_15340((int) Math.round(pct * totalSteps), 0, totalSteps);
        setting.setValue(min + stepIndex * step);
        ConfigManager.markDirty();
    }

    private static boolean hover(double mx, double my, int panelX, int y) {
        // The row box is 188 wide starting at panelX + 6, and one ROW tall.
        return inside(mx, my, panelX + 6, y, WIDTH - 12, ROW);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Both edges count, so a box of width w matches w + 1 pixel columns and adjacent rows
        // share their border line. Where they overlap, whichever check comes first wins.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /**
     * Cuts to max - 1 characters plus an ellipsis, so the result is exactly max long: "crosshair1"
     * with 8 becomes "crossha…". Null gives an empty string, and max must be at least 1.
     */
    private static String truncate(String value, int max) {
        if (value == null) return "";
        return value.length() <= max ? value : value.substring(0, max - 1) + "\u2026";
    }
}
