/*
 * Shows a centred main window that lists module cards by category, or the settings of one opened
 * module, with that module's side panel, if any, drawn to its right. Input runs in a fixed order:
 * a pending key capture comes first, then the side panel, then a panel that occupies the main
 * window, then the main window's own rows, and a press outside every window goes to the HUD drag
 * manager. The open module, its panel, scroll, held slider, open colour, focused text field and
 * capture are shared state that open() resets together. Closing saves dirty config, or goes
 * through disabling the click GUI module.
 */
package zenvera.x_x.gui;

import zenvera.x_x.client.ModKeybinds;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.impl.AutoTextModule;
import zenvera.x_x.module.impl.CapesModule;
import zenvera.x_x.module.impl.ChatToggleModule;
import zenvera.x_x.module.impl.ConfigProfilesModule;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.CustomLPModule;
import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.module.impl.PlayerIconsModule;
import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.KeyCodeSetting;
import zenvera.x_x.module.setting.KeybindSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.HudDragManager;
import zenvera.x_x.util.KeyHelper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * The click GUI: module cards by category, each module's settings, and the panel of a module that has one. While it
 * is open it is the HUD editor too: a press that misses its windows moves or resizes a HUD element.
 */
public class ClickGuiScreen extends class_437 {
    /**
     * Packed ARGB colours. The package-visible ones are also used by the panels and by the static
     * drawSlider and drawSwitch helpers.
     */
    static final int ACCENT = 0xFFF0A7B8;
    static final int TEXT_ACTIVE = 0xFFFFFFFF;
    static final int TEXT_INACTIVE = 0xFF8E8E93;
    static final int SEPARATOR = 0xFF2C2C30;
    private static final int SURFACE = 0xFF18181A;
    private static final int SURFACE_ELEVATED = 0xFF28282C;
    private static final int TOGGLE_BORDER = 0xFF3A3A40;
    private static final int HOVER_BORDER = 0xFF5A5A62;
    private static final int HOVER = 0x22FFFFFF;
    private static final int SELECTED = 0x44F0A7B8;

    /**
     * Layout sizes in GUI pixels. HEADER is the title band, ROW is a plain row, SLIDER_ROW is a
     * taller row holding a label above a track, and SIDEBAR is the category column on the card
     * page.
     */
    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    private static final int SLIDER_ROW = 22;
    private static final int SCROLL_STEP = 14;
    private static final int WINDOW_WIDTH = 440;
    private static final int WINDOW_HEIGHT = 300;
    private static final int SIDEBAR = 96;
    private static final int CARD_HEIGHT = 28;
    private static final int GAP = 6;
    /**
     * Order matches the indices of colorParts: 0 hue, 1 saturation, 2 brightness, 3 alpha. The
     * order is also used by slide and by the displayed scaling.
     */
    private static final String[] COLOR_PARTS = {"Hue", "Saturation", "Brightness", "Alpha"};

    private Category category = Category.values()[0];
    private Module openModule;
    /**
     * Non-null only while openModule is a module that panelFor gives a panel.
     */
    private SidePanel<?> panel;
    private int scroll;
    private NumberSetting heldSlider;
    private ColorSetting openColor;
    /**
     * The open colour as fractions from 0 to 1. They are loaded when its row is expanded and
     * written back by slide, so they can differ from the setting only while a slider moves.
     */
    private final float[] colorParts = new float[COLOR_PARTS.length];
    /**
     * -1 means no colour slider is held; otherwise it is an index into COLOR_PARTS.
     */
    private int heldColorPart = -1;
    private StringSetting focusedField;
    /**
     * The setting whose next key or mouse press becomes its binding. It is set by a key row click
     * or by a panel's keybind request.
     */
    private Setting capturing;

    public ClickGuiScreen() {
        super(class_2561.method_43470("x_x"));
    }

