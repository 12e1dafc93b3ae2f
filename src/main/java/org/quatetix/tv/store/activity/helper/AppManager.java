/*
 * Handles download, install and uninstall of one store app, and shows download progress on a
 * ProgressTextView. download reuses an earlier APK when its versionCode is at least the target;
 * otherwise it starts a Downloader with four resolved URLs, updates the view on the UI thread,
 * checks the file and records a DOWNLOAD event before handing the file to the callback. install
 * passes the file to the system installer. onResume reads the installed package, updates
 * GlobalCache and deletes the APK once the installed version reaches the target.
 */
package org.quatetix.tv.store.activity.helper;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.AppUtils.AppInfo;

import java.io.File;

import org.quatetix.tv.common.ActivityContext;
import org.quatetix.tv.common.Callback;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.Sdcards;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.api.support.ApiUrls;
import org.quatetix.tv.store.enums.AppEventType;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.quatetix.tv.store.utils.Downloader;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.widget.ProgressTextView;

public class AppManager {
    private static final String TAG = "【Manager】";
    /**
     * The view that the download callbacks update. It is public and not final, so callers can
     * replace it.
     */
    public ProgressTextView mAction;
    private final ActivityContext mContext;
    private final App mApp;
    /**
     * Null until a network download starts. Each download replaces it, so cancel and getStatus
     * only see the latest one.
     */
    private Downloader mDownloader;

    public AppManager(ActivityContext context, App app, ProgressTextView action) {
        mContext = context;
        mApp = app;
        mAction = action;
    }

    public void cancel() {
        try {
            if (mDownloader != null) {
                mDownloader.cancel();
            }
        } catch (Throwable e) {
            Logs.error(e, TAG, "cancel");
        }
    }

    public int getStatus() {
        // 0 means no download has started. 1 is treated as downloading by the two methods below.
        // Other codes come from Downloader.
        return mDownloader == null ? 0 : mDownloader.getStatus();
    }

    public boolean canDownloadForInstall() {
        // True for every status except 1, so a new download is allowed after one finishes or
        // fails.
        return getStatus() != 1;
    }

    public boolean isDownloading() {
        return getStatus() == 1;
    }

    public void download(Callback<File> callback) {
        Appver ver = mApp.getVersion();
        File apkFile = Sdcards.getPrivateDownloadApkFile(mContext.getContext(), ver);
        if (apkFile.exists()) {
            // 上次下载的文件
            AppInfo appInfo = AppUtils.getApkInfo(apkFile);
            // A partial or corrupt file that cannot be read as an APK with a package name falls
            // through to deletion and a fresh download.
            if (appInfo != null && Strs.isNotBlank(appInfo.getPackageName())) {
                Logs.debug(TAG, "download.exists: package: %s/%s, versionName: %s/%s, versionCode: %d/%s", //
                        appInfo.getPackageName(), ver.getPkgid(), appInfo.getVersionName(), ver.getName(), //
                        appInfo.getVersionCode(), ver.getCode());
                // With a cached versionCode of 15 and a target of 14 the file is reused; a cached
                // 13 is deleted and downloaded again. The reuse path records no DOWNLOAD event.
                if (appInfo.getVersionCode() >= Numbers.def(ver.getCode())) {
                    // 已下载的安装包版本足够新，直接使用
                    callback.doWith(apkFile); // 文件已下载
                    return;
                }
            }
        }
        // A failed delete is only logged, and the download still targets the same path.
        if (apkFile.exists() && !apkFile.delete()) {
            Logs.info(TAG, "删除文件失败: %s", apkFile.getAbsolutePath());
        }
        // 开始下载
        Logs.debug(TAG, "download.params: package: %s, versionName: %s, versionCode: %d, url1: %s, url2: %s, url3: %s, fileId: %s, apkPath: %s", //
                ver.getPkgid(), ver.getName(), ver.getCode(), ver.getUrl1(), ver.getUrl2(), ver.getUrl3(), ver.getFileid(), apkFile.getAbsolutePath());
        mDownloader = new Downloader() //
                .file(apkFile.getAbsolutePath()) //
                .url(ApiUrls.fixResUrl(ver.getUrl1()), ApiUrls.fixResUrl(ver.getUrl2()), ApiUrls.fixResUrl(ver.getUrl3()), ApiUrls.fixResUrl(ver.getFileid()))
                .onStart(apkPath -> mContext.runOnUiThread(() -> {
                    Logs.debug(TAG, "download.onStart: %s", apkPath);
                    String tip = Strs.replaceFirstVar(I18n.TIPS_DOWNLOADING_PROGRESS.getValue(), "0");
                    mAction.setText(tip);
                    mAction.setProgressPercent(0.0F);
                })).onProgress((max, curr) -> mContext.runOnUiThread(() -> {
                    // The check prevents division by zero when the size is unknown. For example,
                    // 512 of 2048 gives 0.25, which is shown as "25".
                    if (max > 0 && curr >= 0) {
                        float progress = curr * 1.0f / max;
                        String ps = Integer.toString((int) (progress * 100));
                        String tip = Strs.replaceFirstVar(I18n.TIPS_DOWNLOADING_PROGRESS.getValue(), ps);
                        mAction.setText(tip);
                        mAction.setProgressPercent(progress);
                    }
                })).onCheck(r -> {
                    AppInfo appInfo = AppUtils.getApkInfo(apkFile);
                    // The check passes only if the file parses as an APK with a package name,
                    // whatever r.isOk reports.
                    boolean result = appInfo != null && Strs.isNotBlank(appInfo.getPackageName());
                    Logs.info(TAG, "download.onCheck: %b, result: %b, %s", result, r.isOk(), r.getMsg());
                    return result;
                }).onResult(r -> {
                    Logs.info(TAG, "download.onResult: ok: %b, msg: %s", r.isOk(), r.getMsg());
                    if (r.isOk()) {
                        // 添加下载应用事件
                        AppEventService.addAppEvent(mContext.getContext(), AppEventType.DOWNLOAD, mApp);
                        callback.doWith(apkFile); // 文件已下载
                    } else {
                        mContext.setErrTips(r.getMsg());
                    }
                }).start();// end download
    }

