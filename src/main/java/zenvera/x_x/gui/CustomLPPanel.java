/*
 * Draws and edits a multi-line text field holding the prefix of a CustomLPModule, writing each
 * edit straight into the module instead of keeping a draft. The only local state is whether the
 * field is being edited. wrap splits the prefix into lines no wider than MAX_TEXT_WIDTH, breaking
 * only between the tokens formattingTokens produces, so a formatting code stays with the character
 * after it. computeHeight, render and handleClick each rerun wrap on the prefix plus the "_"
 * cursor shown while editing, so the panel height, the drawn box and the click area always agree.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.CustomLPModule;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

final class CustomLPPanel {
    static final int WIDTH = 330;

    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int LINE_HEIGHT = 10;
    private static final int MAX_TEXT_WIDTH = 306;

    private boolean editing;

    void onOpen() {
        editing = false;
    }

    void onClose(CustomLPModule module) {
        editing = false;
    }

    boolean isEditingText() {
        return editing;
    }

    int computeHeight(CustomLPModule module) {
        class_327 renderer = class_310.method_1551().field_1772;
        int lines = wrap(renderer, module.getPrefix() + (editing ? "_" : "")).size();
        // A 14-pixel label row, then the lines, then 12 more pixels where the field box itself
        // adds only 8, then PAD; one wrapped line gives 30+14+10+12+8 = 74.
        return HEADER + 14 + Math.max(1, lines) * LINE_HEIGHT + 12 + PAD;
    }

    void render(
            class_332 context,
            class_327 renderer,
            CustomLPModule module,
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
        context.method_51439(renderer, class_2561.method_43470("Prefix"), panelX + 10, y + 1, editing ? textActive : textInactive, false);
        y += 14;

        List<String> lines = wrap(renderer, module.getPrefix() + (editing ? "_" : ""));
        int fieldHeight = Math.max(1, lines.size()) * LINE_HEIGHT + 8;
        boolean hovered = inside(mouseX, mouseY, panelX + PAD, y, WIDTH - PAD * 2, fieldHeight);
        context.method_25294(panelX + PAD, y, panelX + WIDTH - PAD, y + fieldHeight, 0xFF18181A);
        context.method_49601(panelX + PAD, y, WIDTH - PAD * 2, fieldHeight, editing || hovered ? accent : separator);

        // While editing, an empty prefix still wraps to the "_" line, so the placeholder appears
        // only when the field is idle and empty.
        if (lines.isEmpty() || (module.getPrefix().isEmpty() && !editing)) {
            context.method_51439(renderer, class_2561.method_43470("Enter prefix..."), panelX + 12, y + 4, textInactive, false);
            return;
        }

        int lineY = y + 4;
        for (String line : lines) {
            context.method_51439(renderer, class_2561.method_43470(line), panelX + 12, lineY, textActive, false);
            lineY += LINE_HEIGHT;
        }
    }

    boolean handleClick(CustomLPModule module, double mouseX, double mouseY, int button, int panelX, int panelY, int panelHeight) {
        if (button != 0) {
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }
        int y = panelY + HEADER + 14;
        class_327 renderer = class_310.method_1551().field_1772;
        int lines = wrap(renderer, module.getPrefix() + (editing ? "_" : "")).size();
        int fieldHeight = Math.max(1, lines) * LINE_HEIGHT + 8;
        if (inside(mouseX, mouseY, panelX + PAD, y, WIDTH - PAD * 2, fieldHeight)) {
            editing = true;
            return true;
        }
        // Any button-0 click outside the field box ends editing, even one elsewhere in the panel.
        editing = false;
        return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
    }

    boolean handleKey(int keyCode, CustomLPModule module) {
        if (!editing) {
            return false;
        }
        // With V and the modifier check passing, the string read into clipboard is appended whole.
        // A null or empty read leaves the prefix alone, but the key is still consumed.
        if (class_437.method_25441() && keyCode == GLFW.GLFW_KEY_V) {
            class_310 client = class_310.method_1551();
            String clipboard = client.field_1774.method_1460();
            if (clipboard != null && !clipboard.isEmpty()) {
                module.setPrefix(module.getPrefix() + clipboard);
            }
            return true;
        }
        // Enter and Escape only stop editing, since each edit is already stored in the module.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            editing = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !module.getPrefix().isEmpty()) {
            String value = module.getPrefix();
            module.setPrefix(value.substring(0, value.length() - 1));
            return true;
        }
        // Every other key, and Backspace on an empty prefix, is consumed while editing.
        return true;
    }

    boolean handleChar(char chr, CustomLPModule module) {
        if (!editing) {
            return false;
        }
        // Drops control characters below 32 and DEL (127); everything else, including '&', is
        // appended.
        if (chr >= 32 && chr != 127) {
            module.setPrefix(module.getPrefix() + chr);
        }
        return true;
    }

    private static List<String> wrap(class_327 renderer, String value) {
        List<String> lines = new ArrayList<>();
        if (value == null || value.isEmpty()) {
            return lines;
        }

        StringBuilder line = new StringBuilder();
        for (String token : formattingTokens(value)) {
            // Breaks before a token that would push the line past MAX_TEXT_WIDTH but never leaves
            // a line empty, so a token wider than the limit still gets a line of its own.
            if (line.length() > 0 && renderer.method_1727(line.toString() + token) > MAX_TEXT_WIDTH) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(token);
        }

        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }

    private static List<String> formattingTokens(String value) {
        List<String> tokens = new ArrayList<>();
        int index = 0;
        while (index < value.length()) {
            int codeLength = 0;
            // "&#" followed by six hex digits is an 8-character code; any other '&' with at least
            // one character after it is a 2-character code.
            if (index + 8 <= value.length() && value.charAt(index) == '&' && value.charAt(index + 1) == '#' && isHex(value, index + 2, 6)) {
                codeLength = 8;
            } else if (index + 2 <= value.length() && value.charAt(index) == '&') {
                codeLength = 2;
            }

            if (codeLength > 0) {
                // The token takes one character past the code, clamped to the string end: "&aHi"
                // gives "&aH" and "i", and a trailing "&a" stays "&a". A lone '&' at the very end
                // becomes a single-character token.
                int end = Math.min(value.length(), index + codeLength + 1);
                tokens.add(value.substring(index, end));
                index = end;
            } else {
                tokens.add(String.valueOf(value.charAt(index++)));
            }
        }
        return tokens;
    }

    private static boolean isHex(String value, int start, int length) {
        for (int index = start; index < start + length; index++) {
            // The caller checks index + 8 <= length first, so all six positions exist.
            if (Character.digit(value.charAt(index), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