    /** The panel of a module that has one, bound to that module: one entry a panel. */
    private static SidePanel<?> panelFor(Module module) {
        // Each branch wraps one new panel's methods as SidePanel callbacks. This panel's
        // handleChar takes the character and the module as they come, while the panels below
        // ignore the module in a lambda.
        if (module instanceof CustomLPModule customLP) {
            CustomLPPanel panel = new CustomLPPanel();
            return new SidePanel<>(customLP, CustomLPPanel.WIDTH, panel::onOpen, panel::onClose, panel::computeHeight,
                    panel::render, panel::handleClick, panel::handleKey, panel::handleChar);
        }
        if (module instanceof SkinChangerModule skinChanger) {
            SkinChangerPanel panel = new SkinChangerPanel();
            return new SidePanel<>(skinChanger, SkinChangerPanel.WIDTH, panel::onOpen, panel::onClose, panel::computeHeight,
                    panel::render, panel::handleClick, panel::handleKey, (chr, m) -> panel.handleChar(chr))
                    .withMainWindow(panel::isOccupyingMainWindow, panel::renderMainWindow, panel::handleMainWindowClick,
                            panel::handleMainWindowScroll);
        }
        if (module instanceof CapesModule capes) {
            CapesPanel panel = new CapesPanel();
            return new SidePanel<>(capes, CapesPanel.WIDTH, panel::onOpen, panel::onClose, panel::computeHeight,
                    panel::render, panel::handleClick, panel::handleKey, (chr, m) -> panel.handleChar(chr))
                    .withMainWindow(panel::isOccupyingMainWindow, panel::renderMainWindow, panel::handleMainWindowClick,
                            panel::handleMainWindowScroll);
        }
        if (module instanceof PlayerIconsModule playerIcons) {
            PlayerIconsPanel panel = new PlayerIconsPanel();
            return new SidePanel<>(playerIcons, PlayerIconsPanel.WIDTH, panel::onOpen, panel::onClose, panel::computeHeight,
                    panel::render, panel::handleClick, panel::handleKey, (chr, m) -> panel.handleChar(chr))
                    .withMainWindow(panel::isOccupyingMainWindow, panel::renderMainWindow, panel::handleMainWindowClick,
                            panel::handleMainWindowScroll);
        }
        if (module instanceof AutoTextModule autoText) {
            AutoTextPanel panel = new AutoTextPanel();
            return new SidePanel<>(autoText, AutoTextPanel.WIDTH, panel::onOpen, panel::onClose, panel::computeHeight,
                    panel::render, panel::handleClick, panel::handleKey, (chr, m) -> panel.handleChar(chr))
                    .withScroll(panel::handleScroll);
        }
        if (module instanceof ConfigProfilesModule configProfiles) {
            ConfigProfilesPanel panel = new ConfigProfilesPanel();
            return new SidePanel<>(configProfiles, ConfigProfilesPanel.WIDTH, panel::onOpen, panel::onClose, panel::computeHeight,
                    panel::render, panel::handleClick, panel::handleKey, (chr, m) -> panel.handleChar(chr))
                    .withEntries(configProfiles::listProfiles, panel::isSelected, panel::selectProfile);
        }
        if (module instanceof ChatToggleModule chatToggle) {
            ChatTogglePanel panel = new ChatTogglePanel();
            return new SidePanel<>(chatToggle, ChatTogglePanel.WIDTH, panel::onOpen, panel::onClose, panel::computeHeight,
                    panel::render, panel::handleClick, panel::handleKey, (chr, m) -> panel.handleChar(chr))
                    .withScroll(panel::handleScroll)
                    .withKeybindRequest(panel::consumeRequestedKeybind);
        }
        // The crosshair panel needs the module for scrolling, so a lambda passes it in. Its main
        // window size switches between the edit and pick sizes on each call. A drag is offered to
        // the panel first and reaches the main window only if the panel does not take it.
        if (module instanceof CrosshairModule crosshair) {
            CrosshairPanel panel = new CrosshairPanel();
            return new SidePanel<>(crosshair, CrosshairPanel.WIDTH, panel::onOpen, panel::onClose, panel::computeHeight,
                    panel::render, panel::handleClick, panel::handleKey, (chr, m) -> panel.handleChar(chr))
                    .withScroll((mouseX, mouseY, amount, x, y, height) -> panel.handleScroll(crosshair, mouseX, mouseY, amount, x, y, height))
                    .withMainWindow(panel::isOccupyingMainWindow, panel::renderMainWindow, panel::handleMainWindowClick,
                            panel::handleMainWindowScroll)
                    .withWindowSize(() -> panel.isEditView() ? CrosshairPanel.EDIT_WINDOW_WIDTH : CrosshairPanel.PICK_WINDOW_WIDTH,
                            () -> panel.isEditView() ? CrosshairPanel.EDIT_WINDOW_HEIGHT : CrosshairPanel.PICK_WINDOW_HEIGHT)
                    .withDrag((m, mouseX, mouseY, button, panelX, panelY, windowX, windowY, windowWidth, windowHeight) ->
                                    panel.handlePanelDrag(m, mouseX, mouseY, button, panelX, panelY)
                                            || panel.handleMainWindowDrag(mouseX, mouseY, button, windowX, windowY, windowWidth, windowHeight),
                            panel::clearPaintDrag);
        }
        // These three panels build their own SidePanel through bind, as the rows-based panels do.
        if (module instanceof DropSettingsModule dropSettings) {
            return new DropSettingsPanel().bind(dropSettings);
        }
        if (module instanceof ItemSwitchModule itemSwitch) {
            return new ItemSwitchPanel().bind(itemSwitch);
        }
        if (module instanceof ArmorChangerModule armorChanger) {
            return new ArmorChangerPanel().bind(armorChanger);
        }
        // Any other module opens with no panel, so only its key row and settings are listed.
        return null;
    }

