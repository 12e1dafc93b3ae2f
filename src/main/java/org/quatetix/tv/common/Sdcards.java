/*
 * Resolves download locations on external storage: the shared Downloads folder, and an
 * app-specific Downloads folder with an apk subfolder for package files. Each lookup first checks
 * that external storage is mounted and gives null when it is not. The methods built on top pass
 * that null through instead of making a File. An APK file is named by the MD5 hex of package id,
 * name and code joined by underscores, so each app version always maps to the same name.
 */
package org.quatetix.tv.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.quatetix.tv.store.model.Appver;

public class Sdcards {
    private static final String TAG = "【Sdcard】";

    public static String getPublicDownloadDirectory() {
        File sdcard = null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logs.info(TAG, "getPublicDownloadDirectory: not mounted!");
        } else {
            sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        return sdcard == null ? null : sdcard.getAbsolutePath();
    }

    public static File getPrivateDownloadDirectory(Context context) {
        File sdcard = null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logs.info(TAG, "getPublicDownloadDirectory: not mounted!");
        } else {
            sdcard = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (!sdcard.exists()) sdcard.mkdirs();
        }
        return sdcard;
    }

    public static File getPrivateApkDownloadDirectory(Context context) {
        File sdcard = getPrivateDownloadDirectory(context);
        // Only names the apk subfolder; it is not created here.
        return sdcard == null ? null : new File(sdcard, "apk");
    }

    public static File getPrivateDownloadApkFile(Context context, Appver appver) {
        String md5 = Strs.md5(appver.getPkgid() + "_" + appver.getName() + "_" + appver.getCode());
        return getPrivateDownloadApkFile(context, md5 + ".apk");
    }

    public static File getPrivateDownloadApkFile(Context context, String name) {
        File sdcard = getPrivateApkDownloadDirectory(context);
        return sdcard == null ? null : new File(sdcard, name);
    }
}
