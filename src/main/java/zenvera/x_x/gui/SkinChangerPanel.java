/*
 * Runs a two-view skin chooser. The MAIN view lives in the side panel and shows a preview of the
 * selected skin, a button to open the pick view, a button to open the skins folder, a player-name
 * field and a steal button. The PICK view takes over the main window with a searchable, scrollable
 * skin list. Each render method and its click handler recompute the same vertical layout from the
 * shared constants, so both must walk the offsets in the same order. Typed text reaches the fields
 * through handleKey and handleChar, guided by the two editing flags, and a steal runs
 * asynchronously and reports back through stealStatus.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.SkinStealUtil;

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

/**
 * Skin changer panel: skin picker with search, skins folder shortcut and stealing a skin by player name.
 */
public final class SkinChangerPanel {

    /**
     * Fixed panel width. Row hit boxes, centring and field widths are all derived from it.
     */
    public static final int WIDTH = 200;

    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    private static final int PREVIEW_SIDE = 36;
    private static final int NAME_H = 14;
    private static final int MAIN_SEARCH_H = 18;
    /**
     * Top of the skin list relative to the window. It clears the 30px header and the 18px search
     * field drawn at HEADER + 16 (30 + 16 + 18 = 64), leaving a 4px margin.
     */
    private static final int MAIN_TOP = 68;
    /**
     * List rows are 28px tall with a 24px preview and sit 32px apart once LIST_GAP is added.
     */
    private static final int LIST_ROW_H = 28;
    private static final int LIST_PREVIEW = 24;
    private static final int LIST_GAP = 4;

    private static final int SURFACE = 0xFF18181A;
    private static final int SURFACE_ELEVATED = 0xFF28282C;

    private static final int IGN_FIELD_H = ROW;
    private static final int STATUS_H = 12;

    /**
     * MAIN uses only the side panel; PICK also fills the main window with the skin list.
     */
    private enum View {
        MAIN,
        PICK
    }

    private View view = View.MAIN;
    /**
     * Pixel offset into the skin list, kept within 0..maxScrollY. maxScrollY is recomputed on each
     * renderMainWindow, so scrolling uses the bound from the last drawn frame.
     */
    private int scrollY;
    private int maxScrollY;
    private String searchQuery = "";
    private boolean editingSearch;
    /**
     * onOpen never clears the entered player name or the last steal status, so both survive
     * closing and reopening the panel.
     */
    private String ignQuery = "";
    private boolean editingIgn;
    private String stealStatus = "";
    private int stealStatusColor = 0xFF8E8E93;

    /**
     * Sorted, search-filtered skin ids. refreshFilteredSkins replaces the whole list rather than
     * editing it, and the list stays empty until onOpen or a refresh runs.
     */
    private List<String> filteredSkinIds = List.of();

    /**
     * Resets view, scroll and search focus. The folder is ensured before the ids are read, so the
     * list reflects files present on open.
     */
    void onOpen() {
        view = View.MAIN;
        scrollY = 0;
        searchQuery = "";
        editingSearch = false;
        editingIgn = false;
        CustomSkins.ensureFolderExists();
        refreshFilteredSkins();
    }

    void onClose(SkinChangerModule module) {
        editingSearch = false;
        editingIgn = false;
        view = View.MAIN;
    }

    /**
     * True only in the pick view. handleMainWindowScroll ignores input otherwise.
     */
    boolean isOccupyingMainWindow() {
        return view == View.PICK;
    }

    /**
     * True while either text field has focus, not just the search field.
     */
    boolean isEditingSearch() {
        return editingSearch || editingIgn;
    }

    /**
     * In PICK the panel shrinks to 38px. Otherwise it is 30 header + 148 body + 8 pad = 186px.
     */
    int computeHeight(SkinChangerModule module) {
        if (isOccupyingMainWindow()) {
            return 32 + 6;
        }
        int body = 148;
        return HEADER + body + PAD;
    }

