/*
 * Base for store API services, holding the service chain and the shared signing path for gateway
 * requests. postJSONQuery points the query at the gateway, builds the body from the action and the
 * query params, signs it, sets the sign header and only then hands the JSON text to the subclass's
 * sender. A blank signature or a thrown exception reaches the callback as a failed result instead.
 */
package org.quatetix.tv.store.api.support;

import java.util.TreeMap;

import org.quatetix.tv.common.Callback;
import org.quatetix.tv.common.Chain;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Query;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.ResultCallback;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.store.api.StoreApiError;
import org.quatetix.tv.store.api.StoreApiService;
import org.quatetix.tv.store.utils.HttpKey;
import org.json.JSONObject;

public abstract class AbstractApiService implements StoreApiService {
    private static final String TAG = "【API】";
    /**
     * This chain is shared by the services built with it; next passes the current service to it
     * and returns the service it picks.
     */
    private final Chain<StoreApiService> chain;

    public AbstractApiService(Chain<StoreApiService> chain) {
        this.chain = chain;
    }

    @Override
    public StoreApiService next(StoreApiService current) {
        return this.chain.next(current);
    }

    private String getQueryString(String url) {
        int index = url == null ? -1 : url.indexOf('?');
        return index == -1 ? null : url.substring(index + 1);
    }

    /**
     * post服务请求
     *
     * @param gateway  网关URL
     * @param action   服务名称
     * @param query    请求参数
     * @param callback 回调
     * @param sender   body发送器fn
     */
    public <D> void postJSONQuery(String gateway, String action, Query query, ResultCallback<D> callback, Callback<String> sender) {
        try {
            query.url(gateway);
            // ApiSecure merges the action into the query params to form the body fields, returned
            // as a TreeMap.
            TreeMap<String, String> params = ApiSecure.buildRequestSpecBody(action, query.getParams());
            String data = new JSONObject(params).toString();
            // The signature covers the gateway's query string and this exact JSON text, so the
            // sender must post the same data string it is given.
            String apiSign = ApiSecure.signHead(getQueryString(gateway), data);
            // A blank signature stops the request: the callback gets FAILED_SIGN_DATA and the
            // sender is never called.
            if (Strs.isBlank(apiSign)) {
                Result<D> result = Result.newOk();
                Trys.run(callback, StoreApiError.FAILED_SIGN_DATA.setResult(result));
                return;
            }
            // The header must be set before the sender runs, because the sender posts this query
            // with its headers.
            query.head(HttpKey.HEADER_SIGN_NAME.getKey(), apiSign);
            Trys.run(sender, data);
        } catch (Throwable e) {
            Logs.error(e, TAG, "postJSONQuery");
            Result<D> result = Result.newOk();
            // An IllegalArgumentException's message is passed through with code 500; any other
            // throwable gets code 500 with a fixed message.
            if (e instanceof IllegalArgumentException) {
                Trys.run(callback, result.fail(500, e.getMessage()));
            } else {
                Trys.run(callback, result.fail(500, "Service request exception occurred"));
            }
        }
    }

}
