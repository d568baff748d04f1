// Stand-in for Mojang's blaze3d GlStateManager: only its blend factors.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {
    }

    public enum class_4535 {
        ONE,
        ONE_MINUS_DST_COLOR,
        SRC_ALPHA,
        DST_COLOR
    }

    public enum class_4534 {
        ZERO,
        ONE,
        ONE_MINUS_SRC_COLOR,
        ONE_MINUS_SRC_ALPHA
    }
}
