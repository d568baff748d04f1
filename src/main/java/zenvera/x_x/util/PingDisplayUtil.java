/*
 * Formats latency as "[Nms]" text and, when asked, styles it with a formatting constant picked by
 * latency bracket.
 */
package zenvera.x_x.util;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * Shared formatting for player latency text.
 */
public final class PingDisplayUtil {

    private PingDisplayUtil() {
    }

    public static class_2561 createBracketedPing(final int ping, final boolean colour) {
        class_2561 pingText = class_2561.method_43470("[" + ping + "ms]");
        if (colour) {
            pingText = pingText.method_27661().method_27692(getPingColor(ping));
        }
        return pingText;
    }

    /**
     * Bounds are inclusive: up to 60 ms gives field_1060, 61-100 gives field_1054, 101-150 gives
     * field_1065, and anything higher, such as 151, gives field_1061.
     */
    public static class_124 getPingColor(final int ping) {
        if (ping <= 60) return class_124.field_1060;
        if (ping <= 100) return class_124.field_1054;
        if (ping <= 150) return class_124.field_1065;
        return class_124.field_1061;
    }
}
