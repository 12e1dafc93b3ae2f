/*
 * Keeps the current language and country in static fields and uses them to pick the best-localized
 * entry from a list. The fields hold en and US until use() copies a Locale into them and rebuilds
 * LOCALE_STRING and an ordered fallback key list. isMatches accepts exact, language-only,
 * language-wildcard, country-wildcard and catch-all keys. findBest keeps the first matching item
 * and replaces it whenever compareTo ranks a later one lower. That ranking puts concrete keys
 * ahead of wildcard keys, wildcard keys ahead of catch-all keys, and breaks ties by sequence
 * number.
 */
package org.quatetix.tv.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.quatetix.tv.store.model.I18nstr;
import org.quatetix.tv.store.model.Resi18n;
import org.quatetix.tv.store.model.Resimg;

public class Locales {

    private static final String TAG = "【Locales】";

    protected static String LOCALE_STRING = "en_US", COUNTRY = "US", LANG = "en";
    /**
     * Ordered from most to least specific; for de_DE it becomes de_DE, de_*, de, *_DE, *_*, *.
     */
    protected static String[] PRIORITY_KEYS = {"en_US", "en_*", "en", "*_US", "*_*", "*"};

    public static void onLocaleChanged() {
        use(Locale.getDefault());
    }

    public static void use(Locale locale) {
        if (locale == null) {
            return;
        }
        try {
            // en and US are the Strs.def fallbacks for the locale's language and country.
            LANG = Strs.def(locale.getLanguage(), "en");
            COUNTRY = Strs.def(locale.getCountry(), "US");
            LOCALE_STRING = LANG + "_" + COUNTRY;
            PRIORITY_KEYS = new String[]{LANG + "_" + COUNTRY, LANG + "_*", LANG, "*_" + COUNTRY, "*_*", "*"};
            Logs.info(TAG, "onLocaleChanged: lang: %s, country: %s", LANG, COUNTRY);
        } catch (Exception e) {
            Logs.error(e, TAG, "onLocaleChanged");
        }
    }

    public static void check(Callback<Boolean> callback) {
        Locale locale = Locale.getDefault();
        // The callback must not be null; it gets true only when the stored values differed and
        // have been reapplied.
        boolean changed = !LANG.equals(locale.getLanguage()) || !COUNTRY.equals(locale.getCountry());
        if (changed) {
            use(locale);
        }
        callback.doWith(changed);
    }

    public static String getLocaleString() {
        try {
            // Any failure during lazy initialisation is logged and turned into an empty string.
            if (LOCALE_STRING == null || LOCALE_STRING.isEmpty()) {
                use(Locale.getDefault());
            }
            return LOCALE_STRING;
        } catch (Throwable e) {
            Logs.error(e, TAG, "getLocaleString");
        }
        return "";
    }

    public static boolean isLang(String lang) {
        return LANG.equals(lang);
    }

    public static boolean isCountry(String country) {
        return COUNTRY.equals(country);
    }

    public static boolean isAny(String key) {
        return "*".equalsIgnoreCase(key) || "*_*".equalsIgnoreCase(key);
    }

    /**
     * With LANG en and COUNTRY US, the keys en_US, en, en_*, *_US, * and *_* match, while en_GB
     * and fr do not.
     */
    public static boolean isMatches(String key) {
        if (Strs.isNotBlank(key)) {
            if ("*".equals(key) || "*_*".equals(key) || key.equals(LOCALE_STRING)) {
                return true;
            }
            int idx = key.indexOf('_');
            if (idx == -1) {
                return key.equals(LANG);
            }
            if (key.charAt(0) == '*') {
                // Only COUNTRY.length() characters after the underscore are compared.
                return key.regionMatches(idx + 1, COUNTRY, 0, COUNTRY.length());
            }
            if (key.charAt(key.length() - 1) == '*') {
                return key.regionMatches(0, LANG, 0, LANG.length());
            }
        }
        return false;
    }

    /**
     * The key must begin with the locale's language followed by the end, '_' or '-': for zh, the
     * keys zh, zh_CN and zh-TW match but zho does not. With matchAny, the keys * and *_* always
     * match.
     */
    public static boolean isLang(String key, Locale locale, boolean matchAny) {
        if (key != null && locale != null) {
            if (matchAny && isAny(key)) {
                return true;
            }
            String lang = locale.getLanguage();
            if (lang.isEmpty() || key.indexOf(lang) != 0) {
                return false;
            }
            if (key.length() == lang.length()) {
                return true;
            }
            char c = key.charAt(lang.length());
            return c == '_' || c == '-';
        }
        return false;
    }

    private static int getSeq(Object item) {
        // Reads seq from the three resource model types; any other type passes null to
        // Numbers.def, with Integer.MAX_VALUE as the fallback.
        return Numbers.def(item instanceof I18nstr ? ((I18nstr) item).getSeq() :
                (item instanceof Resimg ? ((Resimg) item).getSeq() :
                        (item instanceof Resi18n ? ((Resi18n) item).getSeq() :
                                null
                        )
                ), Integer.MAX_VALUE
        );
    }

    /**
     * A negative result means the first pair is better, and both keys must be non-empty because of
     * charAt(0). Equal keys, or two catch-alls, compare by seq. A catch-all loses to anything
     * else, and a key with a leading or trailing * loses to a concrete one. For example, en_US
     * with seq 5 against en_* with seq 1 returns -1, so en_US wins despite its higher seq.
     */
    public static int compareTo(String key, Object item, String otherKey, Object otherItem) {
        if (key.equals(otherKey)) {
            return Integer.compare(getSeq(item), getSeq(otherItem));
        }
        if (isAny(key) && isAny(otherKey)) {
            return Integer.compare(getSeq(item), getSeq(otherItem));
        }
        if (isAny(key)) {
            return 1;
        }
        if (isAny(otherKey)) {
            return -1;
        }
        if (key.charAt(0) == '*' || key.charAt(key.length() - 1) == '*') {
            return 1;
        }
        if (otherKey.charAt(0) == '*' || otherKey.charAt(otherKey.length() - 1) == '*') {
            return -1;
        }
        return Integer.compare(getSeq(item), getSeq(otherItem));
    }

    public static <V> V findBest(List<V> list, Mapper<V, String> keyMapper) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        String bestKey = null;
        V best = null, item;
        String key;
        try {
            for (int n = Lists.size(list), i = 0; i < n; i++) {
                item = list.get(i);
                if (item != null) {
                    key = keyMapper.map(item);
                    // Blank or non-matching keys are skipped, and the first match seeds best.
                    if (Strs.isNotBlank(key) && isMatches(key)) {
                        if (best == null) {
                            best = item;
                            bestKey = key;
                        } else if (compareTo(key, item, bestKey, best) < 0) {
                            best = item;
                            bestKey = key;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // An exception from the key mapper ends the scan, and the best item found so far is
            // returned.
            Logs.error(e, TAG, "findBest");
        }
        return best;
    }

    /**
     * Picks one item per group, e.g. from Lists.groupBy. A single-item group is kept without
     * checking its key against the locale, while a larger group with no match is dropped.
     */
    public static <E> List<E> findBest(Map<String, List<E>> map, Mapper<E, String> keyMapper) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        List<E> list = new ArrayList<>(map.size());
        E e;
        for (String k : map.keySet()) {
            List<E> v = map.get(k);
            if (v != null) {
                if (v.size() == 1) {
                    list.add(v.get(0));
                } else {
                    e = findBest(v, keyMapper);
                    if (e != null) {
                        list.add(e);
                    }
                }
            }
        }
        return list;
    }

}
