/*
 * Thin wrappers over android.util.Log with String.format-style overloads. Formatting errors are
 * caught and logged under this class's own tag instead of being thrown. Debug output is further
 * gated by LEVEL.
 */
package org.quatetix.tv.common;

import android.util.Log;

public class Logs {

    private static final String TAG = "【Log】";

    /**
     * 0 silences debug; above 1 always prints it; 1 prints only when isDebugVersion is true.
     */
    private static int LEVEL = 1;

    public static void debug(String tag, String msg) {
        if (LEVEL == 0) {
            return;
        }
        if (LEVEL > 1 || isDebugVersion()) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String format, Object... args) {
        try {
            // The message is formatted even when debug output will be dropped.
            debug(tag, String.format(format, args));
        } catch (Throwable e) {
            error(e, TAG, "debug");
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String format, Object... args) {
        try {
            info(tag, String.format(format, args));
        } catch (Throwable e) {
            error(e, TAG, "info");
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String format, Object... args) {
        try {
            warn(tag, String.format(format, args));
        } catch (Throwable e) {
            error(e, TAG, "warn");
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(Throwable e, String tag, String msg) {
        Log.e(tag, msg, e);
    }

    public static void error(Throwable e, String tag, String format, Object... args) {
        try {
            // Uses Strs.format, whereas the other overloads use String.format.
            error(e, tag, Strs.format(format, args));
        } catch (Throwable ex) {
            error(ex, TAG, "error");
        }
    }


    private static boolean isDebugVersion() {
        return false;
    }

}
