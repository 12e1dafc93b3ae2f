/*
 * Performs store API calls against the remote gateway over HTTP. Every method except uploadLog
 * passes postJSONQuery from the base class an action name and a sender. postJSONQuery signs the
 * JSON body and then runs the sender, which posts the body with HTTP.postJSON and supplies a
 * handler that fills the callback's result from the response, mostly through ApiResultParser. The
 * handlers for events, the apply form and region checks read the body themselves, and uploadLog
 * skips the JSON path and posts a file or byte array directly.
 */
package org.quatetix.tv.store.api.impl;

import java.io.File;
import java.util.List;

import org.quatetix.tv.common.Chain;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Page;
import org.quatetix.tv.common.Query;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.ResultCallback;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.api.StoreApiError;
import org.quatetix.tv.store.api.StoreApiService;
import org.quatetix.tv.store.api.model.AppQuery;
import org.quatetix.tv.store.api.support.AbstractApiService;
import org.quatetix.tv.store.api.support.ApiJSONParser;
import org.quatetix.tv.store.api.support.ApiResultParser;
import org.quatetix.tv.store.api.support.ApiUrls;
import org.quatetix.tv.store.enums.ErrCode;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.quatetix.tv.store.model.I18nstr;
import org.quatetix.tv.store.model.Setting;
import org.quatetix.tv.store.utils.HTTP;
import org.quatetix.tv.store.utils.HttpKey;

/**
 * 远程数据访问服务
 */
public class RemoteApiService extends AbstractApiService {
    /**
     * Log tag for the raw response bodies printed by the handlers below.
     */
    private static final String TAG = "【Remote】";

    public RemoteApiService(Chain<StoreApiService> chain) {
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
        // The response body is only logged, never parsed; a missing body is recorded as EMPTY_BODY
        // on the result, and the handler returns true in both cases.
        postJSONQuery(ApiUrls.getGatewayUrl(), "app_events", query, callback, data -> HTTP.postJSON(query, data, callback, (response, result) -> {
            if (response.body() == null) {
                StoreApiError.EMPTY_BODY.setResult(result);
            } else {
                String body = response.body().string();
                Logs.debug(TAG, "url: %s, body: %s", query.getUrl(), body);
            }
            return true;
        }));
    }

    /**
     * 获取应用配置
     *
     * @param query
     * @param callback
     */
    @Override
    public void getSettings(Query query, ResultCallback<Setting> callback) {
        // The action name is put into the signed body by postJSONQuery; the sender lambda runs
        // only once signing has succeeded, and it receives the exact signed JSON text as data.
        postJSONQuery(ApiUrls.getGatewayUrl(), "app_settings", query, callback, data -> HTTP.postJSON(query, data, callback, (response, result) -> ApiResultParser.parseSetting(response, query, result)));
    }

    /**
     * 获取应用文本
     *
     * @param query
     * @param callback
     */
    @Override
    public void getStrings(Query query, ResultCallback<List<I18nstr>> callback) {
        postJSONQuery(ApiUrls.getGatewayUrl(), "app_strings", query, callback, data -> HTTP.postJSON(query, data, callback, (response, result) -> ApiResultParser.parseGloI18ns(response, query, result)));
    }

    /**
     * 获取涮选的应用列表或应用推荐列表
     *
     * @param query
     * @param callback
     */
    @Override
    public void getAppList(AppQuery query, ResultCallback<List<App>> callback) {
        postJSONQuery(ApiUrls.getGatewayUrl(), "app_list", query, callback, data -> HTTP.postJSON(query, data, callback, (response, result) -> ApiResultParser.parseAppList(response, query, result)));
    }

    /**
     *  应用查询
     *
     * @param query
     * @param callback
     */
    @Override
    public void queryAppList(AppQuery query, ResultCallback<Page<App>> callback) {
        // LocalApiService answers this call from its cache and never forwards it, so this remote
        // query is reached only when the chain is used without that service in front.
        postJSONQuery(ApiUrls.getGatewayUrl(), "app_query", query, callback, data -> HTTP.postJSON(query, data, callback, (response, result) -> ApiResultParser.parseAppQuery(response, query, result)));
    }


