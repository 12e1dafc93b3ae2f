package org.quatetix.tv.store.api.support;

import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.BuildConfig;

/**
 * 网关与资源地址
 */
public class ApiUrls {

    public static String getGatewayUrl() {
        return BuildConfig.DEV_GATEWAY_URL;
    }

    /**
     * 相对路径补全为资源地址，空值和http(s)地址原样返回
     */
    public static String fixResUrl(String url) {
        if (Strs.isBlank(url) || isHttpUrl(url)) {
            return url;
        }
        String base = BuildConfig.DEV_RES_URL;
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        return base + url;
    }

    private static boolean isHttpUrl(String url) {
        return url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8);
    }
}
