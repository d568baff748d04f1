package zenvera.x_x.gui;

import zenvera.x_x.module.Module;

import java.util.List;
import java.util.function.DoubleConsumer;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_7923;

/**
 * A panel that edits a module's own data as a list of rows (buttons, switches, sliders, a remove button on an entry's
 * row), which the DropSettings, ItemSwitch and ArmorChanger panels make from their module's state; it draws and clicks
 * them alike, and scrolls when they are taller than the click GUI's window.
 */
abstract class RowsPanel<M extends Module> {
    static final int WIDTH = 200;

    private static final int HEADER = 30;        // panel title strip height
    private static final int PAD = 8;
    /**
     * The content height is the sum of these row heights, and render, handleClick and the scroll
     * range all walk the rows with it.
     */
    private static final int ROW = 18;
    private static final int SLIDER_ROW = 22;
    private static final int DIVIDER = 5;
    private static final int MAX_HEIGHT = 300;   // the click GUI window's height
    private static final int TRACK_X = 10;
    /**
     * The track runs from x + 10 to x + 190, which leaves 10 px free on each side.
     */
    private static final int TRACK_WIDTH = WIDTH - 20;
    private static final int REMOVE_WIDTH = 20;  // the "x" at a row's right end

    /**
     * One row: a label; a switch when {@code on} is set; a slider at {@code fraction} when that is not negative (its
     * click gets the share of the track under the mouse); an item drawn before the label; a remove button.
     */
    record Row(String label, int height, Boolean on, double fraction, class_1799 preview, DoubleConsumer click, Runnable remove) {
        static Row button(String label, Runnable click) {
            // Buttons and switches get the slider share too, and drop it.
            return new Row(label, ROW, null, -1, null, share -> click.run(), null);
        }

        static Row toggle(String label, boolean on, Runnable click) {
            return new Row(label, ROW, on, -1, null, share -> click.run(), null);
        }

        static Row slider(String label, double fraction, DoubleConsumer click) {
            return new Row(label, SLIDER_ROW, null, fraction, null, click, null);
        }

        static Row divider() {
            // A null label marks a divider. Render draws a line for it, and a click on it does
            // nothing because it has no click.
            return new Row(null, DIVIDER, null, -1, null, null, null);
        }

        /**
         * A record cannot change, so these return a copy with the one extra field set.
         */
        Row removable(Runnable remove) {
            return new Row(label, height, on, fraction, preview, click, remove);
        }

        Row showing(class_1799 preview) {
            return new Row(label, height, on, fraction, preview, click, remove);
        }
    }

    /**
     * scrollY stays within 0 to maxScrollY. Only render updates maxScrollY, so a scroll before the
     * first draw clamps to 0.
     */
    private int scrollY;
    private int maxScrollY;

    /** The module's rows as they are now. */
    abstract List<Row> rows(M module);

    /** The panel bound to its module, as the click GUI hosts it. */
    SidePanel<M> bind(M module) {
        return new SidePanel<>(module, WIDTH, this::onOpen, this::onClose, this::computeHeight, this::render,
                this::handleClick, this::handleKey, this::handleChar).withScroll(this::handleScroll);
    }

    void onOpen() {
        // Each opening starts at the top.
        scrollY = 0;
    }

    void onClose(M module) {
    }

    boolean handleKey(int keyCode, M module) {
        return false;
    }

    boolean handleChar(char chr, M module) {
        return false;
    }

    /** The held item's id as ItemSwitch and DropSettings key their items (its path, e.g. {@code diamond_sword}), or null. */
    static String heldItemId() {
        class_310 client = class_310.method_1551();
        // Returns null with no player or an empty main hand. Only the path is kept, so items with
        // the same path in different namespaces share an entry.
        if (client.field_1724 == null || client.field_1724.method_6047().method_7960()) return null;
        return class_7923.field_41178.method_10221(client.field_1724.method_6047().method_7909()).method_12832();
    }

    int computeHeight(M module) {
        // The panel grows with its rows up to MAX_HEIGHT. For example, 10 rows of 18 px give 30 +
        // 180 + 8 = 218, while 20 rows cap at 30 + 262 + 8 = 300 and the rest scroll.
        return HEADER + Math.min(contentHeight(rows(module)), MAX_HEIGHT - HEADER - PAD) + PAD;
    }

