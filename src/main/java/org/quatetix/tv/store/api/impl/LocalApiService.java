/*
 * Serves store API calls from the in-memory ApiDataCache where it can and forwards everything else
 * to the service the chain returns after this one. Settings, the recommended list and the ad list
 * come from the cache when it holds them. On a miss the next service is asked, and only successful
 * results are cached before the caller's callback runs. The app list is always fetched from the
 * next service and cached when it is ok and non-empty, and queryAppList pages over that cached
 * list, filling it first through getAppList when it is absent.
 */
package org.quatetix.tv.store.api.impl;

import java.util.List;

import org.quatetix.tv.common.Chain;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Page;
import org.quatetix.tv.common.Query;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.ResultCallback;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.store.api.ApiDataCache;
import org.quatetix.tv.store.api.StoreApiService;
import org.quatetix.tv.store.api.model.AppQuery;
import org.quatetix.tv.store.api.support.AbstractApiService;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.quatetix.tv.store.model.I18nstr;
import org.quatetix.tv.store.model.Setting;

/**
 * 获取本地数据服务
 */
public class LocalApiService extends AbstractApiService {


    /**
     * The chain is held by the base class; every forwarding call below gets its target from
     * next(this).
     */
    public LocalApiService(Chain<StoreApiService> chain) {
        super(chain);
    }

    /**
     * 上传用户行为数据
     *
     * @param query
     * @param callback
     */
    @Override
    public void sendEvent(Query query, ResultCallback<Boolean> callback) {
        // Events are never cached: the query and the caller's callback go to the next service
        // unchanged.
        next(this).sendEvent(query, callback);
    }

    /**
     * 获取应用配置
     *
     * @param query
     * @param callback
     */
    @Override
    public void getSettings(Query query, ResultCallback<Setting> callback) {
        // A cache hit answers without touching the chain at all.
        if (ApiDataCache.hasSettings()) {
            ApiDataCache.getSettings(query, callback);
        } else {
            next(this).getSettings(query, result -> {
                // Failed results are not cached, so a later call asks the next service again
                // instead of replaying the failure; the callback gets the result either way.
                if (result.isOk()) {
                    ApiDataCache.cacheSettings(result);
                }
                Trys.run(callback, result);
            });
        }
    }

    /**
     * 获取应用文本
     *
     * @param query
     * @param callback
     */
    @Override
    public void getStrings(Query query, ResultCallback<List<I18nstr>> callback) {
         // Strings are not cached here and pass straight through.
         next(this).getStrings(query, callback);
    }

    /**
     * 获取涮选的应用列表或应用推荐列表
     *
     * @param query
     * @param callback
     */
    @Override
    public void getAppList(AppQuery query, ResultCallback<List<App>> callback) {
        next(this).getAppList(query, result -> {
            // Unlike the other cached calls, this one always goes to the next service and only
            // refreshes the cache; an ok but empty list leaves the cache as it was.
            if (result.isOk() && Lists.isNotEmpty(result.getData())) {
                ApiDataCache.cacheAppListResult(result);
            }
            Trys.run(callback, result);
        });
    }

    /**
     *  本地查询服务列表
     *
     * @param query
     * @param callback
     */
    @Override
    public void queryAppList(AppQuery query, ResultCallback<Page<App>> callback) {
        // Paging and filtering run against the cached app list, so this call is never forwarded to
        // the next service's queryAppList.
        if (ApiDataCache.hasAppListCache()) {
            ApiDataCache.queryAppList(query, callback);
        } else {
            // Calls this class's own getAppList so that a successful non-empty fetch is stored in
            // the cache before the cache is queried.
            getAppList(query, result -> {
                if (result.isOk()) {
                    // The fetched list itself is not handed on; the page is built by
                    // ApiDataCache.queryAppList from the cache.
                    ApiDataCache.queryAppList(query, callback);
                } else {
                    // A List result cannot be given to a Page callback, so the failure is copied
                    // into a new Page result with the same code and message.
                    Trys.run(callback, new Result<Page<App>>().fail(result.getCode(), result.getMsg()));
                }
            });
        }
    }

    /**
     * 获取排序后的服务优先展示列表
     *
     * @param query
     * @param callback
     */
    @Override
    public void getRecList(Query query, ResultCallback<List<App>> callback) {
        // Same cache-first pattern as getSettings: hit answers locally, miss forwards and caches
        // only ok results.
        if (ApiDataCache.hasRecListCache()) {
            ApiDataCache.getRecList(query, callback);
        } else {
            next(this).getRecList(query, result -> {
                if (result.isOk()) {
                    ApiDataCache.cacheRecList(result);
                }
                Trys.run(callback, result);
            });
        }
    }

    /**
     * 获取广告列表
     * @param query
     * @param callback
     */
    @Override
    public void getAdvList(Query query, ResultCallback<List<Adv>> callback) {
        // Same cache-first pattern; a failed fetch leaves the ad cache empty so the next call
        // retries.
        if (ApiDataCache.hasAdvListCache()) {
            ApiDataCache.getAdvList(query, callback);
        } else {
            next(this).getAdvList(query, result -> {
                if (result.isOk()) {
                    ApiDataCache.cacheAdvList(result);
                }
                Trys.run(callback, result);
            });
        }
    }

    /**
     * 提交入驻申请表单
     *
     * @param query
     * @param callback
     */
    @Override
    public void submitApplyForm(Query query, ResultCallback<Boolean> callback) {
        // Forms, version checks, region checks and log uploads below are all forwarded unchanged.
        next(this).submitApplyForm(query, callback);
    }

    /**
     * 获取服务最新版本
     *
     * @param query
     * @param callback
     */
    @Override
    public void getVersion(Query query, ResultCallback<Appver> callback) {
        next(this).getVersion(query, callback);
    }

    /**
     * 封锁服务
     *
     * @param query
     * @param callback
     */
    @Override
    public void denyRegion(Query query, ResultCallback<Boolean> callback) {
        next(this).denyRegion(query, callback);
    }

    /**
     * 上传日志
     *
     * @param query
     * @param callback
     */
    @Override
    public void uploadLog(Query query, ResultCallback<Boolean> callback) {
        next(this).uploadLog(query, callback);
    }

}