    /** A row of the open module: a setting, or an entry its panel has the screen list. */
    private record Row(Setting setting, String entry, int y, int height) {
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // When the click GUI module is on, closing goes through disabling it. Otherwise pending
        // config changes are saved and the client's screen is cleared here.
        ClickGuiModule gui = ClickGuiModule.get();
        if (gui != null && gui.isEnabled()) {
            gui.disable();
        } else {
            ConfigManager.saveIfDirty();
            field_22787.method_1507(null);
        }
    }

    @Override
    public void method_25432() {
        // Ends any HUD drag in progress. open(null) then runs the open panel's close hook, which
        // is where, for example, the armour changer writes its pending rule save.
        HudDragManager.stopDrag();
        open(null);
    }

    private void open(Module module) {
        // The old panel is closed before it is replaced, so its close hook always runs once for
        // each open.
        if (panel != null) {
            panel.close();
        }
        openModule = module;
        panel = module == null ? null : panelFor(module);
        if (panel != null) {
            panel.open();
        }
        // Every edit state belongs to one module's rows, so it is all dropped when the module
        // changes.
        scroll = 0;
        heldSlider = null;
        openColor = null;
        heldColorPart = -1;
        focusedField = null;
        capturing = null;
    }

    /** The main window's size: a panel occupying it may ask for another. */
    private int windowWidth() {
        // With no panel the window keeps its fixed 440 by 300 size. A panel is handed that default
        // and may return another.
        return panel == null ? WINDOW_WIDTH : panel.windowWidth(WINDOW_WIDTH);
    }

    private int windowHeight() {
        return panel == null ? WINDOW_HEIGHT : panel.windowHeight(WINDOW_HEIGHT);
    }

    private int windowX() {
        // Centres the window and the panel together. Example: on a screen 1000 wide with no panel,
        // x = (1000 - 440) / 2 = 280. With a panel 160 wide, the total is 440 + 8 + 160 = 608 and
        // x = 196. On a screen narrower than the total, x stays at PAD.
        int total = windowWidth() + (panel == null ? 0 : PAD + panel.width);
        return Math.max(PAD, (field_22789 - total) / 2);
    }

    private int windowY() {
        return Math.max(PAD, (field_22790 - windowHeight()) / 2);
    }

    private int panelX() {
        // The panel sits PAD to the right of the main window and shares its top edge.
        return windowX() + windowWidth() + PAD;
    }

