/*
 * Lists client error codes with English messages and copies one onto a Result, localising the
 * message where a translation exists.
 */
package org.quatetix.tv.store.enums;

import org.quatetix.tv.common.I18nStrings;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.Strs;

public enum ErrCode {
    /**
     * The only success code; the client error codes all fall in 90700 to 90900.
     */
    OK(0, "OK"),

    // client's error code defined 9XXXX
    NO_DOWNLOAD_LINKS(90700, "No download link available"),
    IO_EXCEPTION(90720, "IO exception occurred"),
    NETWORK_EXCEPTION(90750, "Request network exception"),
    NETWORK_ON_MAIN_THREAD(90751, "Failed request network on the main thread"),
    NETWORK_CONNECT_EXCEPTION(90752, "Failed to connect network"),
    NETWORK_TIMEOUT_EXCEPTION(90753, "Failed to connect to network timeout"),
    NETWORK_UNKNOWN_SERVICE(90754, "Failed to connect to network(unknown service)"),
    NETWORK_REQUEST_CANCEL(90755, "The network request has been canceled"),
    NETWORK_REQUEST_CLOSED(90756, "The network request has been closed"),
    NETWORK_SSL_ERROR(90757, "Network SSL certificate error"),
    FAILED_CHECK_DOWN(90800, "Failed to check download data"),
    DENY_REGION_SERVICE(90900, "This service is not available in your region");

    private final int code;
    private final String msg;

    ErrCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A null result is returned unchanged. OK records code 0 through fail and then calls asOk.
     * Other codes go through fail with a message.
     */
    public <D> Result<D> setResult(Result<D> result) {
        if (result != null) {
            if (this == OK) {
                result.fail(code, getMsg()).asOk();
            } else {
                // Looks up a locale string under ERR_ plus the code, for example ERR_90750;
                // Strs.firstNotBlank then uses the enum's own message when the lookup is blank.
                String msg = I18nStrings.getLocaleValue("ERR_" + code, false);
                result.fail(code, Strs.firstNotBlank(msg, getMsg()));
            }
        }
        return result;
    }
}
