/*
 * Asks the server whether the current region is denied. A successful check is remembered for 30
 * minutes, during which repeat calls skip the request.
 */
package org.quatetix.tv.store.activity.helper;

import android.content.Context;

import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.ResultCallback;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;

public class DenyRegionService {

    private static long LAST_CHECK_TIME = 0L;

    public static void check(Context context, ResultCallback<Boolean> resultCallback) {
        check(context, false, resultCallback);
    }

    public static void check(Context context, boolean forceMode, ResultCallback<Boolean> resultCallback) {
        // 30分钟内不重复检查
        if (!forceMode && System.currentTimeMillis() - LAST_CHECK_TIME < 1800000L) {
            // Inside the window the callback receives a new OK result, not the earlier server
            // reply.
            Trys.run(resultCallback, Result.newOk());
        } else {
            ApiService.getInstance().denyRegion(ApiParams.deny(context), r -> {
                // Only a successful reply starts the window, so a failed check is retried on the
                // next call.
                if (r.isOk()) {
                    LAST_CHECK_TIME = System.currentTimeMillis();
                }
                Trys.run(resultCallback, r);
            });
        }
    }
}
