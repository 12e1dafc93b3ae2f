/*
 * Static helpers for app and device facts and for leaving the app. Version code and name are read
 * from the package manager for the running package, device identifiers come from the utilcode
 * DeviceUtils library, and exit goes through AppUtils. Failures are logged through Logs and turned
 * into fallback values rather than thrown.
 */
package org.quatetix.tv.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;

import org.quatetix.tv.store.dialog.DenyDialog;
import org.quatetix.tv.store.dialog.param.DenyParam;

public class Apps {
    private final static String TAG = "【Apps】";

    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                // getLongVersionCode exists from API 28; older releases only have the int
                // versionCode field, which is widened to long here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return info.getLongVersionCode();
                }
                else {
                    return info.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logs.error(e, TAG, "getAppVersion");
        }
        // Reached when the package lookup fails or returns null, so 0 means no version code was
        // found.
        return 0;
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info != null ? info.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            Logs.error(e, TAG, "getAppVersion");
            return null;
        }
    }

    public static String getAndroidID(Context context) {
        try {
            return DeviceUtils.getAndroidID();
        } catch (Throwable ex) {
            Logs.error(ex, TAG, "getAndroidID");
        }
        return "";
    }

    public static String getMacAddress(Context context) {
        return DeviceUtils.getMacAddress();
    }

    public static void exitApp() {
        try {
            AppUtils.exitApp();
        } catch (Throwable ex) {
            Logs.error(ex, TAG, "exitApp");
        }
    }

    public static void showDeny(Context context, boolean needExit) {
        // Nothing is shown when needExit is false; otherwise the dialog's pre callback exits the
        // app whatever arguments it receives.
        if (needExit) {
            new DenyDialog(context, new DenyParam().pre((b, i) -> exitApp())).show();
        }
    }
}
