/*
 * Holds a process-wide table of localized strings, loaded by init and looked up by name. init
 * groups I18nstr records by trimmed name into one entry per name, keyed by trimmed language. It
 * also keeps the record with the lowest sequence as a fallback. Lookups try the language keys of
 * Locales.PRIORITY_KEYS in order and can fall back to that record.
 */
package org.quatetix.tv.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.quatetix.tv.store.model.I18nstr;

public class I18nStrings {
    private static final String TAG = "【I18n】";
    private static final Map<String, Item> CUSTOM_I18NS = new ConcurrentHashMap<>(2000);

    public static void onLocaleChanged() {
        Locales.onLocaleChanged();
    }

    public static I18nstr getLocaleI18n(String name, boolean defLocale) {
        Item item = CUSTOM_I18NS.get(name);
        if(item != null) {
            I18nstr i = null;
            // The first match in priority order wins; if only the second key has a record, that
            // record is returned.
            for(String locale : Locales.PRIORITY_KEYS) {
                i = item.lang2I18nMap.get(locale);
                if(i != null) {
                    break;
                }
            }

            // Without defLocale, a name with no matching language returns null, the same as an
            // unknown name.
            if(i == null && defLocale) {
                i = item.first;
            }

            return i;
        }

        return null;
    }

    public static String getLocaleValue(String name, boolean defLocale) {
        I18nstr i = getLocaleI18n(name, defLocale);
        return i == null ? null : i.getVal();
    }

    public static String getSecondaryLocaleValue(String name, boolean defLocale) {
        I18nstr i = getLocaleI18n(name, defLocale);
        return i == null ? null : i.getVal2();
    }

    /**
     * Replaces the whole table; synchronized so that two concurrent loads do not interleave their
     * entries.
     */
    public static synchronized void init(List<I18nstr> list) {
        CUSTOM_I18NS.clear();

        for(int i = 0, len = Lists.size(list); i < len; i++) {
            I18nstr ii = list.get(i);
            if(ii == null) {
                continue;
            }
            String name = Strs.trim(ii.getName());
            Item item = CUSTOM_I18NS.get(name); // build
            if(item == null) {
                item = new Item();
                item.name = name;
                item.first = ii;
                item.lang2I18nMap = new HashMap<>(100);
                CUSTOM_I18NS.put(name, item);
            }

            // Keeps as the fallback the record that Numbers.compare ranks lowest by seq, whatever
            // the input order.
            if(Numbers.compare(ii.getSeq(), item.first.getSeq()) < 0) {
                item.first = ii;
            }

            String locale = Strs.trim(ii.getLang());
            // A later record with the same name and language replaces the earlier one.
            item.lang2I18nMap.put(locale, ii);
        }
    }

    private static class Item {
        private String name;
        private I18nstr first;
        private Map<String, I18nstr> lang2I18nMap;
    }
}
