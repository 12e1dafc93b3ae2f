package org.quatetix.tv.store.api.support;

import java.util.Map;
import java.util.TreeMap;

import org.quatetix.tv.common.Strs;

/**
 * 请求体构建与签名
 */
public class ApiSecure {
    /** 服务名称参数 **/
    public static final String PARAM_ACTION = "_Action";

    /**
     * 构建请求体：参数按key排序，值转为字符串，服务名称放在 _Action
     */
    public static TreeMap<String, String> buildRequestSpecBody(String action, Map<String, Object> params) {
        if (Strs.isBlank(action)) {
            throw new IllegalArgumentException("Invalid service action: " + action);
        }
        TreeMap<String, String> body = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    body.put(e.getKey(), e.getValue().toString());
                }
            }
        }
        body.put(PARAM_ACTION, action);
        return body;
    }

    /**
     * 签名头 SG-Md5 = MD5(网关URL的query部分 + 请求体)
     */
    public static String signHead(String queryString, String body) {
        return Strs.md5(Strs.def(queryString) + Strs.def(body));
    }
}
