/*
 * Keeps the last good settings, app list, recommended list and advert list in static fields and
 * answers requests from them through callbacks instead of return values. The cache methods replace
 * a stored value only when the Result is ok and carries data. Before storing, they stamp each app,
 * including apps linked from adverts, with the ordinal of its setup status from GlobalCache. The
 * get methods always report success and hand back whatever is stored, which is null until the
 * matching cache method has stored something; queryAppList filters and pages the same stored app
 * list in memory.
 */
package org.quatetix.tv.store.api;

import java.util.ArrayList;
import java.util.List;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.Page;
import org.quatetix.tv.common.Query;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.ResultCallback;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.store.api.model.AppQuery;
import org.quatetix.tv.store.enums.AppType;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Setting;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.store.utils.Matchers;

public class ApiDataCache {
    private static final String TAG = "【Cache】";

    /**
     * Each field stays null until its cache method gets an ok, non-empty result; a later failed or
     * empty result leaves the old value in place.
     */
    private static List<App> REC_APPS;
    private static List<Adv> ALL_ADVS;
    private static List<App> ALL_APPS;
    private static Setting SETTING;

    public static boolean hasSettings() {
        return SETTING != null;
    }

    public static boolean hasAppListCache() {
        return ALL_APPS != null;
    }

    public static boolean hasRecListCache() {
        return REC_APPS != null;
    }

    public static boolean hasAdvListCache() {
        return ALL_ADVS != null;
    }

    public static void getSettings(Query query, ResultCallback<Setting> callback) {
        Result<Setting> rs = Result.newOk();
        rs.setData(SETTING);
        Trys.run(callback, rs);
    }

    public static void cacheSettings(Result<Setting> rs) {
        if (rs.isOk() && rs.getData() != null) {
            SETTING = rs.getData();
        }
    }

    /**
     * Builds one page from ALL_APPS. A query-all request returns the whole list; otherwise apps
     * are filtered by type, excluded types, setup status and name, and only matches from position
     * start onward are kept, up to pageSize.
     */
    public static void queryAppList(AppQuery query, ResultCallback<Page<App>> callback) {
        Result<Page<App>> rs = Result.newOk();
        final int pageNum = Numbers.def(query.getPageNum(), 1);
        final int pageSize = Numbers.def(query.getPageSize(), ApiSettings.DEFAULT_PAGE_SIZE);
        final Page<App> page = new Page<>();
        page.setPageSize(pageSize);
        page.setPageNum(pageNum);
        rs.setData(page);

        final int allSize = Lists.size(ALL_APPS);
        // Number of matching apps to skip; for example page 3 of size 20 gives start 40.
        final int start = (pageNum - 1) * pageSize;
        if (query.isQueryAll()) {
            page.setTotal(allSize);
            page.setList(ALL_APPS);
            Trys.run(callback, rs);
            return;
        }
        // Compares against the unfiltered size, so a page starting past the end of all apps
        // returns total 0 and no list.
        if (start > allSize - 1) {
            page.setTotal(0);
            Trys.run(callback, rs);
            return;
        }

        List<App> list;
        final int type = Numbers.def(query.getType());
        final int typesNOT = Numbers.def(query.getTypesNOT());
        final int setup = Numbers.def(query.getSetup());
        final String name = query.getName();

        int i = 0;
        int items = 0;
        list = null;
        for (; i < allSize; i++) {
            final App app = ALL_APPS.get(i);
            if (!isMatches(app, type, typesNOT)) {
                Logs.debug(TAG, "isNotMatches: type: %d, typesNOT: %d", type, typesNOT);
                continue;
            }

            // Zero means no setup filter; otherwise it must equal the ordinal stamped into _setup
            // when the list was cached.
            if (setup != 0 && setup != app._setup) {
                Logs.debug(TAG, "setup: %d, _setup: %d", setup, app._setup);
                continue;
            }
            if (Strs.isNotBlank(name) && !Matchers.isMatcher(app, name)) {
                continue;
            }

            // Created on the first match, so a query with no match yields a null list and total 0;
            // at that point items is 0, so the capacity is allSize minus start plus 10.
            if (list == null) {
                list = new ArrayList<>(allSize - start - items + 10);
            }

            // items counts every match, so total reports all matches, not the page length; with 30
            // matches, page 2 and size 20, start is 20, matches 21 to 30 are added and total is
            // 30.
            ++items;
            if (items > start && list.size() < pageSize) {
                list.add(app);
            }
        }

        page.setTotal(items);
        page.setList(list);
        Trys.run(callback, rs);
    }

    /**
     * Returns false for a null app or null types. Without typesNOT, an app matches when type is 0
     * or type is among its types; with typesNOT, it also matches when its types share no bit with
     * typesNOT.
     */
    private static boolean isMatches(App app, int type, int typesNOT) {
        boolean isMatches = false;
        do {
            if (app == null || app.getTypes() == null) {
                break;
            }
            if (typesNOT == 0) {
                if (type==0 || AppType.isCodeInTypes(type, app.getTypes())) {
                    isMatches = true;
                    break;
                }
            } else {
                if (type==0 || AppType.isCodeInTypes(type, app.getTypes())
                        || (app.getTypes() & typesNOT) == 0) {
                    isMatches = true;
                    break;
                }
            }
        } while (false);
        return isMatches;
    }

    /**
     * Synchronized on the class; stores the caller's own list object, so the stamped apps are the
     * same objects the caller holds.
     */
    public static synchronized void cacheAppListResult(Result<List<App>> rs) {
        if (rs != null && rs.isOk() && Lists.isNotEmpty(rs.getData())) {
            final List<App> list = rs.getData();
            final int len = Lists.size(list);
            for (int i = 0; i < len; i++) {
                final App app = list.get(i);
                app._setup = GlobalCache.getAppSetupStatus(app).ordinal();
            }
            ALL_APPS = list;
        }
    }

    public static void getRecList(Query query, ResultCallback<List<App>> callback) {
        final Result<List<App>> rs = Result.newOk();
        rs.setData(REC_APPS);
        Trys.run(callback, rs);
    }

    public static void cacheRecList(Result<List<App>> rs) {
        if (rs.isOk() && Lists.isNotEmpty(rs.getData())) {
            final List<App> apps = rs.getData();
            final int len = Lists.size(apps);
            for (int i = 0; i < len; i++) {
                final App app = apps.get(i);
                app._setup = GlobalCache.getAppSetupStatus(app).ordinal();
            }
            REC_APPS = apps;
        }
    }

    public static void getAdvList(Query query, ResultCallback<List<Adv>> callback) {
        final Result<List<Adv>> rs = Result.newOk();
        rs.setData(ALL_ADVS);
        Trys.run(callback, rs);
    }

    public static void cacheAdvList(Result<List<Adv>> rs) {
        if (rs.isOk() && Lists.isNotEmpty(rs.getData())) {
            final List<Adv> advs = rs.getData();
            final int len = Lists.size(advs);
            for (int i = 0; i < len; i++) {
                final Adv adv = advs.get(i);
                if (adv.getApp() != null) {
                    adv.getApp()._setup = GlobalCache.getAppSetupStatus(adv.getApp()).ordinal();
                }
            }
            ALL_ADVS = advs;
        }
    }
}
