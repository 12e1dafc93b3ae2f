/*
 * Null-tolerant string helpers: blank checks, defaults, fallbacks, byte-size formatting, numbered
 * repetition, placeholder substitution, a quick JSON shape test, MD5 hex digests, Unicode escape
 * parsing, Base64 without line breaks, and membership tests in delimited lists. Many helpers treat
 * null as empty or return null instead of throwing. md5 and parseUnicodeChar log failures and
 * return null.
 */
package org.quatetix.tv.common;

import android.util.Base64;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Strs {
    private static final String TAG = "【Strs】";

    public static int length(String str) {
        return str == null ? 0 : str.length();
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    public static String def(String str) {
        return str == null ? "" : str;
    }

    public static boolean contains(String str, String searchStr) {
        return str == null || searchStr == null ? false : str.contains(searchStr);
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /**
     * Null, empty and all-whitespace input count as blank. Whitespace follows
     * Character.isWhitespace, so a non-breaking space is not treated as whitespace.
     */
    public static boolean isBlank(final CharSequence cs) {
        final int strLen = cs == null ? 0 : cs.length();
        if (strLen == 0) return true;
        for (int i = 0; i < strLen; i++)
            if (!Character.isWhitespace(cs.charAt(i))) return false;
        return true;
    }

    public static boolean isNotBlank(final CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Returns b as is when a is blank, even if b is blank or null. The longer overloads fold from
     * the left, so the first non-blank argument wins; if none is non-blank, the last argument is
     * returned.
     */
    public static String firstNotBlank(String a, String b) {
        return isBlank(a) ? b : a;
    }

    public static String firstNotBlank(String a, String b, String c) {
        return firstNotBlank(firstNotBlank(a, b), c);
    }

    public static String firstNotBlank(String a, String b, String c, String d) {
        return firstNotBlank(firstNotBlank(a, b, c), d);
    }

    /**
     * Null gives null; otherwise the result is the full printStackTrace text, including causes.
     */
    public static String getStackTrace(Throwable e) {
        if (e == null) return null;
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        e.printStackTrace(writer);
        return stringWriter.toString();
    }

    public static String formatSize(Long size) {
        return size == null ? "" : formatSize(size.longValue());
    }

    /**
     * Thresholds use powers of 1024. 1024 itself prints as "1024B" because the KB test is strict,
     * while 1536 gives "1.50KB" and 3 << 20 gives "3.00MB".
     */
    public static String formatSize(long size) {
        if (size >= 1 << 30) {
            float gb = size / (float) (1 << 30);
            return String.format("%.2fGB", gb);
        } else if (size >= 1 << 20) {
            float mb = size / (float) (1 << 20);
            return String.format("%.2fMB", mb);
        } else if (size > 1 << 10) {
            float kb = size / (float) (1 << 10);
            return String.format("%.2fKB", kb);
        } else {
            return size + "B";
        }
    }

    /**
     * A count of 1 or less returns r unchanged. Otherwise each copy is followed by the delimiter,
     * the last delimiter is cut off, and prefix numbers the copies from 1. For example, count 2,
     * "ab", ", " and prefix true give "1: ab, 2: ab".
     */
    public static CharSequence repeat(int count, CharSequence r, String delimiter, boolean prefix) {
        if (r == null || count <= 1) return r;
        StringBuilder sb = new StringBuilder(r.length() * count + Strs.length(delimiter) * count + (prefix ? 10 * count : 10));
        for (int i = 0; i < count; i++) {
            if (prefix) sb.append(i + 1).append(": ");
            sb.append(r).append(delimiter == null ? "" : delimiter);
        }
        sb.setLength(sb.length() - Strs.length(delimiter));
        return sb.toString();
    }

    /***
     *
     * @return -1为不存在，否则为索引的位置
     */
    public static int getFirstSpanIndex(CharSequence r) {
        int size = r == null ? 0 : r.length();
        for (int i = 0; i < size; i++) {
            char ch = r.charAt(i);
            // Only %s, %d, %f, %b and %c are matched. A % in the last position cannot start one,
            // and forms with a width, such as %5d, are not found.
            if (ch == '%' && i < size - 1) {
                char first = r.charAt(i + 1);
                if (first == 's' || first == 'd' || first == 'f' || first == 'b' || first == 'c') {
                    return i;
                }
            }
        }
        return -1;
    }

    public static String replaceFirstVar(String r, String replace) {
        int index = Strs.getFirstSpanIndex(r);
        if (index != -1) {
            // Replaces the two placeholder characters and keeps the rest, including any later
            // placeholders; "Hi %s!" with "world" gives "Hi world!".
            r = (index == 0 ? new StringBuilder() : new StringBuilder(r.substring(0, index))).append(replace).append(r.substring(index + 2)).toString();
        }
        return r;
    }

    /**
     * Compares only the first and last non-whitespace bytes, so "{x}" passes and nothing is
     * parsed. An all-whitespace array gives false because ch stays whitespace.
     */
    public static boolean isJSON(byte[] jsonBytes) {
        if (jsonBytes == null || jsonBytes.length <= 0) return false;
        byte ch = ' ';
        int i = 0;
        while (i < jsonBytes.length && Character.isWhitespace(ch = jsonBytes[i++])) ;
        if (!Character.isWhitespace(ch)) {
            for (i = jsonBytes.length - 1; i >= 0; i--) {
                byte chi = jsonBytes[i];
                if (!Character.isWhitespace(chi)) {
                    return ch == '{' && chi == '}' || ch == '[' && chi == ']';
                }
            }
        }
        return false;
    }

    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes(StandardCharsets.UTF_8));
            byte[] digestBytes = digest.digest();
            StringBuilder s = new StringBuilder();
            for (byte b : digestBytes) {
                int i = b & 0xff;
                // Pads each byte to two hex characters, so the 16-byte digest always gives 32
                // characters.
                if (Integer.toHexString(i).length() == 1) {
                    s.append("0").append(Integer.toHexString(i));
                } else {
                    s.append(Integer.toHexString(i));
                }
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            Logs.error(e, TAG, "md5");
            return null;
        }
    }

    /**
     * 解析unicode字符串，2305，&#x11，&#1
     */
    public static String parseUnicodeChar(String unicard) {
        // A trailing semicolon is dropped first, so "&#x41;", "&#65;" and a backslash-u prefix
        // with 0041 all give "A". The value is cast to char, so only its low 16 bits are kept.
        // Unknown prefixes give null, and parse errors are logged and also give null.
        try {
            String ret = null;
            if (Strs.isNotBlank(unicard)) {
                if (unicard.charAt(unicard.length() - 1) == ';') {
                    unicard = unicard.substring(0, unicard.length() - 1);
                }
                if (unicard.startsWith("\\u") || unicard.startsWith("\\U")) {
                    ret = Character.toString((char) Integer.parseInt(unicard.substring(2), 0x10));
                } else if (unicard.startsWith("&#x")) {
                    ret = Character.toString((char) Integer.parseInt(unicard.substring(3), 0x10));
                } else if (unicard.startsWith("&#")) {
                    ret = Character.toString((char) Integer.parseInt(unicard.substring(2), 0xA));
                }
            }
            return ret;
        } catch (Throwable t) {
            Logs.error(t, TAG, "parseChar");
            return null;
        }
    }

    /**
     * Base64.DEFAULT is 0, so the flags come down to NO_WRAP and the output has no line breaks.
     */
    public static String toBase64NoWrap(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT | Base64.NO_WRAP);
    }

    public static byte[] fmBase64NoWrap(String bytes) {
        return Base64.decode(bytes, Base64.DEFAULT | Base64.NO_WRAP);
    }

    /**
     * Tests whether string is a whole entry in a splitor-separated list, so "a,bc,d" contains "bc"
     * but not "b". A blank list or value gives false, an exact match gives true, and a null or
     * empty splitor makes this a plain substring test. A match counts only when bounded by
     * splitors: at the start it needs one after, at the end one before, and elsewhere one on both
     * sides.
     */
    public static boolean isInValues(String arrays, String string, String splitor) {
        if (Strs.isBlank(arrays) || Strs.isBlank(string)) return false;
        if (arrays.equals(string)) return true;
        boolean ns = splitor == null || splitor.isEmpty();
        for (int index = 0; ; index++) {
            int i = arrays.indexOf(string, index);
            if (i == -1) return false;
            if (ns) return true;
            boolean is = arrays.regionMatches(i + string.length(), splitor, 0, splitor.length());
            if (i == 0) {
                if (is) return true;
                continue;
            }
            int ps = i - splitor.length();
            if (ps >= 0) {
                boolean ps2 = arrays.regionMatches(ps, splitor, 0, splitor.length());
                if (i == arrays.length() - string.length()) {
                    return ps2;
                }
                if (ps2 && is) {
                    return true;
                }
            }
        }
    }

    public static String def(String str, String def) {
        return str == null ? def : str;
    }
}
