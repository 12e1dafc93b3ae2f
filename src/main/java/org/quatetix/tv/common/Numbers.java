/*
 * Small numeric helpers: null-to-default unboxing, null-last comparison, two-digit padding, ratio
 * and percent with a zero-total guard, and lenient int parsing.
 */
package org.quatetix.tv.common;

import androidx.annotation.Nullable;

public class Numbers {
    private static final String TAG = "【Numbers】";

    private static final String[] NUMBER_STRING_00_09 = new String[]{
            "00", "01", "02", "03", "04", "05", "06", "07", "08", "09"
    };

    public static int def(@Nullable final Integer value) {
        return value == null ? 0 : value;
    }

    public static int def(@Nullable final Integer value, final int def) {
        return value == null ? def : value;
    }

    public static long def(@Nullable final Long value) {
        return value == null ? 0 : value;
    }

    public static long def(@Nullable final Long value, final long def) {
        return value == null ? def : value;
    }

    /**
     * Nulls count as Integer.MAX_VALUE, so they sort after every other value and compare equal to
     * each other and to MAX_VALUE itself.
     */
    public static int compare(@Nullable final Integer x, @Nullable final Integer y) {
        return Integer.compare(def(x, Integer.MAX_VALUE), def(y, Integer.MAX_VALUE));
    }

    public static int compare(final int x, final int y) {
        return Integer.compare(x, y);
    }

    /**
     * Only 0 to 9 gain a leading zero, so 7 gives "07", while 12 and -3 come back unchanged.
     */
    public static String lpad0(final int num) {
        if (num >= 0 && num < 10) {
            return NUMBER_STRING_00_09[num];
        }
        return Integer.toString(num);
    }

    /**
     * @param value 数值
     * @param total 总数
     */
    public static int percent(final long value, final long total) {
        // The cast truncates, so 2 of 3 gives 66, and a zero total gives 0.
        final double ratio = ratio(value, total);
        return (int) (ratio * 100);
    }

    public static double ratio(long value, long total) {
        if (total == 0) {
            return 0;
        }
        if (value == total) {
            return 1.0;
        }
        return (1.0 * value) / total;
    }

    /**
     * Numbers are truncated by intValue, so 3.9 gives 3. Other objects are parsed from toString,
     * and blank or unparsable text yields defVal, with the failure logged.
     */
    public static int parse(final Object value, final int defVal) {
        if (value != null) {
            try {
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
                String str = value.toString();
                if (Strs.isNotBlank(str)) {
                    return Integer.parseInt(str);
                }
            } catch (Throwable e) {
                Logs.error(e, TAG, "parse");
            }
        }
        return defVal;
    }
}