    void render(class_332 context, class_327 tr, SkinChangerModule module,
                int panelX, int panelY, int panelHeight, int mouseX, int mouseY,
                int textActive, int textInactive, int separator, int accent) {
        // Each y step below must match the offsets handleClick walks, or clicks land on the wrong
        // control.
        int y = panelY + HEADER;
        // Centres the preview: (200 - 36) / 2 = 82px from the panel's left edge.
        int previewX = panelX + (WIDTH - PREVIEW_SIDE) / 2;
        SkinPreviewRender.drawPreview(context, module.getSelectedSkinId(),
                previewX, y, PREVIEW_SIDE, SURFACE_ELEVATED, separator);
        y += PREVIEW_SIDE + 4;

        String name = CustomSkins.getDisplayName(module.getSelectedSkinId());
        int nameW = tr.method_27525(class_2561.method_43470(name));
        // Centres the name, but Math.max keeps it at least PAD from the left when the text is
        // wider than the panel.
        context.method_51439(tr, class_2561.method_43470(name), panelX + Math.max(PAD, (WIDTH - nameW) / 2), y, textInactive, false);
        y += NAME_H + 4;

        drawRow(context, tr, panelX, y, "Select skin", hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, tr, panelX, y, "Open skins folder", hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW + 4;

        // The field box starts at panelX + 6 and is 188px wide, the same span as the row hit
        // boxes.
        boolean ignHover = hoverRect(mouseX, mouseY, panelX + PAD - 2, y, WIDTH - PAD * 2 + 4,
                IGN_FIELD_H);
        if (ignHover || editingIgn) {
            context.method_25294(panelX + PAD - 2, y, panelX + WIDTH - PAD + 2, y + IGN_FIELD_H, 0x22FFFFFF);
        }
        context.method_49601(panelX + PAD - 2, y, WIDTH - PAD * 2 + 4, IGN_FIELD_H, separator);
        // The placeholder shows only when the field is empty and unfocused. While editing, a
        // trailing underscore acts as the cursor.
        String ignShown = ignQuery.isEmpty() && !editingIgn
                ? "Enter player IGN…"
                : ignQuery + (editingIgn ? "_" : "");
        int ignCol = editingIgn || ignHover ? textActive : textInactive;
        context.method_51439(tr, class_2561.method_43470(ignShown), panelX + PAD + 2, y + 5, ignCol, false);
        y += IGN_FIELD_H + 2;

        // While a steal is in flight the label changes and hover is suppressed. startSteal also
        // returns early in that case.
        boolean busy = SkinStealUtil.isBusy();
        String stealLabel = busy ? "Stealing…" : "Steal skin";
        drawRow(context, tr, panelX, y, stealLabel, !busy && hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW + 2;
        // The status line sits under the steal row and stays until the next steal replaces it.
        if (!stealStatus.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470(stealStatus), panelX + PAD + 2, y, stealStatusColor, false);
        }
    }

    void renderMainWindow(class_332 context, class_327 tr, SkinChangerModule module,
                          int winX, int winY, int winW, int winH, int mouseX, int mouseY,
                          int textActive, int textInactive, int separator, int accent) {
        drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, "Select Skin",
                textActive, textInactive, separator);

        // The search field sits 16px below the header line, and handleMainWindowClick tests the
        // same rectangle.
        boolean searchHover = hoverRect(mouseX, mouseY, winX + PAD + 2, winY + HEADER + 16,
                winW - (PAD + 2) * 2, MAIN_SEARCH_H);
        if (searchHover || editingSearch) {
            context.method_25294(winX + PAD + 2, winY + HEADER + 16, winX + winW - PAD - 2,
                    winY + HEADER + 16 + MAIN_SEARCH_H, 0x22FFFFFF);
        }
        String shown = searchQuery.isEmpty() && !editingSearch
                ? "Search skins..."
                : searchQuery + (editingSearch ? "_" : "");
        int searchCol = editingSearch || searchHover ? textActive : textInactive;
        context.method_51439(tr, class_2561.method_43470(shown), winX + PAD + 6, winY + HEADER + 20, searchCol, false);

        int listX = winX + PAD + 2;
        int listW = winW - (PAD + 2) * 2;
        int listY = winY + MAIN_TOP;
        int listBottom = winY + winH - PAD;
        // Visible list height. For example, winH 200 gives 200 - 8 - 68 = 124px.
        int contentH = listBottom - listY;

        String selectedId = module.getSelectedSkinId();

        // Zeroing the scroll bounds here makes later scroll events on an empty list report no
        // change.
        if (filteredSkinIds.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("No skins found"), listX + 4, listY + 8, textInactive, false);
            maxScrollY = 0;
            scrollY = 0;
            return;
        }

