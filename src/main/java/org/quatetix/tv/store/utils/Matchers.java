/*
 * Matches a search string against app names and highlights the matched characters. Both public
 * methods walk the search string left to right, finding each key after the previous match, so the
 * keys act as an ordered subsequence rather than a substring. Matching ignores case, and a Chinese
 * character also matches the first letter of its pinyin. A run of whitespace in the search string
 * counts as one key.
 */
package org.quatetix.tv.store.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import me.majiajie.tinypinyin.Pinyin;

import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.model.App;

public class Matchers {
    private static final String TAG = "【Matcher】";

    /**
     * For example, with the name "WeChat", "wc" matches at indexes 0 and 2, but "cw" fails because
     * no 'w' follows index 2. A blank matcher accepts any non-null app, while a null app or a
     * blank name never matches.
     */
    public static boolean isMatcher(App app, String matcher) {
        if (app != null) {
            if (Strs.isBlank(matcher)) {
                return true;
            }
            String localeName = app.getLocaleName();
            if (Strs.isNotBlank(localeName)) {
                int preIndex = 0;
                int length = Strs.length(matcher);
                for (int i = 0; i < length; i++)  {
                    char key = matcher.charAt(i);
                    boolean matchKeySpace = Character.isWhitespace(key);
                    // Only the first whitespace of a run is searched, so "a  b" behaves like "a
                    // b". That whitespace must meet the same character in the name, because case
                    // toggling leaves it unchanged.
                    if (matchKeySpace && (i > 0 && Character.isWhitespace(matcher.charAt(i - 1)))) {
                        continue; // skip consecutive whitespace
                    }
                    preIndex = indexOfIgnoreCase(key, localeName, preIndex);
                    if (preIndex == -1) {
                        return false;
                    } else {
                        ++preIndex;
                        // continue searching after the last matched index
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isMatcher, it stops at the first key that is not found and keeps the colors already
     * set, e.g. "wx" on "WeChat" colors only the W. With no colored key, or an empty matcher, the
     * original text comes back unchanged, null included.
     */
    public static CharSequence markKeyColor(int color, CharSequence text, String matcher) {
        int preIndex = 0;
        int length = Strs.length(matcher);
        if (length > 0) {
            SpannableString span = null;
            for (int i = 0; i < length; i++)  {
                char key = matcher.charAt(i);
                boolean matchKeySpace = Character.isWhitespace(key);
                if (matchKeySpace && (i > 0 && Character.isWhitespace(matcher.charAt(i - 1)))) {
                    continue; // skip consecutive whitespace
                }
                int nextIndex = indexOfIgnoreCase(key, text, preIndex);
                if (nextIndex != -1) {
                    if (!matchKeySpace) { // matched whitespace keys are not colored
                        if (span == null) {
                            // The copy is made on the first colored key only, so text with no
                            // match is returned without copying.
                            span = new SpannableString(text);
                        }
                        span.setSpan(new ForegroundColorSpan(color), nextIndex, nextIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Advancing past matched whitespace too keeps the walk in step with isMatcher.
                    preIndex = nextIndex + 1;
                } else {
                    break;
                }
            }
            if (span != null) {
                text = span;
            }
        }
        return text;
    }

    /**
     * For example, key 'c' from index 1 in "WeChat" returns 2. A null string, or a fromIndex at or
     * past the end, gives -1.
     */
    private static int indexOfIgnoreCase(int codePoint, CharSequence str, int fromIndex) {
        final int toggledCodePoint = toggleCase(codePoint);
        if (str != null) {
            final int max = str.length();
            for (int i = fromIndex; i < max; i++) {
                char c = str.charAt(i);
                if (c == codePoint || c == toggledCodePoint) {
                    return i;
                } else if (Pinyin.isChinese(c)) { // zh-cn
                    String pinyin = Pinyin.toPinyin(c);
                    if (Strs.isNotBlank(pinyin)) {
                        // Only the first letter of the syllable is compared, so one key stands for
                        // a whole Chinese character.
                        char pinyinChar = pinyin.charAt(0);
                        if (pinyinChar == codePoint || pinyinChar == toggledCodePoint) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    private static int indexOfIgnoreCase_bak(int codePoint, String str, int fromIndex) {
        int limit = str.length();
        int i = -1;
        if (fromIndex < limit) {
            i = str.indexOf(codePoint, fromIndex);
            if (i == -1) {
                int toggledCodePoint;
                if (Character.isUpperCase(codePoint)) {
                    toggledCodePoint = Character.toLowerCase(codePoint);
                } else {
                    toggledCodePoint = Character.toUpperCase(codePoint);
                }
                if (toggledCodePoint != codePoint) {
                    i = str.indexOf(toggledCodePoint, fromIndex);
                }
            }
        }
        return i;
    }

    /**
     * For example, 'a' gives 'A' and 'A' gives 'a', while characters without case, such as '1' or
     * a space, come back unchanged.
     */
    private static int toggleCase(int codePoint) {
        return Character.isUpperCase(codePoint) ? Character.toLowerCase(codePoint) : Character.toUpperCase(codePoint);
    }

    private static String toPinyinIfChinese(String key, StringBuilder buff) {
        buff.delete(0, buff.length());
        boolean processed = false;
        int length = key == null ? 0 : key.length();
        for (int i = 0; i < length; i++)  {
            char c = key.charAt(i);
            if (Pinyin.isChinese(c)) {
                String pinyin = Pinyin.toPinyin(c);
                if (Strs.isNotBlank(pinyin)) {
                    buff.append(pinyin.charAt(0));
                    processed = true;
                } else {
                    buff.append(c);
                }
            } else {
                buff.append(c);
            }
        }
        return processed ? buff.toString() : key;
    }
}
