/*
 * Shows the selected cape in a fixed-width side panel and lets the user pick another from a
 * searchable, scrolling list. The class has two views: MAIN draws a preview, the cape name and two
 * action rows in the panel, and PICK collapses the panel and draws the list in the main window
 * through renderMainWindow. Clicking "Select cape" switches to PICK, and clicking a list row sets
 * the module's cape and switches back. The search text, scroll position and filtered id list are
 * shared between the render, click, scroll and key handlers. The scroll limit is only computed
 * while rendering the main window.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.CapesModule;
import zenvera.x_x.util.CustomCapes;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

final class CapesPanel {
    /**
     * Package-visible. The hover band and handleClick's bounds test both use this width, with rows
     * inset 6px on each side.
     */
    static final int WIDTH = 200;

    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;

    private static final int PREVIEW_W = 36;
    private static final int PREVIEW_H = 58;
    private static final int NAME_H = 14;

    private static final int MAIN_SEARCH_H = 18;
    /**
     * The search box sits at HEADER + 16 = 46 and is 18 tall, so it ends at 64. That leaves a 4px
     * gap before the list starts at 68.
     */
    private static final int MAIN_TOP = 68;
    /**
     * Each list entry advances LIST_ROW_H + LIST_GAP = 44px. A 32px preview inset by 4 leaves 4px
     * below it inside the 40px row.
     */
    private static final int LIST_ROW_H = 40;
    private static final int LIST_PREVIEW_W = 20;
    private static final int LIST_PREVIEW_H = 32;
    private static final int LIST_GAP = 4;

    private static final int SURFACE = 0xFF18181A;
    private static final int SURFACE_ELEVATED = 0xFF28282C;

    /**
     * PICK is the view in which isOccupyingMainWindow returns true and computeHeight shrinks the
     * panel to its header.
     */
    private enum View { MAIN, PICK }

    private View view = View.MAIN;
    private int scrollY;
    /**
     * Written only by renderMainWindow, so scrolling uses the limit from the last drawn frame.
     * Before any frame it is 0, and scrolling has no effect.
     */
    private int maxScrollY;
    private String searchQuery = "";
    private boolean editingSearch;
    /**
     * Sorted, filtered snapshot rebuilt by refreshFilteredCapes. Drawing and clicking walk this
     * same list, so on-screen row positions and hit rows line up.
     */
    private List<String> filteredCapeIds = List.of();

    /**
     * Resets to MAIN with an empty query and calls CustomCapes.ensureFolderExists before the id
     * list is rebuilt from CustomCapes.getAllCapeIds.
     */
    void onOpen() {
        this.view = View.MAIN;
        this.scrollY = 0;
        this.searchQuery = "";
        this.editingSearch = false;
        CustomCapes.ensureFolderExists();
        refreshFilteredCapes();
    }

    /**
     * Only stops search editing and returns to MAIN. The query, scroll offset and filtered list
     * are kept until the next onOpen.
     */
    void onClose(CapesModule module) {
        this.editingSearch = false;
        this.view = View.MAIN;
    }

    /** True while the cape picker is shown in the main window. */
    boolean isOccupyingMainWindow() {
        return view == View.PICK;
    }

    boolean isEditingSearch() {
        return editingSearch;
    }

    int computeHeight(CapesModule module) {
        // In PICK the panel keeps only HEADER + PAD = 38px, since the content moves to the main
        // window. Otherwise the rows end at 30+58+4+14+4+18+18 = 146px below panelY, inside the
        // fixed 164.
        if (isOccupyingMainWindow()) return HEADER + PAD;
        // Tall enough for the cape preview with the name under it.
        return 164;
    }

    /**
     * Lays out top to bottom by accumulating y. handleClick recomputes the same offset (HEADER +
     * PREVIEW_H + 4 + NAME_H + 4 = 110), so any layout change here must be mirrored there.
     */
    void render(class_332 context, class_327 tr, CapesModule module, int panelX, int panelY, int panelHeight, int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        int y = panelY + HEADER;
        // Centers the preview horizontally: (200 - 36) / 2 = 82px from the panel's left edge.
        int previewX = panelX + (WIDTH - PREVIEW_W) / 2;
        CapePreviewRender.drawPreview(
                context,
                module.getSelectedCapeId(),
                previewX,
                y,
                PREVIEW_W,
                PREVIEW_H,
                SURFACE_ELEVATED,
                separator
        );
        y += PREVIEW_H + 4;

        String name = displayName(module.getSelectedCapeId());
        int nw = tr.method_1727(name);
        // Centers the name, but Math.max keeps a wide name from starting left of PAD. For a 220px
        // name, (200 - 220) / 2 = -10 becomes 8.
        context.method_51439(tr, class_2561.method_43470(name), panelX + Math.max(PAD, (WIDTH - nw) / 2), y, textInactive, false);
        y += NAME_H + 4;

        drawRow(context, tr, panelX, y, "Select cape", hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, tr, panelX, y, "Open capes folder", hover(mouseX, mouseY, panelX, y), textActive);
    }

    /**
     * Draws the header, search box and list, and recomputes maxScrollY and re-clamps scrollY on
     * every frame. Both handleMainWindowScroll and the click hit-testing rely on these values.
     */
    void renderMainWindow(class_332 context, class_327 tr, CapesModule module, int winX, int winY, int winW, int winH,
                          int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, textActive, textInactive, separator);

        // Must match searchY in handleMainWindowClick, which hit-tests the same rectangle.
        int searchY = winY + HEADER + 16;
        boolean searchHover = hoverRect(mouseX, mouseY, winX + PAD + 2, searchY, winW - (PAD + 2) * 2, MAIN_SEARCH_H);
        if (searchHover || editingSearch) {
            context.method_25294(winX + PAD + 2, searchY, winX + winW - PAD - 2, searchY + MAIN_SEARCH_H, 0x22FFFFFF);
        }
        String rawSearch = searchQuery;
        // Shows the placeholder only when the query is empty and not being edited. While editing,
        // a trailing underscore marks the cursor.
        String shown = (rawSearch.isEmpty() && !editingSearch) ? "Search capes..." : (rawSearch + (editingSearch ? "_" : ""));
        context.method_51439(tr, class_2561.method_43470(shown), winX + PAD + 6, searchY + 4, (editingSearch || searchHover) ? textActive : textInactive, false);

        int listX = winX + PAD + 2;
        int listW = winW - (PAD + 2) * 2;
        int listY = winY + MAIN_TOP;
        int listBottom = winY + winH - PAD;
        int visibleHeight = listBottom - listY;

        // An empty result also zeroes the scroll state, so the next non-empty result starts at the
        // top.
        if (filteredCapeIds.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("No capes found"), listX + 4, listY + 8, textInactive, false);
            maxScrollY = 0;
            scrollY = 0;
            return;
        }

        int contentHeight = listHeight(filteredCapeIds.size());
        // Example: 5 capes give 5 × 44 = 220px of content. With a 150px visible height, scrolling
        // is limited to 0..70.
        maxScrollY = Math.max(0, contentHeight - visibleHeight);
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

        context.method_44379(listX, listY, listX + listW, listBottom);
        int rowY = listY - scrollY;
        for (String capeId : filteredCapeIds) {
            // Rows entirely outside the visible band are skipped, but rowY still advances for
            // them, keeping positions identical to the click loop.
            if (rowY + LIST_ROW_H >= listY && rowY <= listBottom) {
                boolean rowHover = hoverRect(mouseX, mouseY, listX, rowY, listW, LIST_ROW_H);
                boolean selected = capeId.equals(module.getSelectedCapeId());
                // The selected tint takes priority over the hover color.
                int rowBg = selected ? 0x44F0A7B8 : (rowHover ? SURFACE_ELEVATED : SURFACE);
                context.method_25294(listX, rowY, listX + listW, rowY + LIST_ROW_H, rowBg);
                context.method_25294(listX, rowY + LIST_ROW_H - 1, listX + listW, rowY + LIST_ROW_H, separator);

                int px = listX + LIST_GAP;
                int py = rowY + LIST_GAP;
                CapePreviewRender.drawPreview(context, capeId, px, py, LIST_PREVIEW_W, LIST_PREVIEW_H, SURFACE_ELEVATED, separator);

                int textX = listX + LIST_PREVIEW_W + 12;
                // Places the label (40 - 8) / 2 = 16px below the row top.
                int textY = rowY + (LIST_ROW_H - 8) / 2;
                context.method_51439(tr, class_2561.method_43470(displayName(capeId)), textX, textY, selected ? accent : textActive, false);
            }
            rowY += LIST_ROW_H + LIST_GAP;
        }
        context.method_44380();
    }

    /**
     * Returns false only for clicks outside the panel. Any other click is consumed, including
     * other mouse buttons and clicks that miss both rows.
     */
    boolean handleClick(CapesModule module, double mouseX, double mouseY, int button, int panelX, int panelY, int panelHeight) {
        if (!hoverRect(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) return false;
        if (button != 0) return true;

        int y = panelY + HEADER + PREVIEW_H + 4 + NAME_H + 4;
        if (hover(mouseX, mouseY, panelX, y)) {
            // Entering the picker clears the search and scroll and rebuilds the list, so the
            // picker always opens unfiltered at the top.
            view = View.PICK;
            searchQuery = "";
            editingSearch = false;
            scrollY = 0;
            refreshFilteredCapes();
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            openFolder(CustomCapes.getVariantsDir().toFile());
            return true;
        }
        return true;
    }

    /**
     * Tests the back label, then the search box, then the list rows. Any click inside the window
     * is consumed, even one that hits nothing.
     */
    boolean handleMainWindowClick(CapesModule module, double mouseX, double mouseY, int button, int winX, int winY, int winW, int winH) {
        if (!hoverRect(mouseX, mouseY, winX, winY, winW, winH)) return false;
        if (button != 0) return true;

        // Same rectangle that drawMainHeader uses for the back label's hover state.
        if (hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14)) {
            view = View.MAIN;
            editingSearch = false;
            return true;
        }

        int searchY = winY + HEADER + 16;
        if (hoverRect(mouseX, mouseY, winX + PAD + 2, searchY, winW - (PAD + 2) * 2, MAIN_SEARCH_H)) {
            editingSearch = true;
            return true;
        }

        // Rows scrolled outside the clipped list area can't be clicked.
        if (mouseY < winY + MAIN_TOP || mouseY >= winY + winH - PAD) return true;

        int listX = winX + PAD + 2;
        int listW = winW - (PAD + 2) * 2;
        // Replays render's row positions from the current scrollY. A click in the 4px gap between
        // rows matches no row.
        int rowY = winY + MAIN_TOP - scrollY;
        for (String capeId : filteredCapeIds) {
            if (hoverRect(mouseX, mouseY, listX, rowY, listW, LIST_ROW_H)) {
                // Choosing any cape other than "default" turns the module on if it is off.
                // Choosing "default" leaves the enabled state unchanged.
                if (!"default".equals(capeId) && !module.isEnabled()) {
                    module.enable();
                }
                module.setSelectedCapeId(capeId);
                view = View.MAIN;
                editingSearch = false;
                return true;
            }
            rowY += LIST_ROW_H + LIST_GAP;
        }
        return true;
    }

    /**
     * Works only in PICK. Each unit of amount moves 14px, and a positive amount lowers scrollY. It
     * returns true only when the offset actually changed, so scrolling past a limit is not
     * reported as handled.
     */
    boolean handleMainWindowScroll(double mouseX, double mouseY, double amount, int winX, int winY, int winW, int winH) {
        if (!isOccupyingMainWindow() || !hoverRect(mouseX, mouseY, winX, winY, winW, winH)) return false;
        int before = scrollY;
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 14.0D), 0, maxScrollY);
        return scrollY != before;
    }

    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        return false;
    }

    /**
     * While editing, every key is consumed. Escape and both Enter keys end editing but keep the
     * query. Backspace on an empty query does nothing.
     */
    boolean handleKey(int keyCode, CapesModule module) {
        if (!editingSearch) return false;
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            editingSearch = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!searchQuery.isEmpty()) {
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                refreshFilteredCapes();
                scrollY = 0;
            }
            return true;
        }
        return true;
    }

    boolean handleChar(char chr) {
        if (!editingSearch) return false;
        // Accepts characters from 32 up, except 127, until the query is 48 long. Rejected
        // characters are still consumed.
        if (chr >= 32 && chr != 127 && searchQuery.length() < 48) {
            searchQuery += chr;
            refreshFilteredCapes();
            scrollY = 0;
        }
        return true;
    }

    /**
     * Copies all ids, sorts them by display name case-insensitively, then drops those whose id and
     * display name both lack the trimmed, lower-cased query. For example, "vanilla" keeps
     * "default" because it matches "Default (vanilla cape)".
     */
    private void refreshFilteredCapes() {
        String q = searchQuery.trim().toLowerCase(Locale.ROOT);
        List<String> next = new ArrayList<>(CustomCapes.getAllCapeIds());
        next.sort(Comparator.comparing(CapesPanel::displayName, String.CASE_INSENSITIVE_ORDER));
        if (!q.isEmpty()) {
            next.removeIf(id -> !id.toLowerCase(Locale.ROOT).contains(q) && !displayName(id).toLowerCase(Locale.ROOT).contains(q));
        }
        filteredCapeIds = next;
    }

    private static String displayName(String capeId) {
        return "default".equals(capeId) ? "Default (vanilla cape)" : capeId;
    }

    /**
     * A row and its gap count for each entry, with a floor of one row. For example, 3 capes give
     * 132px and 0 capes give 40px.
     */
    private static int listHeight(int count) {
        return Math.max(LIST_ROW_H, count * (LIST_ROW_H + LIST_GAP));
    }

    /**
     * Draws the back label on the left, the title centered, and a 1px separator just above HEADER.
     */
    private static void drawMainHeader(class_332 context, class_327 tr, int winX, int winY, int winW, int mouseX, int mouseY, int textActive, int textInactive, int separator) {
        boolean backHover = hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14);
        context.method_51439(tr, class_2561.method_43470("< Back"), winX + PAD + 2, winY + 10, backHover ? textActive : textInactive, false);

        String title = "Select Cape";
        int tw = tr.method_1727(title);
        context.method_51439(tr, class_2561.method_43470(title), winX + (winW - tw) / 2, winY + 10, textActive, false);
        context.method_25294(winX + PAD, winY + HEADER - 2, winX + winW - PAD, winY + HEADER - 1, separator);
    }

    private static void drawRow(class_332 context, class_327 tr, int panelX, int y, String label, boolean hovered, int textColor) {
        if (hovered) context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        // Unhovered labels use a fixed grey rather than a caller-supplied inactive color.
        context.method_51439(tr, class_2561.method_43470(label), panelX + 10, y + 5, hovered ? textColor : 0xFF8E8E93, false);
    }

    private static boolean hover(double mouseX, double mouseY, int panelX, int y) {
        return hoverRect(mouseX, mouseY, panelX + 6, y, WIDTH - 12, ROW);
    }

    /**
     * Half-open bounds, inclusive on the left and top and exclusive on the right and bottom, so
     * two touching rectangles never both match one point.
     */
    private static boolean hoverRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * When os.name contains "win" it launches explorer.exe; otherwise it uses Desktop if
     * supported, and does nothing if not. Every exception is swallowed, so a failed open leaves
     * the UI unchanged.
     */
    private static void openFolder(File folder) {
        try {
            CustomCapes.ensureFolderExists();
            if (!folder.exists()) folder.mkdirs();
            if (System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win")) {
                new ProcessBuilder("explorer.exe", folder.getAbsolutePath()).start();
            } else if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(folder);
            }
        } catch (Exception ignored) {
        }
    }
}