    private List<Module> modulesOfCategory() {
        // Recomputed on every call and sorted by name without regard to case, so card indices
        // match between drawing and clicking.
        return ModuleManager.INSTANCE.getModules().stream()
                .filter(module -> module.getCategory() == category)
                .sorted(Comparator.comparing(Module::getName, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    private int cardWidth() {
        // Two card columns share the width left of the sidebar: (440 - 96 - 8 - 6) / 2 = 165.
        return (WINDOW_WIDTH - SIDEBAR - PAD - GAP) / 2;
    }

    private int cardX(int index) {
        // Index 0 goes in the left column and index 1 in the right, then the next row. cardY steps
        // rows by CARD_HEIGHT + GAP and subtracts scroll.
        return windowX() + SIDEBAR + (index % 2) * (cardWidth() + GAP);
    }

    private int cardY(int index) {
        return windowY() + HEADER + PAD + (index / 2) * (CARD_HEIGHT + GAP) - scroll;
    }

    /**
     * The open module's rows: its "Key" row (unless the key handler skips the module), every setting visible now, then
     * the entries of its panel.
     */
    private List<Row> rows() {
        List<Row> rows = new ArrayList<>();
        // Rows are rebuilt on each call from the current scroll, visibility and open colour.
        // Drawing and clicking both call this, so they always agree on positions.
        int y = windowY() + HEADER + PAD - scroll;
        // These two modules get no key row.
        if (!(openModule instanceof ClickGuiModule || openModule instanceof AutoTextModule)) {
            rows.add(new Row(openModule.getKeybindSetting(), null, y, ROW));
            y += ROW;
        }
        for (Setting setting : openModule.getSettings()) {
            if (!setting.isVisible()) {
                continue;
            }
            // A number row is 22 high. The expanded colour is 18 + 4 * 22 = 106 high, holding its
            // header and four sliders. Every other row is 18.
            int height = setting instanceof NumberSetting ? SLIDER_ROW
                    : setting == openColor ? ROW + COLOR_PARTS.length * SLIDER_ROW : ROW;
            rows.add(new Row(setting, null, y, height));
            y += height;
        }
        // Panel entries come after the settings, one plain row each.
        for (String entry : panel == null ? List.<String>of() : panel.entries()) {
            rows.add(new Row(null, entry, y, ROW));
            y += ROW;
        }
        return rows;
    }

    private int maxScroll() {
        // The card page counts card rows: 5 modules make (5 + 1) / 2 = 3 rows, or 3 * 34 = 102
        // pixels. The visible band is 300 - 30 - 16 = 254, so its scroll limit is 0. The settings
        // page sums the row heights instead.
        int content = openModule == null
                ? (modulesOfCategory().size() + 1) / 2 * (CARD_HEIGHT + GAP)
                : rows().stream().mapToInt(Row::height).sum();
        return Math.max(0, content - (WINDOW_HEIGHT - HEADER - PAD * 2));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The HUD editor is drawn first so the windows cover it.
        HudDragManager.renderEditor(context, mouseX, mouseY);
        int x = windowX();
        int y = windowY();
        context.method_25294(x, y, x + windowWidth(), y + windowHeight(), SURFACE);
        context.method_49601(x, y, windowWidth(), windowHeight(), SEPARATOR);
        // A panel occupying the main window draws there in place of the cards or settings, and the
        // title and list are skipped.
        if (panel != null && panel.isOccupyingMainWindow()) {
            panel.renderMainWindow(context, field_22793, x, y, windowWidth(), windowHeight(), mouseX, mouseY);
        } else {
            if (openModule == null) {
                text(context, "x_x", x + PAD + 2, y + 11, ACCENT);
            } else {
                // The same box that a click uses as the back button.
                boolean back = inside(mouseX, mouseY, x + PAD + 2, y + 8, 48, 14);
                text(context, "< Back", x + PAD + 2, y + 11, back ? TEXT_ACTIVE : TEXT_INACTIVE);
                String title = openModule.getName();
                // The title is centred on the fixed window width.
                text(context, title, x + (WINDOW_WIDTH - field_22793.method_1727(title)) / 2, y + 11, TEXT_ACTIVE);
            }
            context.method_25294(x + PAD, y + HEADER - 2, x + WINDOW_WIDTH - PAD, y + HEADER - 1, SEPARATOR);
            // The list area's bounds are set before the cards or rows and released after them.
            context.method_44379(x, y + HEADER, x + WINDOW_WIDTH, y + WINDOW_HEIGHT - PAD);
            if (openModule == null) {
                renderCards(context, mouseX, mouseY);
            } else {
                renderSettings(context, mouseX, mouseY);
            }
            context.method_44380();
        }
        if (panel != null) {
            // The panel takes its own height, with a raised header band holding the module name.
            int px = panelX();
            int height = panel.height();
            context.method_25294(px, y, px + panel.width, y + height, SURFACE);
            context.method_25294(px, y, px + panel.width, y + HEADER, SURFACE_ELEVATED);
            text(context, openModule.getName(), px + PAD + 2, y + 11, TEXT_ACTIVE);
            context.method_25294(px, y + HEADER - 1, px + panel.width, y + HEADER, SEPARATOR);
            context.method_44379(px, y, px + panel.width, y + height);
            panel.render(context, field_22793, px, y, height, mouseX, mouseY);
            context.method_44380();
        }
    }

    private void renderCards(class_332 context, int mouseX, int mouseY) {
        int x = windowX();
        int y = windowY();
        Category[] categories = Category.values();
        for (int i = 0; i < categories.length; i++) {
            // Category rows stack ROW apart, starting below the header.
            int rowY = y + HEADER + PAD + i * ROW;
            boolean selected = categories[i] == category;
            if (selected || inside(mouseX, mouseY, x + PAD, rowY, SIDEBAR - PAD * 2, ROW)) {
                context.method_25294(x + PAD, rowY, x + SIDEBAR - PAD, rowY + ROW, selected ? SELECTED : HOVER);
            }
            String name = categories[i].name();
            // Turns an enum name into title case; a name FOO is shown as Foo.
            text(context, name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT), x + PAD + 4, rowY + 5,
                    selected ? TEXT_ACTIVE : TEXT_INACTIVE);
        }
        List<Module> modules = modulesOfCategory();
        int width = cardWidth();
        for (int i = 0; i < modules.size(); i++) {
            Module module = modules.get(i);
            int cardX = cardX(i);
            int cardY = cardY(i);
            context.method_25294(cardX, cardY, cardX + width, cardY + CARD_HEIGHT, SURFACE_ELEVATED);
            if (inside(mouseX, mouseY, cardX, cardY, width, CARD_HEIGHT)) {
                context.method_49601(cardX, cardY, width, CARD_HEIGHT, HOVER_BORDER);
            }
            text(context, module.getName(), cardX + PAD, cardY + 10, module.isEnabled() ? TEXT_ACTIVE : TEXT_INACTIVE);
            // The switch is only drawn. The ">" marks the 16-pixel right edge that clickCards
            // treats as the open zone.
            drawSwitch(context, cardX + width - 40, cardY + 9, module.isEnabled());
            text(context, ">", cardX + width - 12, cardY + 10, TEXT_INACTIVE);
        }
    }

    private void renderSettings(class_332 context, int mouseX, int mouseY) {
        int x = windowX() + PAD;
        int width = WINDOW_WIDTH - PAD * 2;
        for (Row row : rows()) {
            Setting setting = row.setting();
            int rowY = row.y();
            // A selected panel entry is highlighted instead of hover-tinted.
            if (row.entry() != null && panel.isSelected(row.entry())) {
                context.method_25294(x, rowY, x + width, rowY + row.height(), SELECTED);
            } else if (inside(mouseX, mouseY, x, rowY, width, row.height())) {
                context.method_25294(x, rowY, x + width, rowY + row.height(), HOVER);
            }
            if (row.entry() != null) {
                text(context, row.entry(), x + 2, rowY + 5, panel.isSelected(row.entry()) ? TEXT_ACTIVE : TEXT_INACTIVE);
                continue;
            }
            if (setting instanceof NumberSetting number) {
                // The fill is the value's share of its range: min 0, max 10 and value 2.5 give
                // 0.25.
                drawSlider(context, rowY, number.getName() + ": " + format(number),
                        (number.getValue() - number.getMin()) / (number.getMax() - number.getMin()));
                continue;
            }
            text(context, setting.getName(), x + 2, rowY + 5, TEXT_ACTIVE);
            if (setting instanceof BooleanSetting bool) {
                drawSwitch(context, x + width - 22, rowY + 4, bool.getValue());
            } else if (setting instanceof ModeSetting mode) {
                valueText(context, "< " + mode.getMode() + " >", x + width - 2, rowY, TEXT_INACTIVE);
            } else if (setting instanceof ColorSetting color) {
                context.method_25294(x + width - 26, rowY + 4, x + width - 2, rowY + 14, color.getArgb());
                context.method_49601(x + width - 26, rowY + 4, 24, 10, TOGGLE_BORDER);
                if (color == openColor) {
                    for (int part = 0; part < COLOR_PARTS.length; part++) {
                        // Hue is shown in degrees (0 to 360), alpha as 0 to 255, and saturation
                        // and brightness as percentages.
                        int value = Math.round(colorParts[part] * (part == 0 ? 360 : part == 3 ? 255 : 100));
                        drawSlider(context, rowY + ROW + part * SLIDER_ROW, COLOR_PARTS[part] + ": " + value, colorParts[part]);
                    }
                }
            } else if (setting instanceof StringSetting string) {
                int fieldX = x + width / 2;
                int fieldWidth = width / 2 - 2;
                context.method_25294(fieldX, rowY + 2, fieldX + fieldWidth, rowY + 16, SURFACE);
                context.method_49601(fieldX, rowY + 2, fieldWidth, 14, string == focusedField ? ACCENT : SEPARATOR);
                String shown = string.getValue() + (string == focusedField ? "_" : "");
                // Trims characters from the front, so the end of the text and the "_" cursor stay
                // visible in the field.
                while (field_22793.method_1727(shown) > fieldWidth - 8) {
                    shown = shown.substring(1);
                }
                text(context, shown, fieldX + 4, rowY + 5, TEXT_ACTIVE);
            } else if (setting instanceof KeybindSetting || setting instanceof KeyCodeSetting) {
                String name = KeyHelper.getKeyName(keyOf(setting));
                // While capturing, the row shows a prompt. A key whose name is empty is shown as
                // None.
                String shown = setting == capturing ? "Press a key..." : name.isEmpty() ? "None" : name;
                valueText(context, shown, x + width - 2, rowY, setting == capturing ? ACCENT : TEXT_INACTIVE);
            }
        }
    }

    private void drawSlider(class_332 context, int rowY, String label, double fraction) {
        // Main window sliders are inset by 2 * PAD on each side, so the track is 440 - 32 = 408
        // wide. sliderFraction uses the same track.
        drawSlider(context, field_22793, windowX() + PAD * 2, WINDOW_WIDTH - PAD * 4, rowY, label, fraction);
    }

    /** A slider row as the screen and the panels draw it: its label, and under it the track filled to a share. */
    static void drawSlider(class_332 context, class_327 textRenderer, int trackX, int trackWidth, int rowY, String label, double fraction) {
        // The label sits at the top of the row and the 2-pixel track at 13 to 15 below it. The
        // fill is cut to the track by limiting the share to 0 to 1.
        context.method_51433(textRenderer, label, trackX, rowY + 2, TEXT_ACTIVE, false);
        context.method_25294(trackX, rowY + 13, trackX + trackWidth, rowY + 15, SEPARATOR);
        context.method_25294(trackX, rowY + 13, trackX + (int) (trackWidth * class_3532.method_15350(fraction, 0, 1)), rowY + 15, ACCENT);
    }

    static void drawSwitch(class_332 context, int x, int y, boolean on) {
        // A 20 by 10 switch whose 6-pixel knob sits at the right when on and at the left when off.
        context.method_25294(x, y, x + 20, y + 10, on ? ACCENT : SURFACE);
        context.method_49601(x, y, 20, 10, TOGGLE_BORDER);
        int knobX = on ? x + 12 : x + 2;
        context.method_25294(knobX, y + 2, knobX + 6, y + 8, TEXT_ACTIVE);
    }

    private void valueText(class_332 context, String value, int right, int rowY, int color) {
        // Right-aligns the text so that it ends at right.
        text(context, value, right - field_22793.method_1727(value), rowY + 5, color);
    }

    private void text(class_332 context, String text, int x, int y, int color) {
        context.method_51433(field_22793, text, x, y, color, false);
    }

    private static String format(NumberSetting number) {
        // Uses the setting's decimal count and Locale.ROOT, so the separator is a dot everywhere:
        // 2 decimals and 1.5 give "1.50".
        return String.format(Locale.ROOT, "%." + number.getDecimals() + "f", number.getValue());
    }

    private static int keyOf(Setting setting) {
        // Only called for key rows. A KeybindSetting reads its module's key, and any other setting
        // here is a KeyCodeSetting.
        return setting instanceof KeybindSetting keybind ? keybind.getModule().getKey() : ((KeyCodeSetting) setting).getKey();
    }

    static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The right and bottom edges are excluded, so boxes that touch never share a pixel.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** Where a slider is held, as a share of its track. */
    private double sliderFraction(double mouseX) {
        return sliderFraction(mouseX, windowX() + PAD * 2, WINDOW_WIDTH - PAD * 4);
    }

    static double sliderFraction(double mouseX, int trackX, int trackWidth) {
        // Example: with trackX 100 and width 408, mouseX 304 gives 204 / 408 = 0.5. Presses left
        // or right of the track give 0 or 1.
        return class_3532.method_15350((mouseX - trackX) / trackWidth, 0, 1);
    }

    private void slide(double mouseX) {
        double fraction = sliderFraction(mouseX);
        if (heldSlider != null) {
            // Maps the share onto the range: min 0, max 10 at 0.5 gives 5.
            heldSlider.setValue(heldSlider.getMin() + fraction * (heldSlider.getMax() - heldSlider.getMin()));
        } else {
            // Only the held part changes. The colour is rebuilt from the stored parts, with alpha
            // replacing the top byte of the HSB result: alpha 0.5 gives round(127.5) = 128, or
            // 0x80.
            colorParts[heldColorPart] = (float) fraction;
            int rgb = Color.HSBtoRGB(colorParts[0], colorParts[1], colorParts[2]);
            openColor.set(new Color(rgb & 0xFFFFFF | Math.round(colorParts[3] * 255) << 24, true));
        }
        ConfigManager.markDirty();
    }

    private void bind(int code) {
        if (capturing instanceof KeybindSetting keybind) {
            // The key is stored without the module's usual set path, and setKeyReady(false) is
            // called right after.
            keybind.getModule().setKeySilently(code);
            keybind.getModule().setKeyReady(false);
        } else if (capturing instanceof KeyCodeSetting keyCode) {
            keyCode.setKey(code);
        }
        // Capture always ends after one binding, and the config is marked for saving.
        capturing = null;
        ConfigManager.markDirty();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // During capture, any mouse button is taken as the binding, before anything else sees the
        // click.
        if (capturing != null) {
            bind(KeyHelper.encodeMouse(button));
            return true;
        }
        // A click anywhere drops text focus; a click on a string row sets it again.
        focusedField = null;
        int x = windowX();
        int y = windowY();
        boolean inWindow = inside(mouseX, mouseY, x, y, windowWidth(), windowHeight());
        if (panel != null) {
            if (panel.click(mouseX, mouseY, button, panelX(), y, panel.height())) {
                // After a panel click, a keybind the panel asked for becomes the capture. When
                // there is none this is null, which clears any earlier capture.
                capturing = panel.requestedKeybind();
                ConfigManager.markDirty();
                return true;
            }
            // A panel occupying the main window takes every click inside it, whether it handled
            // the click or not.
            if (panel.isOccupyingMainWindow() && inWindow) {
                if (panel.mainWindowClick(mouseX, mouseY, button, x, y, windowWidth(), windowHeight())) {
                    ConfigManager.markDirty();
                }
                return true;
            }
        }
        if (!inWindow) {
            // Only presses outside the main window can start a HUD drag.
            return HudDragManager.startDrag(mouseX, mouseY, button);
        }
        if (openModule != null && inside(mouseX, mouseY, x + PAD + 2, y + 8, 48, 14)) {
            open(null);
        } else if (mouseY >= y + HEADER && mouseY < y + WINDOW_HEIGHT - PAD) {
            if (openModule == null) {
                clickCards(mouseX, mouseY, button);
            } else {
                clickSettings(mouseX, mouseY, button);
            }
        }
        return true;
    }

    private void clickCards(double mouseX, double mouseY, int button) {
        int x = windowX();
        Category[] categories = Category.values();
        for (int i = 0; i < categories.length; i++) {
            if (inside(mouseX, mouseY, x + PAD, windowY() + HEADER + PAD + i * ROW, SIDEBAR - PAD * 2, ROW)) {
                category = categories[i];
                scroll = 0;
                return;
            }
        }
        List<Module> modules = modulesOfCategory();
        int width = cardWidth();
        for (int i = 0; i < modules.size(); i++) {
            if (!inside(mouseX, mouseY, cardX(i), cardY(i), width, CARD_HEIGHT)) {
                continue;
            }
            // A right click, or any click in the 16-pixel arrow zone, opens the module. A left
            // click elsewhere toggles it. Other buttons do nothing but still end the search.
            if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT || mouseX >= cardX(i) + width - 16) {
                open(modules.get(i));
            } else if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                ConfigManager.markDirty();
                modules.get(i).toggle();
            }
            return;
        }
    }

