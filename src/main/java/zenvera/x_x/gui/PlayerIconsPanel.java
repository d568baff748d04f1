/*
 * Lets the local player pick, clear or browse their icon, in a narrow side panel plus a
 * full-window picker. The panel shows the current icon and three action rows. "Select icon"
 * switches the view to PICK and loads the icon ids from PlayerIcons. While in PICK,
 * isOccupyingMainWindow reports true and the main-window render and input methods take over. Typed
 * characters and backspace narrow the list through a case-insensitive substring filter.
 * renderMainWindow recomputes maxScrollY, which the scroll handler clamps against, so scrolling
 * follows the last rendered layout.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.PlayerIconsModule;
import zenvera.x_x.util.DeveloperBadges;
import zenvera.x_x.util.PlayerIcons;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

/**
 * Keeps view, search, scroll and status across frames, so render and input calls must go to the
 * same instance.
 */
final class PlayerIconsPanel {

    /**
     * Used both for the panel's outer hit test in handleClick and for the width of each action
     * row.
     */
    static final int WIDTH = 200;

    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    private static final int MAIN_SEARCH_H = 18;
    /**
     * The list starts 68 px below the window top, and the search box sits at 46–64 px.
     */
    private static final int MAIN_TOP = HEADER + 38;
    private static final int LIST_ROW_H = 22;
    private static final int LIST_GAP = 2;

    private static final int SURFACE = 0xFF18181A;
    private static final int SURFACE_ELEVATED = 0xFF28282C;

    private enum View {MAIN, PICK}

    private View view = View.MAIN;
    private int scrollY;
    /**
     * Set only by renderMainWindow; handleMainWindowScroll clamps against whatever the last frame
     * computed.
     */
    private int maxScrollY;
    private String searchQuery = "";
    private boolean editingSearch;
    private String status = "";
    private int statusColor = 0xFF8E8E93;
    /**
     * Refilled only by refreshIcons, so icon files added later appear after the next "Select icon"
     * click or search edit.
     */
    private List<String> filteredIconIds = List.of();

    /**
     * filteredIconIds and statusColor survive reopening; only the view, search, scroll and status
     * text reset.
     */
    void onOpen() {
        view = View.MAIN;
        scrollY = 0;
        searchQuery = "";
        editingSearch = false;
        status = "";
        PlayerIcons.ensureFolders();
    }

    /**
     * Leaves status untouched; onOpen clears it instead.
     */
    void onClose(PlayerIconsModule module) {
        editingSearch = false;
        view = View.MAIN;
    }

    boolean isOccupyingMainWindow() {
        return view == View.PICK;
    }

    boolean isEditingSearch() {
        return editingSearch;
    }

    int computeHeight(PlayerIconsModule module) {
        // In PICK the panel shrinks to its header because the picker content lives in the main
        // window.
        if (isOccupyingMainWindow()) return HEADER + PAD;
        return HEADER + 100;
    }

