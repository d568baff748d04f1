/*
 * Checks RoundedRectRenderer.draw by handing it a class_332 whose method_25294 records each fill
 * and checks its colour instead of drawing. From the fills the test rebuilds, for each row, how
 * often the row was covered and how far its left edge sits in from x. It then requires that each
 * row is covered once and that the right edge mirrors the left. The insets must match top to
 * bottom, must never grow toward the middle row, and must be zero at the middle but not on the
 * first row.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class RoundedRectRendererTest {
    /** Each pixel row of the rectangle is filled exactly once, corner rows inset alike at top and bottom, even where the radius is more than half the height. */
    @Test
    void everyRowIsFilledOnceWithTheCornersCutSymmetrically() {
        // In the second rectangle the radius is 6 and the height is also 6, more than half the
        // height, so the top and bottom corners meet.
        for (int[] rect : new int[][] {{10, 20, 100, 50, 6}, {0, 0, 30, 6, 6}}) {
            int x = rect[0], y = rect[1], width = rect[2], height = rect[3];
            List<int[]> fills = new ArrayList<>();
            RoundedRectRenderer.draw(new class_332() {
                @Override
                public void method_25294(int x1, int y1, int x2, int y2, int color) {
                    assertEquals(0x4D000000, color);
                    fills.add(new int[] {x1, y1, x2, y2});
                }
            }, x, y, width, height, rect[4], 0x4D000000);

            int[] timesFilled = new int[height];
            int[] inset = new int[height];
            for (int[] fill : fills) {
                for (int row = fill[1]; row < fill[3]; row++) {
                    timesFilled[row - y]++;
                    inset[row - y] = fill[0] - x;
                    assertEquals(x + width - inset[row - y], fill[2]);
                }
            }
            for (int row = 0; row < height; row++) {
                assertEquals(1, timesFilled[row], "row " + row);
                assertEquals(inset[row], inset[height - 1 - row], "row " + row);
            }
            for (int row = 1; row <= height / 2; row++) {
                assertTrue(inset[row] <= inset[row - 1], "row " + row);
            }
            assertTrue(inset[0] > 0 && inset[height / 2] == 0);
        }
    }
}