    private void clickSettings(double mouseX, double mouseY, int button) {
        for (Row row : rows()) {
            if (!inside(mouseX, mouseY, windowX() + PAD, row.y(), WINDOW_WIDTH - PAD * 2, row.height())) {
                continue;
            }
            Setting setting = row.setting();
            if (row.entry() != null) {
                // Each branch handles one row kind, and the first row under the cursor ends the
                // loop.
                panel.select(row.entry());
            } else if (setting instanceof KeybindSetting || setting instanceof KeyCodeSetting) {
                capturing = setting;
            } else if (setting instanceof StringSetting string) {
                focusedField = string;
            } else if (setting instanceof ColorSetting color && mouseY < row.y() + ROW) {
                openColor = openColor == color ? null : color;
                colorParts[0] = color.getHue();
                colorParts[1] = color.getSaturation();
                colorParts[2] = color.getBrightness();
                colorParts[3] = color.getAlpha() / 255f;
            } else if (setting instanceof ColorSetting) {
                heldColorPart = (int) (mouseY - row.y() - ROW) / SLIDER_ROW;
                slide(mouseX);
            } else if (setting instanceof NumberSetting number) {
                heldSlider = number;
                slide(mouseX);
            } else if (setting instanceof BooleanSetting bool) {
                // A boolean flips on any mouse button.
                bool.setValue(!bool.getValue());
                ConfigManager.markDirty();
            } else if (setting instanceof ModeSetting mode) {
                // A right click steps the mode backward; any other button steps it forward.
                if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                    mode.previous();
                } else {
                    mode.next();
                }
                ConfigManager.markDirty();
            }
            return;
        }
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Release ends every hold: sliders, the panel's own state and any HUD drag.
        heldSlider = null;
        heldColorPart = -1;
        if (panel != null) {
            panel.release();
        }
        HudDragManager.stopDrag();
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // A held slider follows the mouse even outside the window, before the panel or the HUD can
        // take the drag.
        if (heldSlider != null || heldColorPart >= 0) {
            slide(mouseX);
            return true;
        }
        // The panel gets its own origin and the main window's bounds, so one drag handler can act
        // in either place.
        if (panel != null && panel.drag(mouseX, mouseY, button, panelX(), windowY(), windowX(), windowY(), windowWidth(), windowHeight())) {
            return true;
        }
        return HudDragManager.drag(mouseX, mouseY, button, field_22789, field_22790);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        int x = windowX();
        int y = windowY();
        boolean inWindow = inside(mouseX, mouseY, x, y, windowWidth(), windowHeight());
        // A panel occupying the main window gets all scrolling inside it.
        if (panel != null && panel.isOccupyingMainWindow() && inWindow) {
            return panel.mainWindowScroll(mouseX, mouseY, amount, x, y, windowWidth(), windowHeight());
        }
        if (panel != null && panel.scroll(mouseX, mouseY, amount, panelX(), y, panel.height())) {
            return true;
        }
        if (!inWindow) {
            return false;
        }
        // Each scroll unit moves 14 pixels; scrolling up with amount 1 takes a scroll of 30 to 16.
        // The result is kept between 0 and maxScroll. Scroll is shared by the card page and the
        // settings page.
        scroll = class_3532.method_15340(scroll - (int) Math.round(amount * SCROLL_STEP), 0, maxScroll());
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (capturing != null) {
            // While capturing, Escape or Delete clear the binding to KEY_NONE instead of binding
            // themselves.
            boolean clear = keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_DELETE;
            bind(clear ? KeyHelper.KEY_NONE : keyCode);
            return true;
        }
        if (panel != null && panel.key(keyCode)) {
            ConfigManager.markDirty();
            return true;
        }
        // A focused field swallows every key. Backspace removes the last character, and Enter or
        // Escape leave the field without closing the screen.
        if (focusedField != null) {
            String value = focusedField.getValue();
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty()) {
                focusedField.setValue(value.substring(0, value.length() - 1));
                ConfigManager.markDirty();
            } else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
                focusedField = null;
            }
            return true;
        }
        // Escape, or the key that opens the GUI, closes it through method_25419 so the same save
        // and disable path runs.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE
                || ModKeybinds.openClickGui != null && ModKeybinds.openClickGui.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // The panel sees typed characters first.
        if (panel != null && panel.chr(chr)) {
            ConfigManager.markDirty();
            return true;
        }
        // Only printable characters go into a field; control characters below 32 and DEL (127) are
        // dropped. Backspace is handled in method_25404.
        if (focusedField != null && chr >= 32 && chr != 127) {
            focusedField.setValue(focusedField.getValue() + chr);
            ConfigManager.markDirty();
            return true;
        }
        return false;
    }
}