    void render(class_332 context, class_327 tr, PlayerIconsModule module, int panelX, int panelY, int panelHeight,
                int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        int y = panelY + HEADER;

        context.method_51439(tr, class_2561.method_43470("Your icon"), panelX + PAD + 2, y + 4, textInactive, false);
        y += ROW;

        String current = PlayerIcons.getLocalIconId();
        String shown;
        // An explicitly chosen id wins, then the hardcoded developer badge shown as the crown,
        // otherwise "None".
        if (current != null && !current.isBlank()) {
            shown = current;
        } else if (isLocalHardcoded()) {
            shown = "crown (default)";
        } else {
            shown = "None";
        }
        context.method_51439(tr, class_2561.method_43470(truncate(shown, 24)), panelX + PAD + 2, y + 4, textActive, false);
        y += ROW + 4;

        // The Select row lands at HEADER + ROW*2 + 4, the same offset handleClick hit-tests.
        drawRow(context, tr, panelX, y, "Select icon", hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, tr, panelX, y, "Clear icon", hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, tr, panelX, y, "Open icons folder", hover(mouseX, mouseY, panelX, y), textActive);

        // The status line is anchored to the panel's bottom edge, not to the row layout.
        if (!status.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470(truncate(status, 28)), panelX + PAD + 2,
                    panelY + panelHeight - PAD - 4, statusColor, false);
        }
    }

    void renderMainWindow(class_332 context, class_327 tr, PlayerIconsModule module,
                          int winX, int winY, int winW, int winH,
                          int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, textActive, textInactive, separator);

        // The search box sits just above the list, which starts at MAIN_TOP
        int searchY = winY + MAIN_TOP - MAIN_SEARCH_H - 4;
        boolean searchHover = hoverRect(mouseX, mouseY, winX + PAD + 2, searchY, winW - PAD * 2 - 4, MAIN_SEARCH_H);
        if (searchHover || editingSearch) {
            context.method_25294(winX + PAD + 2, searchY, winX + winW - PAD - 2, searchY + MAIN_SEARCH_H, 0x22FFFFFF);
        }
        // The placeholder shows only when the query is empty and not focused; while editing, a
        // trailing underscore acts as the cursor.
        String shown = searchQuery.isEmpty() && !editingSearch ? "Search icons..." : searchQuery + (editingSearch ? "_" : "");
        context.method_51439(tr, class_2561.method_43470(shown), winX + PAD + 6, searchY + 4, editingSearch || searchHover ? textActive : textInactive, false);

        int listX = winX + PAD + 2;
        int listW = winW - PAD * 2 - 4;
        int listY = winY + MAIN_TOP;
        int listBottom = winY + winH - PAD;
        int contentHeight = listBottom - listY;

        // With nothing to list, scroll is reset so a later non-empty list starts at the top.
        if (filteredIconIds.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("Put PNGs in player_icons/icons"), listX + 4, listY + 8, textInactive, false);
            maxScrollY = 0;
            scrollY = 0;
            return;
        }

        String selected = PlayerIcons.getLocalIconId();
        int step = LIST_ROW_H + LIST_GAP;
        // For example, 10 icons at a 24 px step take 240 px; with 224 px of list space, maxScrollY
        // is 16.
        maxScrollY = Math.max(0, filteredIconIds.size() * step - contentHeight);
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);
        // Clips row drawing to the list rectangle so partly scrolled rows don't spill over the
        // search box.
        context.method_44379(listX, listY, listX + listW, listBottom);
        int y = listY - scrollY;
        for (String iconId : filteredIconIds) {
            // Rows fully outside the list still advance y so later rows keep their positions.
            if (y + LIST_ROW_H < listY || y > listBottom) {
                y += step;
                continue;
            }
            boolean rowHover = hoverRect(mouseX, mouseY, listX, y, listW, LIST_ROW_H);
            boolean isSelected = iconId.equals(selected);
            // Selection colour takes priority over the hover colour.
            context.method_25294(listX, y, listX + listW, y + LIST_ROW_H, isSelected ? 0x44F0A7B8 : (rowHover ? SURFACE_ELEVATED : SURFACE));
            context.method_51439(tr, class_2561.method_43470(iconId), listX + 6, y + 6, isSelected ? accent : textActive, false);
            y += step;
        }
        context.method_44380();
    }

    boolean handleClick(PlayerIconsModule module, double mouseX, double mouseY, int button, int panelX, int panelY, int panelHeight) {
        // Clicks outside the panel return false so other widgets can take them; non-left clicks
        // inside are swallowed.
        if (!hoverRect(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) return false;
        if (button != 0) return true;

        int y = panelY + HEADER + (ROW * 2 + 4);
        if (hover(mouseX, mouseY, panelX, y)) {
            // Opening the picker requires a client player; without one only the status message
            // changes.
            if (class_310.method_1551().field_1724 == null) {
                setStatus("Join a world first", 0xFFFF6B6B);
                return true;
            }
            view = View.PICK;
            searchQuery = "";
            editingSearch = false;
            scrollY = 0;
            status = "";
            refreshIcons();
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            PlayerIcons.clearLocalIcon();
            // After clearing, the message reports whether the hardcoded crown now applies.
            setStatus(isLocalHardcoded() ? "Back to crown" : "Cleared", 0xFF8E8E93);
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            openFolder(PlayerIcons.getIconsDir().toFile());
            return true;
        }
        return true;
    }

    boolean handleMainWindowClick(PlayerIconsModule module, double mouseX, double mouseY, int button,
                                  int winX, int winY, int winW, int winH) {
        if (!hoverRect(mouseX, mouseY, winX, winY, winW, winH)) return false;
        if (button != 0) return true;

        // Same rectangle that drawMainHeader uses for the hover state of "< Back".
        if (hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14)) {
            view = View.MAIN;
            editingSearch = false;
            return true;
        }
        if (hoverRect(mouseX, mouseY, winX + PAD + 2, winY + MAIN_TOP - MAIN_SEARCH_H - 4, winW - PAD * 2 - 4, MAIN_SEARCH_H)) {
            editingSearch = true;
            return true;
        }
        // A click anywhere other than the search box ends text entry.
        editingSearch = false;

        int listX = winX + PAD + 2;
        int listW = winW - PAD * 2 - 4;
        // Ignores clicks above the list or in the bottom padding, so rows scrolled under the
        // search box can't be picked.
        if (mouseY < winY + MAIN_TOP || mouseY >= winY + winH - PAD) return true;
        int y = winY + MAIN_TOP - scrollY;
        for (String iconId : filteredIconIds) {
            if (hoverRect(mouseX, mouseY, listX, y, listW, LIST_ROW_H)) {
                // Choosing an icon turns the module on if it is off.
                if (!module.isEnabled()) module.enable();
                // A non-null return is an error message to show; null means success.
                String err = PlayerIcons.setLocalIcon(iconId);
                if (err != null) {
                    setStatus(err, 0xFFFF6B6B);
                } else {
                    setStatus("Set to " + iconId, 0xFFA7F0B8);
                    // The query is cleared but filteredIconIds stays filtered until the next
                    // refreshIcons.
                    view = View.MAIN;
                    searchQuery = "";
                }
                return true;
            }
            y += LIST_ROW_H + LIST_GAP;
        }
        return true;
    }

    boolean handleMainWindowScroll(double mouseX, double mouseY, double amount, int winX, int winY, int winW, int winH) {
        if (!isOccupyingMainWindow() || !hoverRect(mouseX, mouseY, winX, winY, winW, winH)) return false;
        int previous = scrollY;
        // Each scroll unit moves 14 px, and a positive amount scrolls up. The method returns true
        // only if scrollY actually changed, so events at either limit fall through.
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 14), 0, maxScrollY);
        return scrollY != previous;
    }

    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        // The side panel itself never scrolls.
        return false;
    }

    boolean handleKey(int keyCode, PlayerIconsModule module) {
        if (!editingSearch) return false;
        // While editing, every key is consumed so it can't trigger other bindings; text arrives
        // through handleChar instead.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            editingSearch = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!searchQuery.isEmpty()) {
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                refreshIcons();
                scrollY = 0;
            }
            return true;
        }
        return true;
    }

    boolean handleChar(char chr) {
        if (!editingSearch) return false;
        // Accepts printable characters (code 32 and up, except DEL), capping the query at 48
        // characters.
        if (chr >= 32 && chr != 127 && searchQuery.length() < 48) {
            searchQuery = searchQuery + chr;
            refreshIcons();
            scrollY = 0;
        }
        return true;
    }

    private void refreshIcons() {
        // A query of only spaces trims to empty and shows every icon.
        String query = searchQuery.trim().toLowerCase(Locale.ROOT);
        List<String> next = new ArrayList<>(PlayerIcons.listIconIds());
        if (!query.isEmpty()) {
            // For example, "CRO" keeps "crown".
            next.removeIf(id -> !id.toLowerCase(Locale.ROOT).contains(query));
        }
        filteredIconIds = next;
    }

    private void setStatus(String message, int color) {
        // A null message becomes empty, which hides the status line.
        status = message == null ? "" : message;
        statusColor = color;
    }

    private static boolean isLocalHardcoded() {
        class_310 client = class_310.method_1551();
        // Returns false with no client or player, so the crown fallback applies only in-world.
        if (client == null || client.field_1724 == null) return false;
        return DeveloperBadges.hasHardcodedBadge(client.field_1724.method_5667());
    }

    private static String truncate(String value, int max) {
        if (value == null) return "";
        // For example, a 30-char value with max 24 becomes its first 23 chars plus an ellipsis, 24
        // chars in total; max must be at least 1.
        return value.length() <= max ? value : value.substring(0, max - 1) + "\u2026";
    }

    private static void drawMainHeader(class_332 context, class_327 tr, int winX, int winY, int winW,
                                       int mouseX, int mouseY, int textActive, int textInactive, int separator) {
        boolean backHover = hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14);
        context.method_51439(tr, class_2561.method_43470("< Back"), winX + PAD + 2, winY + 10, backHover ? textActive : textInactive, false);
        String title = "Select Icon";
        int titleWidth = tr.method_1727(title);
        // Centres the title using its measured pixel width.
        context.method_51439(tr, class_2561.method_43470(title), winX + (winW - titleWidth) / 2, winY + 10, textActive, false);
        context.method_25294(winX + PAD, winY + HEADER - 2, winX + winW - PAD, winY + HEADER - 1, separator);
    }

    private static void drawRow(class_332 context, class_327 tr, int panelX, int y, String label, boolean hovered, int textColor) {
        if (hovered) {
            context.method_25294(panelX + PAD - 2, y, panelX + WIDTH - PAD + 2, y + ROW, 0x22FFFFFF);
        }
        // Unhovered labels use a fixed grey whatever textColor is passed.
        context.method_51439(tr, class_2561.method_43470(label), panelX + PAD + 2, y + 5, hovered ? textColor : 0xFF8E8E93, false);
    }

    private static boolean hover(double mouseX, double mouseY, int panelX, int y) {
        // The row hit area reaches 2 px into the padding on each side: 188 px wide, starting at
        // panelX + 6.
        return hoverRect(mouseX, mouseY, panelX + PAD - 2, y, WIDTH - PAD * 2 + 4, ROW);
    }

    private static boolean hoverRect(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static void openFolder(File folder) {
        try {
            PlayerIcons.ensureFolders();
            if (!folder.exists()) folder.mkdirs();
            // Windows gets explorer.exe directly; elsewhere it uses Desktop when supported. Any
            // exception is swallowed, so a failed open does nothing visible.
            if (System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win"))
                new ProcessBuilder("explorer.exe", folder.getAbsolutePath()).start();
            else if (Desktop.isDesktopSupported()) Desktop.getDesktop().open(folder);
        } catch (Exception ignored) {
        }
    }
}
