/*
 * Test screen whose buttons download one fixed APK into the app's private download directory and
 * install it in one of three ways, or print system information, launcher packages or the installed
 * package list into the progress text view. Progress and results arrive on callbacks and reach the
 * view through runOnUiThread, directly or via setDetail. Each download targets the same file name,
 * test.apk, in that directory. Errors during result handling or info gathering are caught and
 * shown as stack traces in the same view instead of being thrown.
 */
package org.quatetix.tv.store.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;

import java.io.File;
import java.util.List;

import org.quatetix.tv.Apks;
import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.Sdcards;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.binding.InstallBinding;
import org.quatetix.tv.store.activity.support.TVCompatActivity;
import org.quatetix.tv.store.utils.HTTP;
import org.quatetix.tv.store.utils.SilentInstallUtils;

public class InstallActivity extends TVCompatActivity<InstallBinding> {
    private static final String TAG = "【Install】";

    @Override
    protected InstallBinding createViewBinding() {
        return new InstallBinding();
    }

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        // 0. Create view
        View layout = getLayoutInflater().inflate(R.layout.activity_install, null);
        setContentView(layout);

        // 1. 构建 view binding 对象
        mBinding = Bindings.build(layout, mBinding);

        // 2. 初始化事件
        registerKeyEvents();
    }

    /**
     * The three install buttons pass 0, 1 and 2 to download, which selects the installer; the
     * three info buttons (btn_sysinfo, btn_start, btn_all_installs) pass 0, 1 and 2 to
     * getSystemInfo. Unmatched keys focus btn_install.
     */
    private void registerKeyEvents() {
        // 1. Register default dispatcher
        mEventManager
                .setDefaultBackListener((view, e) -> back())
                .setDefaultEventHandler((e) -> Views.requestFocus(mBinding.btn_install));

        // 2. Register key events
        mEventManager.register("btn_install", mBinding.btn_install, (view, e) -> download(0));
        mEventManager.register("btn_install2", mBinding.btn_install2, (view, e) -> download(1));
        mEventManager.register("btn_install3", mBinding.btn_install3, (view, e) -> download(2));
        mEventManager.register("btn_sysinfo", mBinding.btn_sysinfo, (view, e) -> getSystemInfo(0));
        mEventManager.register("btn_sysinfo", mBinding.btn_start, (view, e) -> getSystemInfo(1));
        mEventManager.register("btn_sysinfo", mBinding.btn_all_installs, (view, e) -> getSystemInfo(2));
        // 3. require focus
        mEventManager.requestFocus();
    }

    /**
     * Posts to the UI thread, so callers on background threads, such as the thread in
     * getSystemInfo type 0, can use it.
     */
    private void setDetail(CharSequence content) {
        runOnUiThread(() -> mBinding.progress.setText(content));
    }

    private void download(int type) {
        File dir = Sdcards.getPrivateApkDownloadDirectory(this);
        File temp = new File(dir, "test.apk");
        // 1. 下载文件
        Logs.info(TAG, "download-start: silent: %d, path: %s, dirType: %s", type, temp.getAbsolutePath(), Apks.getMimeType(this, temp));
        HTTP.download("https://cdn.androidcombo.com/com.facebook.katana/Facebook_494.1.0.56.73_apkcombo.app.apk?ecp=Y29tLmZhY2Vib29rLmthdGFuYS80OTQuMS4wLjU2LjczLzQ1NzgxODQ2OC45Y2FhYzFkM2YyMzM5NjUwYjhiMDAwOWY3NDc2NmMzMjVjN2E0OGIyLmFwaw%3D%3D&iat=1735303145&sig=YOUR_SIGNATURE&size=153216456&from=cf&version=latest&lang=zh&fp=YOUR_FINGERPRINT&ip=203.0.113.1",
                temp.getAbsolutePath(), (total, current) -> {
                    // A total of zero or less skips the update, which keeps the previous text and
                    // never passes a zero total to Numbers.percent; the view shows the bare number
                    // with no percent sign.
                    if (total > 0) {
                        runOnUiThread(() -> mBinding.progress.setText(Integer.toString(Numbers.percent(current, total))));
                    }
                }, result -> {
                    // The report is built whether or not the download succeeded, and an install is
                    // tried only when the result is ok, the file is an APK and its info can be
                    // read.
                    try {
                        StringBuilder sb = new StringBuilder();
                        // Both checks read the file regardless of result.isOk(), so a failed or
                        // partial file is still inspected and may give false or null here.
                        boolean isAPK = Apks.isApkFile(temp);
                        AppUtils.AppInfo appInfo = AppUtils.getApkInfo(temp);
                        Logs.info(TAG, "download-result: %b, %d, %s, isApk: %b, info: %b", result.isOk(), result.getCode(), result.getMsg(), isAPK, appInfo != null);
                        sb.append("isOk: ").append(result.isOk()).append(", isApk: ").append(isAPK).append(", appInfo: ").append(appInfo != null).append(", msg: ").append(result.getMsg()).append("\n");
                        if (appInfo != null) {
                            sb.append("name: ").append(appInfo.getName()).append("\n")
                                    .append("packageName: ").append(appInfo.getPackageName()).append("\n")
                                    .append("versionName: ").append(appInfo.getVersionName()).append("\n")
                                    .append("versionCode: ").append(appInfo.getVersionCode()).append("\n");
                        }
                        if (result.isOk() && isAPK && appInfo != null) {
                            Logs.info(TAG, "download-app: name: %s, packageName: %s, icon: %s, versionName: %s, versionCode: %d, isSystem: %b, minSdkVersion: %d, targetSdkVersion:%d", appInfo.getName(), appInfo.getPackageName(), appInfo.getIcon(), appInfo.getVersionName(), appInfo.getVersionCode(), appInfo.isSystem(), appInfo.getMinSdkVersion(), appInfo.getTargetSdkVersion());
                            if (type == 1) {
                                // Type 1 reads the installer status from the callback intent's
                                // extras, defaulting to STATUS_FAILURE when it is missing, and
                                // does nothing if there are no extras.
                                SilentInstallUtils.install(InstallActivity.this, temp.getAbsolutePath(), intent -> {
                                    Bundle extras = intent.getExtras();
                                    if (extras != null) {
                                        int status = extras.getInt(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                                        if (status == PackageInstaller.STATUS_SUCCESS) {
                                            // Only this branch displays sb again; the other
                                            // branches just append to the builder shared with the
                                            // report below.
                                            sb.append("安装成功了");
                                            setDetail(sb.toString());
                                            toast("安装成功了");
                                        } else if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                                            sb.append("需要用户操作");
                                            // 需要用户确认安装，启动确认安装的意图
                                            runOnUiThread(() -> startActivity(intent.getParcelableExtra(Intent.EXTRA_INTENT)));
                                        } else {
                                            sb.append("安装结果状态码: " + status);
                                        }
                                    }
                                });
                            } else if (type == 2) {
                                // Type 2 runs synchronously and its boolean result goes straight
                                // into the report.
                                boolean ret = Apks.silentInstallApk(temp.getAbsolutePath());
                                sb.append("Apks.silentInstallApk: ").append(ret);
                            } else {
                                // Type 0, and any type other than 1 or 2, hands the APK to the
                                // system installer.
                                AppUtils.installApp(temp);
                            }
                        }
                        // Shows the report right after the install call returns; for type 1 this
                        // may run before the status callback adds its line.
                        setDetail(sb.toString());
                    } catch (Throwable e) {
                        Logs.error(e, TAG, "download.callback");
                        setDetail(Strs.getStackTrace(e));
                    }
                });
    }


    /**
     * Type 0 gathers its data on a new thread, while types 1 and 2 run on the calling thread; any
     * other type does nothing.
     */
    private void getSystemInfo(int type) {
        if (type == 0) {
            new Thread(() -> {
                // On an exception only the stack trace is shown and the partly built text is
                // dropped.
                StringBuilder bi = new StringBuilder("应用名称: ");
                try {
                    bi.append(AppUtils.getAppName())
                            .append("\n应用版本: ").append(AppUtils.getAppVersionName()).append(", code: ").append(AppUtils.getAppVersionCode()).append("\n系统版本: ").append(Build.VERSION.RELEASE)
                            .append("\nAPI级别: ").append(Build.VERSION.SDK_INT)
                            .append("\n系统应用: ").append(AppUtils.isAppSystem())
                            .append("\n网络状态: ").append(NetworkUtils.isConnected()).append(", WIFI: ").append(NetworkUtils.isWifiAvailable())
                            .append("\nIP地址: ").append(NetworkUtils.getIPAddress(true))
                            .append("\n公共下载: ").append(Sdcards.getPublicDownloadDirectory())
                            .append("\n私有下载: ").append(Sdcards.getPrivateDownloadDirectory(this))
                            .append("\n");
                    setDetail(bi.toString());
                } catch (Throwable e) {
                    setDetail(Strs.getStackTrace(e));
                }
            }).start();
        } else if (type == 1) {
            try {
                StringBuilder bi = new StringBuilder();
                // One package name per line; an empty result leaves the view blank.
                for (String pkg : Apks.getAllLauncherPackages(this)) {
                    bi.append(pkg).append("\n");
                }
                setDetail(bi.toString());
            } catch (Throwable e) {
                setDetail(Strs.getStackTrace(e));
            }
        } else if (type == 2) {
            try {
                StringBuilder bi = new StringBuilder();
                List<PackageInfo> pkgs = Apks.getInstalledPackages(this);
                // A null list is skipped, and each package gives one line of name, version name
                // and version code.
                if (pkgs != null) {
                    for (PackageInfo pkg : pkgs) {
                        bi.append(pkg.packageName).append(", ").append(pkg.versionName).append(", ").append(pkg.versionCode).append("\n");
                    }
                }
                // The nested try keeps the package list on screen when reading installed
                // applications fails, adding a separator line and the stack trace instead of the
                // count.
                try {
                    List<ApplicationInfo> apps = Apks.getInstalledApplications(this);
                    bi.append("\n").append("Apks.getInstalledApplications: ").append(Lists.size(apps));
                } catch (Throwable err) {
                    bi.append("\n").append("=====================================").append("\n").append(Strs.getStackTrace(err));
                    err.printStackTrace();
                }
                setDetail(bi.toString());
            } catch (Throwable e) {
                setDetail(Strs.getStackTrace(e));
            }
        }
    }

    private void installSilent(Context context, String apkFilePath) {
    }
}