    public void install(File apkFile) {
        AppInfo appInfo = AppUtils.getApkInfo(apkFile);
        // A file without a readable package name or version name is rejected with a toast and
        // never reaches the installer.
        if (appInfo == null || Strs.isBlank(appInfo.getPackageName()) || Strs.isBlank(appInfo.getVersionName())) {
            mContext.toast(I18n.TIPS_INVALID_APK.getValue());
        } else {
            try {
                AppUtils.installApp(apkFile);
            } catch (Throwable e) {
                Logs.error(e, TAG, "install");
                // An installer failure is shown as a toast instead of being thrown.
                mContext.toast(I18n.TIPS_INSTALL_FAIL.getValue());
            }
        }
    }

    public void uninstall() {
        try {
            if (mApp != null && mApp.isValidVersion()) {
                AppInfo appInfo = AppUtils.getAppInfo(mApp.getVersion().getPkgid());
                // When the package is not installed, the cache is marked uninstalled and the
                // system uninstaller is not opened.
                if (appInfo == null || Strs.isBlank(appInfo.getPackageName()) || Strs.isBlank(appInfo.getVersionName())) {
                    // 未安装，更新缓存状态
                    GlobalCache.uninstalled(mApp.getVersion().getPkgid());
                    Logs.info(TAG, "uninstall.ignore: %s, pkgid: %s, %s", mApp.getName(), mApp.getPkgid(), mApp.getVersion().getPkgid());
                } else {
                    // The cache is refreshed before the uninstall request. It is not marked
                    // uninstalled here; onResume does that after it rereads the package.
                    GlobalCache.addInstalled(appInfo);
                    Logs.info(TAG, "uninstall name: %s, pkg: %s, versionName: %s, versionCode: %d", //
                            mApp.getName(), appInfo.getPackageName(), appInfo.getVersionName(), appInfo.getVersionCode());
                    AppUtils.uninstallApp(appInfo.getPackageName());
                }
            } else {
                Logs.debug(TAG, "uninstall.ignore: version is invalid(app: %b, version: %b)", mApp != null, mApp != null && mApp.getVersion() != null);
            }
        } catch (Throwable e) {
            Logs.error(e, TAG, "uninstall");
        }
    }

    public void onResume() {
        try {
            if (mApp != null && mApp.isValidVersion()) {
                Appver ver = mApp.getVersion();
                // 获取已安装应用，验证安装是否成功
                AppInfo appInfo = AppUtils.getAppInfo(ver.getPkgid());
                if (appInfo == null || Strs.isBlank(appInfo.getPackageName()) || Strs.isBlank(appInfo.getVersionName())) {
                    Logs.debug(TAG, "onResume.uninstalled: pkg: %s, name: %s, code: %d", ver.getPkgid(), ver.getName(), ver.getCode());
                    GlobalCache.uninstalled(ver.getPkgid());
                } else {
                    GlobalCache.addInstalled(appInfo);
                    Logs.debug(TAG, "onResume.installed: pkg: %s, versionName: %s, versionCode: %d", appInfo.getPackageName(), appInfo.getVersionName(), appInfo.getVersionCode());
                    // 已安装的版本不低于目标版本
                    if (appInfo.getVersionCode() >= Numbers.def(ver.getCode())) {
                        File apkFile = Sdcards.getPrivateDownloadApkFile(mContext.getContext(), ver);
                        boolean apkFileExists = apkFile.exists();
                        // 已安装，删除安装包
                        boolean delete = apkFileExists && apkFile.delete();
                        Logs.debug(TAG, "onResume.installed: pkg: %s, versionName: %s, versionCode: %d, apkFileExists: %b, delete: %b", ver.getPkgid(), ver.getName(), ver.getCode(), apkFileExists, delete);
                    }
                }
            } else {
                Logs.debug(TAG, "onResume.ignore: version is invalid(app: %b, version: %b)", mApp != null, mApp != null && mApp.getVersion() != null);
            }
        } catch (Throwable e) {
            Logs.error(e, TAG, "onResume");
        }
    }
}
