/*
 * Maps each of seven constants to a fixed key string, which is set in the constructor and read
 * through getKey.
 */
package org.quatetix.tv.store.utils;

public enum HttpKey {
    HEADER_TV_SERVICE("TV-SERVICE"),
    HEADER_TS_SEC("TS-Sec"),
    HEADER_SIGN_NAME("SG-Md5"),
    PARAM_APP_VER("_Ver"),
    PARAM_ANDROID_ID("_Aid"),
    PARAM_MAC("_Mac"),
    PARAM_LANG("_Lang"),
    ;

    private final String key;

    HttpKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