    /**
     * 获取排序后的服务优先展示列表
     *
     * @param query
     * @param callback
     */
    @Override
    public void getRecList(Query query, ResultCallback<List<App>> callback) {
        postJSONQuery(ApiUrls.getGatewayUrl(), "app_recs", query, callback, data -> HTTP.postJSON(query, data, callback, (response, result) -> ApiResultParser.parseRecList(response, query, result)));
    }

    /**
     * 获取广告列表
     * @param query
     * @param callback
     */
    @Override
    public void getAdvList(Query query, ResultCallback<List<Adv>> callback) {
        postJSONQuery(ApiUrls.getGatewayUrl(), "adv_list", query, callback, data -> HTTP.postJSON(query, data, callback, (response, result) -> ApiResultParser.parseAdvList(response, query, result)));
    }

    /**
     * 提交入驻申请表单
     *
     * @param query
     * @param callback
     */
    @Override
    public void submitApplyForm(Query query, ResultCallback<Boolean> callback) {
        // ApiJSONParser.parseResult fills the code and message from the body; this handler returns
        // null, whereas the event handler returns true.
        postJSONQuery(ApiUrls.getGatewayUrl(), "adv_join", query, callback, data -> HTTP.postJSON(query, data, callback, (response, result) -> {
            if (response.body() == null) {
                StoreApiError.EMPTY_BODY.setResult(result);
            } else {
                String body = response.body().string();
                Logs.debug(TAG, "url: %s, body: %s", query.getUrl(), body);
                ApiJSONParser.parseResult(body, result);
            }
            return null;
        }));

    }

    /**
     * 获取服务最新版本
     *
     * @param query
     * @param callback
     */
    @Override
    public void getVersion(Query query, ResultCallback<Appver> callback) {
        postJSONQuery(ApiUrls.getGatewayUrl(), "app_version", query, callback, data -> HTTP.postJSON(query, data, callback, (response, result) -> ApiResultParser.parseVersion(response, query, result)));
    }

    /**
     * 封锁服务
     *
     * @param query
     * @param callback
     */
    @Override
    public void denyRegion(Query query, ResultCallback<Boolean> callback) {
        postJSONQuery(ApiUrls.getGatewayUrl(), "app_deny", query, callback, data -> HTTP.postJSON(query, data, callback, (response, result) -> {
            // Stays false when the body is missing, so a missing body is reported as EMPTY_BODY
            // rather than as a denial.
            boolean isDeny = false;
            if (response.body() == null) {
                StoreApiError.EMPTY_BODY.setResult(result);
            } else {
                String body = response.body().string();
                Logs.debug(TAG, "url: %s, body: %s", query.getUrl(), body);
                ApiJSONParser.parseResult(body, result);
                // If the parsed code equals ErrCode.DENY_REGION_SERVICE's code, the result is
                // reset through that ErrCode and its message is replaced with the localized
                // I18n.TIPS_DENY text. Any other code, success included, keeps the parsed result
                // and returns false.
                isDeny = result.getCode() == ErrCode.DENY_REGION_SERVICE.getCode();
                if (isDeny) { // 地区封锁拦截
                    ErrCode.DENY_REGION_SERVICE.setResult(result);
                    result.setMsg(I18n.TIPS_DENY.getValue());
                }
            }
            return isDeny;
        }));
    }


    /**
     * 上传日志
     *
     * @param query
     * @param callback
     */
    @Override
    public void uploadLog(Query query, ResultCallback<Boolean> callback) {
        // The file parameter may be a File or a byte array, and its runtime type picks the upload
        // path.
        Object file = query.getParam("file");
        // There is no postJSONQuery step here, so this method builds no signed JSON body and sets
        // no sign header; it sets only the service header app_log and the gateway URL.
        query.head(HttpKey.HEADER_TV_SERVICE.getKey(), "app_log").url(ApiUrls.getGatewayUrl());
        // A zero-length File is treated as nothing to upload.
        if (file instanceof File && ((File) file).length() > 0) {
            // The handler does not read the response and marks the result ok.
            HTTP.postFile(query, ((File) file), callback, (response, result) -> result.asOk().isOk());
        } else if (file instanceof byte[]) {
            HTTP.postBytes(query, (byte[]) file, callback, (response, result) -> result.asOk().isOk());
        } else {
            // No file parameter, an empty file or any other type still reports success, so callers
            // cannot tell a skipped upload from a sent one.
            Trys.run(callback, Result.newOk());
        }
    }
}
