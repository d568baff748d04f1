// Stand-in for Mojang's blaze3d RenderSystem: only remembers the state it is given; nothing reaches OpenGL.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.class_2960;
import net.minecraft.class_5944;

public final class RenderSystem {
    private static class_5944 shader;
    private static boolean blend;
    private static boolean depthTest;
    private static boolean depthMask = true;
    private static boolean cull = true;
    private static boolean polygonOffset;
    private static float polygonOffsetFactor;
    private static float polygonOffsetUnits;
    private static float lineWidth = 1.0F;
    private static float glintAlpha = 1.0F;
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final float[] clearColor = new float[4];
    private static final class_2960[] shaderTextures = new class_2960[12];

    private RenderSystem() {
    }

    /**
     * Calls the supplier at once on any thread; the real RenderSystem queues calls made off the
     * render thread.
     */
    public static void setShader(Supplier<class_5944> supplier) {
        shader = supplier.get();
    }

    public static class_5944 getShader() {
        return shader;
    }

    public static void setShaderTexture(int unit, class_2960 texture) {
        shaderTextures[unit] = texture;
    }

    /** Host side: the texture set for a shader texture unit. */
    public static class_2960 shaderTextureId(int unit) {
        return shaderTextures[unit];
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void clearColor(float red, float green, float blue, float alpha) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
    }

    /** Host side: the colour the screen is cleared with, as the sky shows it. */
    public static float[] clearColorValue() {
        return clearColor;
    }

    public static void setShaderGlintAlpha(float alpha) {
        glintAlpha = alpha;
    }

    public static float getShaderGlintAlpha() {
        return glintAlpha;
    }

    /**
     * Does nothing here; the real method sets an OpenGL texture parameter.
     */
    public static void texParameter(int target, int name, int value) {
    }

    public static void resetTextureMatrix() {
    }

    /**
     * Ignores both factors; the real method sets the OpenGL blend function.
     */
    public static void blendFunc(GlStateManager.class_4535 source, GlStateManager.class_4534 destination) {
    }

    public static void blendFuncSeparate(GlStateManager.class_4535 srcColor, GlStateManager.class_4534 dstColor,
                                         GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
    }

    /**
     * Only sets a flag; the real method enables OpenGL blending.
     */
    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void enablePolygonOffset() {
        polygonOffset = true;
    }

    public static void disablePolygonOffset() {
        polygonOffset = false;
    }

    public static void polygonOffset(float factor, float units) {
        polygonOffsetFactor = factor;
        polygonOffsetUnits = units;
    }

    public static void lineWidth(float width) {
        lineWidth = width;
    }
}