    private static int contentHeight(List<Row> rows) {
        return rows.stream().mapToInt(Row::height).sum();
    }

    void render(class_332 context, class_327 textRenderer, M module, int panelX, int panelY, int panelHeight,
                int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        List<Row> rows = rows(module);
        int top = panelY + HEADER;
        int bottom = panelY + panelHeight - PAD;
        // The range comes from this frame's rows and the offset is clamped again, so removing rows
        // never leaves the view scrolled past the end.
        maxScrollY = Math.max(0, contentHeight(rows) - (bottom - top));
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);
        context.method_44379(panelX, top, panelX + WIDTH, bottom);
        int y = top - scrollY;
        for (Row row : rows) {
            // A row counts as hovered only while the mouse is also inside the visible row area, so
            // a row scrolled under the title strip never lights up.
            boolean hovered = mouseY >= top && mouseY < bottom && ClickGuiScreen.inside(mouseX, mouseY, panelX + 6, y, WIDTH - 12, row.height());
            if (row.label() == null) {
                context.method_25294(panelX + 10, y + 2, panelX + WIDTH - 10, y + 3, separator);
            } else if (row.fraction() >= 0) {
                ClickGuiScreen.drawSlider(context, textRenderer, panelX + TRACK_X, TRACK_WIDTH, y, row.label(), row.fraction());
            } else {
                if (hovered) context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + row.height(), 0x22FFFFFF);
                int textX = panelX + 10;
                if (row.preview() != null) {
                    context.method_51427(row.preview(), textX, y + 1);
                    textX += 20;
                }
                context.method_51439(textRenderer, class_2561.method_43470(row.label()), textX, y + 5, hovered ? textActive : textInactive, false);
                if (row.on() != null) {
                    // The switch moves left by REMOVE_WIDTH when the row also has an x, so the two
                    // don't overlap.
                    ClickGuiScreen.drawSwitch(context, panelX + WIDTH - (row.remove() == null ? 30 : 30 + REMOVE_WIDTH), y + 4, row.on());
                }
            }
            if (row.remove() != null) {
                // On a slider row the x sits at y + 2, level with the slider's label. On other
                // rows it sits at y + 5, level with their text.
                context.method_51439(textRenderer, class_2561.method_43470("x"), panelX + WIDTH - 16, y + (row.fraction() >= 0 ? 2 : 5), 0xFFFF6B6B, false);
            }
            y += row.height();
        }
        context.method_44380();
    }

    /** A left click runs the row under it; a click inside the panel is taken, one outside is not. */
    boolean handleClick(M module, double mouseX, double mouseY, int button, int panelX, int panelY, int panelHeight) {
        if (!ClickGuiScreen.inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) return false;
        // A click with another button, or on the title strip or the bottom pad, is still taken but
        // does nothing.
        if (button != 0 || mouseY < panelY + HEADER || mouseY >= panelY + panelHeight - PAD) return true;
        int y = panelY + HEADER - scrollY;
        for (Row row : rows(module)) {
            if (mouseY >= y && mouseY < y + row.height()) {
                // The remove zone is the last 20 px of the row. On a slider it is only the top 12
                // px, so the right end of the track can still set the value.
                boolean onRemove = mouseX >= panelX + WIDTH - REMOVE_WIDTH && (row.fraction() < 0 || mouseY < y + 12);
                if (row.remove() != null && onRemove) {
                    row.remove().run();
                } else if (row.click() != null) {
                    row.click().accept(ClickGuiScreen.sliderFraction(mouseX, panelX + TRACK_X, TRACK_WIDTH));
                }
                return true;
            }
            y += row.height();
        }
        return true;
    }

    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        if (!ClickGuiScreen.inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) return false;
        int old = scrollY;
        // One unit of amount moves 14 px, and a positive amount scrolls up. The product is
        // truncated, so an amount below 1/14 does not move. The method returns false when the
        // offset is clamped at an end.
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 14), 0, maxScrollY);
        return old != scrollY;
    }
}
