/*
 * Lets the user move and resize HUD modules in an editor by mouse. renderEditor outlines every
 * visible module that implements DraggableHudElement and draws a square handle on its bottom-right
 * corner. startDrag picks the element under a left-click press and records either a drag or a
 * resize, drag applies the mouse motion to that element's position or scale and marks the config
 * dirty, and stopDrag ends both. The dragging and resizing fields, with the offsets and start
 * values, are shared static state, so a press must be followed by drag calls and then stopDrag.
 */
package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;

import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

public final class HudDragManager {
    /**
     * Side of the drawn square handle; handleX and handleY put its top-left corner half this size
     * up and left of the element's bottom-right corner, so the handle straddles that corner.
     */
    private static final int HANDLE_SIZE = 8;
    /**
     * Side of the hit box centred on the handle, larger than the drawn square. For bounds x=10,
     * width=50 the handle is drawn from 56 to 64 and accepts clicks from 54 to 66.
     */
    private static final int HANDLE_HIT = 12;
    // pink tint
    private static final int ACCENT = 0xFFF0A7B8;
    private static final int ACCENT_DIM = 0x80F0A7B8;

    /**
     * At most one of these is non-null: startDrag sets one and clears the other, and stopDrag
     * clears both.
     */
    private static DraggableHudElement dragging;
    private static DraggableHudElement resizing;
    private static int dragOffsetX;
    private static int dragOffsetY;
    /**
     * Scale percent and bounds diagonal captured at the resize press; drag scales relative to them
     * instead of accumulating from frame to frame.
     */
    private static float resizeStartScale;
    private static float resizeStartDiag;
    /**
     * Top-left of the element at the resize press, held fixed so the cursor's distance from it
     * sets the new size.
     */
    private static int resizeOriginX;
    private static int resizeOriginY;

    private HudDragManager() {
    }

