/*
 * Pairs one module with the callbacks its panel supplies, so ClickGuiScreen can drive any panel
 * through one set of methods that pass the bound module along. The constructor takes the required
 * callbacks, and each with... method sets optional ones and returns this, so they chain after
 * construction as RowsPanel.bind does. Scroll, drag, release, key bind requests and entries start
 * as defaults that report nothing handled or nothing waiting. The main-window, window-size and
 * selection callbacks stay null until set.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.KeybindSetting;

import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * A module's panel as {@link ClickGuiScreen} hosts it: the panel's own methods, bound to its module. The screen draws the
 * frame and the 30 px title strip; a panel with a main-window view draws that in place of the screen's window.
 */
final class SidePanel<M extends Module> {
    /**
     * Panel draw callback: x, y and height place the panel, and the last four ints are the
     * screen's colours.
     */
    interface Render<M> {
        void render(class_332 context, class_327 textRenderer, M module, int x, int y, int height, int mouseX, int mouseY,
                    int textActive, int textInactive, int separator, int accent);
    }

    /**
     * Returns whether the panel took the click; RowsPanel's version returns true for any click
     * inside the panel.
     */
    interface Click<M> {
        boolean click(M module, double mouseX, double mouseY, int button, int x, int y, int height);
    }

    /**
     * RowsPanel's version returns true only when its scroll offset actually moved.
     */
    interface Scroll {
        boolean scroll(double mouseX, double mouseY, double amount, int x, int y, int height);
    }

    /**
     * Like Render, but also given the main window's width, for a panel that draws in place of that
     * window.
     */
    interface WindowRender<M> {
        void render(class_332 context, class_327 textRenderer, M module, int x, int y, int width, int height, int mouseX,
                    int mouseY, int textActive, int textInactive, int separator, int accent);
    }

    interface WindowClick<M> {
        boolean click(M module, double mouseX, double mouseY, int button, int x, int y, int width, int height);
    }

    interface WindowScroll {
        boolean scroll(double mouseX, double mouseY, double amount, int x, int y, int width, int height);
    }

    /**
     * Given both the panel's origin and the main window's bounds, so one drag hook can act on
     * either; returns whether it was handled.
     */
    interface Drag<M> {
        boolean drag(M module, double mouseX, double mouseY, int button, int panelX, int panelY, int windowX, int windowY,
                     int windowWidth, int windowHeight);
    }

    final M module;
    final int width;
    private final Runnable onOpen;
    private final Consumer<M> onClose;
    private final ToIntFunction<M> height;
    private final Render<M> render;
    private final Click<M> click;
    /**
     * Key codes are boxed to Integer to fit the BiPredicate.
     */
    private final BiPredicate<Integer, M> key;
    private final BiPredicate<Character, M> chr;
    /**
     * The default reports the wheel as not handled, for panels built without withScroll.
     */
    private Scroll scroll = (mouseX, mouseY, amount, x, y, height) -> false;
    /**
     * Starts false, so isOccupyingMainWindow is false and windowWidth and windowHeight return the
     * caller's size until withMainWindow sets a real supplier.
     */
    private BooleanSupplier occupyingWindow = () -> false;
    /**
     * Null until withMainWindow is called, and renderMainWindow, mainWindowClick and
     * mainWindowScroll call these without a check, so that call must come first.
     */
    private WindowRender<M> windowRender;
    private WindowClick<M> windowClick;
    private WindowScroll windowScroll;
    /**
     * Null unless withWindowSize was called; windowWidth and windowHeight check for null before
     * use.
     */
    private IntSupplier windowWidth;
    private IntSupplier windowHeight;
    private Drag<M> drag = (module, mouseX, mouseY, button, panelX, panelY, windowX, windowY, windowWidth, windowHeight) -> false;
    private Runnable release = () -> { };
    /**
     * The default supplier gives null, meaning no key bind is waiting to be captured.
     */
    private Supplier<KeybindSetting> keybindRequest = () -> null;
    /**
     * Empty by default, so entries() returns an empty list for panels without withEntries.
     */
    private Supplier<List<String>> entries = List::of;
    /**
     * Null until withEntries; isSelected and select call these without a check.
     */
    private Predicate<String> selected;
    private Consumer<String> select;

    SidePanel(M module, int width, Runnable onOpen, Consumer<M> onClose, ToIntFunction<M> height, Render<M> render,
              Click<M> click, BiPredicate<Integer, M> key, BiPredicate<Character, M> chr) {
        this.module = module;
        this.width = width;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.height = height;
        this.render = render;
        this.click = click;
        this.key = key;
        this.chr = chr;
    }

    /**
     * Replaces the default scroll hook in place and returns the same panel.
     */
    SidePanel<M> withScroll(Scroll scroll) {
        this.scroll = scroll;
        return this;
    }

