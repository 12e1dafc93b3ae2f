package org.quatetix.tv;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.pm.PackageInfoCompat;

import com.blankj.utilcode.util.ShellUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipFile;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.PKGInfo;
import org.quatetix.tv.common.Strs;

/**
 * 安装包、已安装软件工具
 */
public class Apks {
    private static final String TAG = "【Apks】";

    /**
     * 所有已安装的软件（包名、版本）
     */
    public static List<PKGInfo> getAllInstalledInfos(Context context) {
        List<PackageInfo> pkgs = getInstalledPackages(context);
        int size = Lists.size(pkgs);
        List<PKGInfo> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            PackageInfo pkg = pkgs.get(i);
            list.add(PKGInfo.of(pkg.packageName, pkg.versionName, PackageInfoCompat.getLongVersionCode(pkg)));
        }
        return list;
    }

    /**
     * 有启动入口（桌面/TV桌面）的所有包名
     */
    public static Set<String> getAllLauncherPackages(Context context) {
        Set<String> pkgs = new LinkedHashSet<>();
        PackageManager pm = context.getPackageManager();
        for (String category : new String[]{Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_LEANBACK_LAUNCHER}) {
            List<ResolveInfo> list = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(category), 0);
            for (ResolveInfo info : list) {
                if (info.activityInfo != null) {
                    pkgs.add(info.activityInfo.packageName);
                }
            }
        }
        return pkgs;
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    public static List<ApplicationInfo> getInstalledApplications(Context context) {
        return context.getPackageManager().getInstalledApplications(0);
    }

    public static String getMimeType(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Strs.def(ext).toLowerCase(Locale.ROOT));
        return type != null ? type : context.getContentResolver().getType(uri);
    }

    /**
     * 是否安装包（zip 且含 AndroidManifest.xml）
     */
    public static boolean isApkFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(file)) {
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (Throwable e) {
            Logs.error(e, TAG, "isApkFile: %s", file.getAbsolutePath());
            return false;
        }
    }

    /**
     * 静默安装（pm install，需系统权限）
     */
    public static boolean silentInstallApk(String path) {
        ShellUtils.CommandResult r = ShellUtils.execCmd("pm install -r \"" + path + "\"", false);
        Logs.info(TAG, "silentInstallApk: path: %s, result: %d, success: %s, error: %s", path, r.result, r.successMsg, r.errorMsg);
        return r.result == 0 && Strs.contains(r.successMsg, "Success");
    }
}
