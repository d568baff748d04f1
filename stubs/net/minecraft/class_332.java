// Stand-in for Minecraft's DrawContext (class_332): records every draw call, in screen coordinates, so the launcher can print the frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/**
 * Records each draw call as a line of text in the calls list, its points mapped through the
 * current matrix and rounded, where Minecraft's DrawContext draws. Scissor calls are only logged
 * and kept on no stack. The texture region and sheet sizes are dropped from the record.
 */
public class class_332 {
    private final class_4587 matrices = new class_4587();
    private final List<String> calls = new ArrayList<>();

    /** Host side: the draw calls of this frame, in order. */
    public List<String> calls() {
        return calls;
    }

    private String at(int x, int y) {
        Vector3f point = matrices.method_23760().method_23761().transformPosition(new Vector3f(x, y, 0));
        return Math.round(point.x) + "," + Math.round(point.y);
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        calls.add(String.format("text \"%s\" at %s color %08X%s", text, at(x, y), color, shadow ? " shadow" : ""));
        return x + textRenderer.method_1727(text);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        calls.add(String.format("text %s at %s color %08X%s", text, at(x, y), color, shadow ? " shadow" : ""));
        return x + textRenderer.method_1727(text.getString());
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_51439(textRenderer, text, centerX - textRenderer.method_1727(text.getString()) / 2, y, color, true);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        method_51739(class_1921.method_51784(), x1, y1, x2, y2, color);
    }

    public void method_51739(class_1921 layer, int x1, int y1, int x2, int y2, int color) {
        String onLayer = layer == class_1921.method_51784() ? "" : " on " + layer;
        calls.add(String.format("fill %s to %s color %08X%s", at(x1, y1), at(x2, y2), color, onLayer));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        calls.add(String.format("border %s to %s color %08X", at(x, y), at(x + width, y + height), color));
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        calls.add(String.format("scissor %s to %s", at(x1, y1), at(x2, y2)));
    }

    public void method_44380() {
        calls.add("scissor off");
    }

    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
        calls.add(String.format("texture %s uv %d,%d at %s to %s", texture, u, v, at(x, y), at(x + width, y + height)));
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        calls.add(String.format("texture %s uv %d,%d at %s to %s", texture, (int) u, (int) v, at(x, y), at(x + width, y + height)));
    }

    public void method_25298(int x, int y, int z, int width, int height, class_1058 sprite) {
        calls.add(String.format("sprite %s at %s to %s", sprite, at(x, y), at(x + width, y + height)));
    }

    public void method_51427(class_1799 stack, int x, int y) {
        calls.add(String.format("item %s%s at %s to %s", stack, stack.method_7985() ? stack.method_7969() : "", at(x, y), at(x + 16, y + 16)));
    }

    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        calls.add(String.format("item overlay %s at %s", stack, at(x, y)));
    }
}
