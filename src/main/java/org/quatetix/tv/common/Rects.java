/*
 * Tests coordinates against a span with both ends inclusive, so left 10 and width 5 accept 10 to
 * 15.
 */
package org.quatetix.tv.common;

public class Rects {
    public static boolean isInX(int x, int left, int width) {
        return x >= left && x <= (left + width);
    }

    public static boolean isInY(int y, int top, int height) {
        return y >= top && y <= (top + height);
    }
}
