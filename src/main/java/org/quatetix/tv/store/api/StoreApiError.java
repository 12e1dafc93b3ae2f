/*
 * Lists store API failure codes with messages. setResult marks a given Result failed with the
 * constant's code and description and returns that same Result, passing null through unchanged.
 */
package org.quatetix.tv.store.api;

import org.quatetix.tv.common.Result;

public enum StoreApiError {
    EMPTY_BODY(800, "The response body is empty"),
    EMPTY_DATA(801, "The response data is empty"),
    FAILED_SIGN_DATA(20500, "Failed to sign data"),
    FAILED_PARSE_JSON(20505, "Failed to parse JSON data");

    private final int code;
    private final String desc;

    StoreApiError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public <D> Result<D> setResult(Result<D> rs) {
        if (rs != null) {
            rs.fail(code, desc);
        }
        return rs;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