    /**
     * Sets all four together; the occupying supplier decides when the window callbacks apply.
     */
    SidePanel<M> withMainWindow(BooleanSupplier occupying, WindowRender<M> render, WindowClick<M> click, WindowScroll scroll) {
        this.occupyingWindow = occupying;
        this.windowRender = render;
        this.windowClick = click;
        this.windowScroll = scroll;
        return this;
    }

    /** The size the main window takes while the panel occupies it. */
    SidePanel<M> withWindowSize(IntSupplier width, IntSupplier height) {
        this.windowWidth = width;
        this.windowHeight = height;
        return this;
    }

    /**
     * release() runs the given Runnable, replacing the default that does nothing.
     */
    SidePanel<M> withDrag(Drag<M> drag, Runnable release) {
        this.drag = drag;
        this.release = release;
        return this;
    }

    /** A panel that can't capture a key itself asks the screen to, for a key bind setting. */
    SidePanel<M> withKeybindRequest(Supplier<KeybindSetting> request) {
        this.keybindRequest = request;
        return this;
    }

    /** A panel that lists nothing itself has the screen list its entries under the module's rows; a click selects one. */
    SidePanel<M> withEntries(Supplier<List<String>> entries, Predicate<String> selected, Consumer<String> select) {
        this.entries = entries;
        this.selected = selected;
        this.select = select;
        return this;
    }

    /**
     * The open hook gets no module; RowsPanel uses it to reset its scroll to the top.
     */
    void open() {
        onOpen.run();
    }

    void close() {
        onClose.accept(module);
    }

    /**
     * Recomputed from the module on every call, so it tracks rows being added or removed.
     * RowsPanel's height is capped at its window height.
     */
    int height() {
        return height.applyAsInt(module);
    }

    /**
     * Supplies the bound module and the four ClickGuiScreen colour constants to the panel's draw
     * callback.
     */
    void render(class_332 context, class_327 textRenderer, int x, int y, int height, int mouseX, int mouseY) {
        render.render(context, textRenderer, module, x, y, height, mouseX, mouseY, ClickGuiScreen.TEXT_ACTIVE,
                ClickGuiScreen.TEXT_INACTIVE, ClickGuiScreen.SEPARATOR, ClickGuiScreen.ACCENT);
    }

    boolean click(double mouseX, double mouseY, int button, int x, int y, int height) {
        return click.click(module, mouseX, mouseY, button, x, y, height);
    }

    boolean scroll(double mouseX, double mouseY, double amount, int x, int y, int height) {
        return scroll.scroll(mouseX, mouseY, amount, x, y, height);
    }

    boolean key(int keyCode) {
        return key.test(keyCode, module);
    }

    boolean chr(char chr) {
        return this.chr.test(chr, module);
    }

    boolean isOccupyingMainWindow() {
        return occupyingWindow.getAsBoolean();
    }

    void renderMainWindow(class_332 context, class_327 textRenderer, int x, int y, int width, int height, int mouseX, int mouseY) {
        windowRender.render(context, textRenderer, module, x, y, width, height, mouseX, mouseY, ClickGuiScreen.TEXT_ACTIVE,
                ClickGuiScreen.TEXT_INACTIVE, ClickGuiScreen.SEPARATOR, ClickGuiScreen.ACCENT);
    }

    boolean mainWindowClick(double mouseX, double mouseY, int button, int x, int y, int width, int height) {
        return windowClick.click(module, mouseX, mouseY, button, x, y, width, height);
    }

    boolean mainWindowScroll(double mouseX, double mouseY, double amount, int x, int y, int width, int height) {
        return windowScroll.scroll(mouseX, mouseY, amount, x, y, width, height);
    }

    int windowWidth(int usual) {
        // A size supplier counts only while the panel occupies the main window. Otherwise the
        // caller's usual size comes back, so windowWidth(400) stays 400 when occupying is false.
        return windowWidth != null && isOccupyingMainWindow() ? windowWidth.getAsInt() : usual;
    }

    int windowHeight(int usual) {
        return windowHeight != null && isOccupyingMainWindow() ? windowHeight.getAsInt() : usual;
    }

    boolean drag(double mouseX, double mouseY, int button, int panelX, int panelY, int windowX, int windowY, int windowWidth,
                 int windowHeight) {
        return drag.drag(module, mouseX, mouseY, button, panelX, panelY, windowX, windowY, windowWidth, windowHeight);
    }

    void release() {
        release.run();
    }

    List<String> entries() {
        return entries.get();
    }

    boolean isSelected(String entry) {
        return selected.test(entry);
    }

    /** Selects an entry, or clears the selection when it is the one selected. */
    void select(String entry) {
        // Passing null when the entry is already selected makes a second click on it clear the
        // selection, so the select consumer must accept null.
        select.accept(isSelected(entry) ? null : entry);
    }

    /** The key bind setting the panel asked to capture since the last call, once; or null. */
    KeybindSetting requestedKeybind() {
        // Calls the supplier on each use; the default supplier always gives null.
        return keybindRequest.get();
    }
}