        // For example, 10 skins give 10 * 32 = 320px; with 124px visible, maxScrollY is 196.
        int totalH = listHeight(filteredSkinIds.size());
        maxScrollY = Math.max(0, totalH - contentH);
        // The clamp handles a list that shrank or a window that grew since the last frame.
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

        // This call and the one after the loop bracket the list drawing. The empty-list return
        // above skips both.
        context.method_44379(listX, listY, listX + listW, listBottom);
        int y = listY - scrollY;
        for (String skinId : filteredSkinIds) {
            // Only rows overlapping the visible range are drawn, but y advances for every row so
            // positions match handleMainWindowClick.
            if (y + LIST_ROW_H >= listY && y <= listBottom) {
                boolean rowHover = hoverRect(mouseX, mouseY, listX, y, listW, LIST_ROW_H);
                boolean selected = skinId.equals(selectedId);
                // The selected tint takes precedence over hover.
                int fill = selected ? 0x44F0A7B8 : rowHover ? SURFACE_ELEVATED : SURFACE;
                context.method_25294(listX, y, listX + listW, y + LIST_ROW_H, fill);
                context.method_25294(listX, y + LIST_ROW_H - 1, listX + listW, y + LIST_ROW_H, separator);

                int previewY = y + (LIST_ROW_H - LIST_PREVIEW) / 2;
                SkinPreviewRender.drawPreview(context, skinId,
                        listX + LIST_GAP, previewY, LIST_PREVIEW, SURFACE_ELEVATED, separator);

                String label = CustomSkins.getDisplayName(skinId);
                int textY = y + 10;
                context.method_51439(tr, class_2561.method_43470(label), listX + LIST_GAP + LIST_PREVIEW + PAD,
                        textY, selected ? accent : textActive, false);
            }
            y += LIST_ROW_H + LIST_GAP;
        }
        context.method_44380();
    }

    /**
     * Returns false only when the click is outside the panel. Any other button is consumed without
     * action. The first row starts at panelY + 30 + 36 + 4 + 14 + 4 = panelY + 88.
     */
    boolean handleClick(SkinChangerModule module, double mouseX, double mouseY, int button,
                        int panelX, int panelY, int panelHeight) {
        if (!isInBounds(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) {
            return false;
        }
        if (button != 0) {
            return true;
        }

        int y = panelY + HEADER + PREVIEW_SIDE + 4 + NAME_H + 4;
        if (hit(mouseX, mouseY, panelX, y)) {
            view = View.PICK;
            searchQuery = "";
            editingSearch = false;
            editingIgn = false;
            scrollY = 0;
            refreshFilteredSkins();
            return true;
        }
        y += ROW;
        // The second row opens the folder and drops name-field focus.
        if (hit(mouseX, mouseY, panelX, y)) {
            editingIgn = false;
            openFolder(CustomSkins.getVariantsDir().toFile());
            return true;
        }
        // The 4px skip matches the extra gap render leaves after the folder row.
        y += ROW + 4;
        if (hoverRect(mouseX, mouseY, panelX + PAD - 2, y, WIDTH - PAD * 2 + 4, IGN_FIELD_H)) {
            editingIgn = true;
            editingSearch = false;
            return true;
        }
        // Any click below the name field removes its focus before the steal row is tested.
        editingIgn = false;
        y += IGN_FIELD_H + 2;
        // The steal row reacts even while busy; startSteal ignores it then.
        if (hit(mouseX, mouseY, panelX, y)) {
            startSteal(module);
            return true;
        }
        // Clicks on empty panel space are still consumed.
        return true;
    }

    boolean handleMainWindowClick(SkinChangerModule module, double mouseX, double mouseY, int button,
                                  int winX, int winY, int winW, int winH) {
        if (!isInBounds(mouseX, mouseY, winX, winY, winW, winH)) {
            return false;
        }
        if (button != 0) {
            return true;
        }

        // Same 48x14 back-label box that drawMainHeader uses for hover.
        if (hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14)) {
            view = View.MAIN;
            editingSearch = false;
            return true;
        }

        if (hoverRect(mouseX, mouseY, winX + PAD + 2, winY + HEADER + 16, winW - (PAD + 2) * 2,
                MAIN_SEARCH_H)) {
            editingSearch = true;
            return true;
        }

        int listX = winX + PAD + 2;
        int listW = winW - (PAD + 2) * 2;
        // Clicks above the list top or in the bottom padding are rejected, so rows scrolled out of
        // view cannot be picked.
        if (mouseY < winY + MAIN_TOP || mouseY >= winY + winH - PAD) {
            return true;
        }
        // Uses the same row geometry as rendering, with the last scrollY. Clicks in the 4px gaps
        // between rows match nothing and are only consumed.
        int y = winY + MAIN_TOP - scrollY;
        for (String skinId : filteredSkinIds) {
            if (hoverRect(mouseX, mouseY, listX, y, listW, LIST_ROW_H)) {
                // Picking any skin except "default" turns the module on; picking "default" leaves
                // the enabled state as it is.
                if (!"default".equals(skinId) && !module.isEnabled()) {
                    module.enable();
                }
                module.setSelectedSkinId(skinId);
                view = View.MAIN;
                editingSearch = false;
                return true;
            }
            y += LIST_ROW_H + LIST_GAP;
        }
        return true;
    }

    /**
     * Each unit of amount moves 14px, and a positive amount lowers scrollY. Returns true only if
     * the offset changed, so scrolling at a limit reports unhandled.
     */
    boolean handleMainWindowScroll(double mouseX, double mouseY, double amount, int winX, int winY,
                                   int winW, int winH) {
        if (!isOccupyingMainWindow() || !isInBounds(mouseX, mouseY, winX, winY, winW, winH)) {
            return false;
        }
        int old = scrollY;
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 14), 0, maxScrollY);
        return scrollY != old;
    }

    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        return false;
    }

    /**
     * The name field takes priority, and while it is focused every key is consumed. Enter drops
     * focus and starts a steal with the current name.
     */
    boolean handleKey(int keyCode, SkinChangerModule module) {
        if (editingIgn) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                editingIgn = false;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                editingIgn = false;
                startSteal(module);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!ignQuery.isEmpty()) {
                    ignQuery = ignQuery.substring(0, ignQuery.length() - 1);
                }
                return true;
            }
            return true;
        }

        if (!editingSearch) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            editingSearch = false;
            return true;
        }
        // Deleting a character refreshes the list and resets scroll, since row positions change
        // with the filter.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!searchQuery.isEmpty()) {
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                refreshFilteredSkins();
                scrollY = 0;
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            editingSearch = false;
            return true;
        }
        return true;
    }

    /**
     * The name field accepts up to 16 characters, each a letter, a digit or an underscore per
     * Character.isLetterOrDigit, which also admits non-ASCII letters. Any other character is
     * dropped but still consumed.
     */
    boolean handleChar(char chr) {
        if (editingIgn) {
            if (chr < 32 || chr == 127) {
                return true;
            }
            if (ignQuery.length() < 16 && (Character.isLetterOrDigit(chr) || chr == '_')) {
                ignQuery += chr;
            }
            return true;
        }
        if (!editingSearch) {
            return false;
        }
        // Unlike the name field, control characters here are reported as unhandled.
        if (chr < 32 || chr == 127) {
            return false;
        }
        // Search accepts any printable character, up to 48.
        if (searchQuery.length() < 48) {
            searchQuery += chr;
            refreshFilteredSkins();
            scrollY = 0;
        }
        return true;
    }

    /**
     * The callback invalidates the cached preview so a skin re-fetched under the same id is
     * reloaded, enables the module if needed and selects the skin. The list is refreshed only in
     * PICK, where it is shown; opening PICK refreshes it anyway.
     */
    private void startSteal(SkinChangerModule module) {
        if (SkinStealUtil.isBusy()) {
            return;
        }
        stealStatus = "Fetching…";
        stealStatusColor = 0xFF8E8E93;
        SkinStealUtil.stealAsync(ignQuery, (skinId, error) -> {
            if (error != null) {
                stealStatus = error;
                stealStatusColor = 0xFFFF6B6B;
                return;
            }
            SkinPreviewRender.invalidate(skinId);
            if (!module.isEnabled()) {
                module.enable();
            }
            module.setSelectedSkinId(skinId);
            stealStatus = "Stole " + skinId;
            stealStatusColor = 0xFF7DFFB2;
            if (view == View.PICK) {
                refreshFilteredSkins();
            }
        });
    }

    /**
     * Sorts all ids by display name, ignoring case, then drops ids where neither the id nor the
     * display name contains the query. For example, " Red " becomes "red" and keeps "red_hoodie"
     * or a skin shown as "Dark Red". A blank query keeps every id.
     */
    private void refreshFilteredSkins() {
        String q = searchQuery.trim().toLowerCase(Locale.ROOT);
        List<String> next = new ArrayList<>(CustomSkins.getAllSkinIds());
        next.sort(Comparator.comparing(CustomSkins::getDisplayName, String.CASE_INSENSITIVE_ORDER));
        if (!q.isEmpty()) {
            next.removeIf(id -> {
                String display = CustomSkins.getDisplayName(id).toLowerCase(Locale.ROOT);
                return !id.toLowerCase(Locale.ROOT).contains(q)
                        && !display.contains(q);
            });
        }
        filteredSkinIds = next;
    }

    /**
     * Each row counts with its trailing gap. An empty count returns one row height, although
     * renderMainWindow returns before calling this with an empty list.
     */
    private static int listHeight(int count) {
        if (count <= 0) {
            return LIST_ROW_H;
        }
        return count * (LIST_ROW_H + LIST_GAP);
    }

    private void drawMainHeader(class_332 context, class_327 tr, int winX, int winY, int winW,
                                int mouseX, int mouseY, String title, int textActive, int textInactive,
                                int separator) {
        // This back-label box must match the one handleMainWindowClick tests.
        boolean backHover = hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14);
        context.method_51439(tr, class_2561.method_43470("< Back"), winX + PAD + 2, winY + 10,
                backHover ? textActive : textInactive, false);

        int tw = tr.method_27525(class_2561.method_43470(title));
        context.method_51439(tr, class_2561.method_43470(title), winX + (winW - tw) / 2, winY + 10,
                textActive, false);
        context.method_25294(winX + PAD, winY + HEADER - 2, winX + winW - PAD, winY + HEADER - 1, separator);
    }

    /**
     * The hover fill is inset 6px, matching the hit box. When not hovered, the text uses a fixed
     * grey instead of textColor.
     */
    private void drawRow(class_332 context, class_327 tr, int panelX, int y,
                         String label, boolean hover, int textColor) {
        if (hover) {
            context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        }
        context.method_51439(tr, class_2561.method_43470(label), panelX + PAD + 2, y + 5,
                hover ? textColor : 0xFF8E8E93, false);
    }

    private static boolean hit(double mouseX, double mouseY, int panelX, int y) {
        return hover(mouseX, mouseY, panelX, y);
    }

    /**
     * Row hit box spanning panelX + 6 to panelX + 194, 18px tall.
     */
    private static boolean hover(double mouseX, double mouseY, int panelX, int y) {
        return hoverRect(mouseX, mouseY, panelX + 6, y, WIDTH - 12, ROW);
    }

    /**
     * Right and bottom edges are excluded, so a point on a shared border matches only the lower or
     * right rectangle.
     */
    private static boolean hoverRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private static boolean isInBounds(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Creates the folder if needed. On Windows it launches explorer; elsewhere it uses Desktop
     * when supported. Any exception is swallowed, so a click never propagates an error.
     */
    private static void openFolder(File folder) {
        try {
            CustomSkins.ensureFolderExists();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win")) {
                new ProcessBuilder("explorer.exe", folder.getAbsolutePath()).start();
            } else if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(folder);
            }
        } catch (Exception ignored) {
        }
    }
}