    public static void renderEditor(class_332 context, int mouseX, int mouseY) {
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            if (!(module instanceof DraggableHudElement element) || !element.isHudElementVisible()) {
                continue;
            }
            HudBounds b = element.getHudBounds();
            // Elements with missing or empty bounds get no outline or handle here.
            if (b == null || b.width() <= 0 || b.height() <= 0) {
                continue;
            }
            // An element being dragged or resized keeps the bright colour even when the cursor
            // leaves it.
            boolean active = element == dragging || element == resizing;
            boolean hovered = b.contains(mouseX, mouseY) || isOnResizeHandle(b, mouseX, mouseY);
            int border = active || hovered ? ACCENT : ACCENT_DIM;
            // outline drawn two pixels outside the bounds
            context.method_49601(b.x() - 2, b.y() - 2, b.width() + 4, b.height() + 4, border);

            // resize handle bottom-right
            int hx = handleX(b);
            int hy = handleY(b);
            boolean handleHot = element == resizing || isOnResizeHandle(b, mouseX, mouseY);
            int handleColor = handleHot ? ACCENT : ACCENT_DIM;
            context.method_25294(hx, hy, hx + HANDLE_SIZE, hy + HANDLE_SIZE, handleColor);
            context.method_49601(hx - 1, hy - 1, HANDLE_SIZE + 2, HANDLE_SIZE + 2, 0xFF1A1A1E);
        }
    }

    /**
     * Starts drag/resize if the press hit a registered HUD element.
     *
     * @return true if the click was consumed
     */
    public static boolean startDrag(double mouseX, double mouseY, int button) {
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }

        // Two passes: every handle is tested before any body, so a handle overlapping another
        // element's body still starts a resize. Both scan from the end of the list, the reverse of
        // renderEditor's drawing order, so modules drawn later win a click first.
        List<Module> modules = ModuleManager.INSTANCE.getModules();
        for (int i = modules.size() - 1; i >= 0; i--) {
            Module module = modules.get(i);
            if (!(module instanceof DraggableHudElement element) || !element.isHudElementVisible()) {
                continue;
            }
            HudBounds b = element.getHudBounds();
            if (b == null) {
                continue;
            }
            if (isOnResizeHandle(b, mouseX, mouseY)) {
                float diag = diagonal(b.width(), b.height());
                // tiny elements would divide by ~0 and slam to max on first frame
                if (diag < 1f) {
                    continue;
                }
                resizing = element;
                dragging = null;
                resizeStartScale = element.getHudScalePercent();
                resizeStartDiag = diag;
                resizeOriginX = b.x();
                resizeOriginY = b.y();
                return true;
            }
        }

        for (int i = modules.size() - 1; i >= 0; i--) {
            Module module = modules.get(i);
            if (!(module instanceof DraggableHudElement element) || !element.isHudElementVisible()) {
                continue;
            }
            HudBounds b = element.getHudBounds();
            if (b == null) {
                continue;
            }
            if (b.contains(mouseX, mouseY)) {
                dragging = element;
                resizing = null;
                // Offset from the element's top-left to the grab point, so the element keeps the
                // same spot under the cursor instead of jumping its corner to it.
                dragOffsetX = (int) mouseX - b.x();
                dragOffsetY = (int) mouseY - b.y();
                return true;
            }
        }

        return false;
    }

    public static boolean drag(double mouseX, double mouseY, int button, int screenWidth,
                               int screenHeight) {
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }

        // A resize takes precedence; startDrag never leaves both set.
        if (resizing != null) {
            if (resizeStartDiag < 1f) {
                return true;
            }
            // Cursor distance from the fixed top-left; left of or above it goes negative and is
            // raised to 1 below. Example: start scale 100 with 30x40 bounds (diagonal 50), cursor
            // at origin plus (60,80) gives diagonal 100 and scale 200 before the element's min and
            // max limits.
            float newW = (float) mouseX - resizeOriginX;
            float newH = (float) mouseY - resizeOriginY;
            // scale in proportion to the new diagonal, each side at least 1
            float newDiag = diagonal(Math.max(1f, newW), Math.max(1f, newH));
            float next = resizeStartScale * (newDiag / resizeStartDiag);
            next = class_3532.method_15363(next, resizing.getMinHudScalePercent(), resizing.getMaxHudScalePercent());
            resizing.setHudScalePercent(next);
            // Marked on every move event, not only on release.
            ConfigManager.markDirty();
            return true;
        }

        if (dragging == null) {
            return false;
        }

        // Bounds are read fresh on each move so the current width and height keep the whole
        // element on screen; a null result refuses the event without ending the drag.
        HudBounds b = dragging.getHudBounds();
        if (b == null) {
            return false;
        }

        // The upper limit never drops below 0, so an element wider than the screen pins to x=0.
        int x = class_3532.method_15340((int) mouseX - dragOffsetX, 0, Math.max(0, screenWidth - b.width()));
        int y = class_3532.method_15340((int) mouseY - dragOffsetY, 0, Math.max(0, screenHeight - b.height()));
        dragging.setHudPosition(x, y);
        ConfigManager.markDirty();
        return true;
    }

    public static void stopDrag() {
        dragging = null;
        resizing = null;
    }

    private static boolean isOnResizeHandle(HudBounds b, double mouseX, double mouseY) {
        int hx = handleX(b) + HANDLE_SIZE / 2;
        int hy = handleY(b) + HANDLE_SIZE / 2;
        int half = HANDLE_HIT / 2;
        return mouseX >= hx - half && mouseX <= hx + half && mouseY >= hy - half && mouseY <= hy + half;
    }

    private static int handleX(HudBounds b) {
        return b.x() + b.width() - HANDLE_SIZE / 2;
    }

    private static int handleY(HudBounds b) {
        return b.y() + b.height() - HANDLE_SIZE / 2;
    }

    private static float diagonal(float width, float height) {
        return (float) Math.sqrt(width * width + height * height);
    }
}
