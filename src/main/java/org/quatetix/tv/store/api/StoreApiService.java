/*
 * Declares the store operations, each of which delivers its outcome through a ResultCallback
 * instead of returning it, so callers must handle results in the callback. Queries come in as a
 * plain Query or, for app lists, an AppQuery. ApiDataCache offers static methods with matching
 * signatures for getSettings, queryAppList, getRecList and getAdvList.
 */
package org.quatetix.tv.store.api;

import java.util.List;

import org.quatetix.tv.common.Page;
import org.quatetix.tv.common.Query;
import org.quatetix.tv.common.ResultCallback;
import org.quatetix.tv.store.api.model.AppQuery;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.quatetix.tv.store.model.I18nstr;
import org.quatetix.tv.store.model.Setting;

public interface StoreApiService {

    void getSettings(final Query query, final ResultCallback<Setting> callback);

    void getStrings(final Query query, final ResultCallback<List<I18nstr>> callback);

    void queryAppList(final AppQuery query, final ResultCallback<Page<App>> callback);

    void getAppList(final AppQuery query, final ResultCallback<List<App>> callback);

    void getRecList(final Query query, final ResultCallback<List<App>> callback);

    void getAdvList(final Query query, final ResultCallback<List<Adv>> callback);

    void getVersion(final Query query, final ResultCallback<Appver> callback);

    void sendEvent(final Query query, final ResultCallback<Boolean> callback);

    void denyRegion(final Query query, final ResultCallback<Boolean> callback);

    void submitApplyForm(final Query query, final ResultCallback<Boolean> callback);

    void uploadLog(final Query query, final ResultCallback<Boolean> callback);

    /**
     * Takes another service and returns a service, so implementations can be chained one after
     * another.
     */
    StoreApiService next(StoreApiService storeApi);

}
