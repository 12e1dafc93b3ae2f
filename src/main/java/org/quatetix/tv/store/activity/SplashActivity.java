/*
 * Shows the splash screen, loads startup data through SplashLoading, and then decides whether the
 * user may enter the store. SplashLoading reports back through onDataLoaded. A first successful
 * load asks for agreement to the terms before going on, and declining exits the app. The next step
 * is either navigating to the main screen or, when GlobalCache holds a newer store version for
 * this package, a forced upgrade. doDownload reuses a matching APK already on disk or starts a
 * Downloader, and it stores the APK path that doInstall later reads. The action button's I18n tag
 * decides whether a press retries loading, installs or enters.
 */
package org.quatetix.tv.store.activity;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;

import org.quatetix.tv.common.Apps;
import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.Sdcards;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.AppPreferences;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.binding.SplashBinding;
import org.quatetix.tv.store.activity.helper.SplashLoading;
import org.quatetix.tv.store.activity.support.TVCompatActivity;
import org.quatetix.tv.store.api.support.ApiUrls;
import org.quatetix.tv.store.dialog.TermDialog;
import org.quatetix.tv.store.dialog.param.TermParam;
import org.quatetix.tv.store.model.Appver;
import org.quatetix.tv.store.utils.Downloader;
import org.quatetix.tv.store.utils.GlobalCache;

public class SplashActivity extends TVCompatActivity<SplashBinding> {

    private static final String TAG = "【Splash】";

    private SplashLoading mLoading;
    /**
     * Held in one field so that postDelayed and removeCallbacks refer to the same Runnable object;
     * removeCallbacks would not match a fresh method reference.
     */
    private final Runnable mTickRunnable = this::nextTick;
    /**
     * Set only once an APK has been accepted, either a cached file that passed the package and
     * version check or a download whose result was ok; doInstall refuses to run while it is blank.
     */
    private String mDownloadApkFilePath;
    /**
     * Kept so the back handler can cancel a download that is still running before exiting.
     */
    private Downloader mDownloader;

    @Override
    protected SplashBinding createViewBinding() {
        return new SplashBinding();
    }

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        View rootView = getLayoutInflater().inflate(R.layout.activity_splash, null);
        setContentView(rootView);
        // The content view is set and the binding built from its root before init and before
        // SplashLoading receives the binding, so both work on the inflated views.
        mBinding = Bindings.build(rootView, mBinding);
        mBinding.init();
        mLoading = new SplashLoading(this, mBinding, this::onDataLoaded);
        registerKeyEvents();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible, so loading restarts on each
        // return; the retry button passes false instead of true.
        mLoading.start(true);
    }

    /**
     * When loading fails but the cached store version already requires an upgrade, the flow still
     * goes to the upgrade, so a failed load does not block a forced update; otherwise the button
     * becomes a retry action.
     */
    private void onDataLoaded(boolean success) {
        // 启动时弹出平台使用条款
        if (success) {
            AppPreferences prefs = new AppPreferences(this);
            if (!prefs.isAgreeAppTerms()) {
                // Declining exits the app. Agreeing saves the flag before continuing, so the
                // dialog is skipped on later starts.
                TermParam param = new TermParam().nk((p) -> {
                    Apps.exitApp();
                }).ok((p) -> {
                    prefs.setAgreeAppTerms(true);
                    checkUpgradeOrNavNext();
                });
                TermDialog.open(this, param).show();
            } else {
                checkUpgradeOrNavNext();
            }
        } else if (isRequiredUpgrade()) {
            checkUpgradeOrNavNext();
        } else {
            mBinding.setAction(I18n.BTN_RETRY);
        }
    }

    private void checkUpgradeOrNavNext() {
        if (isRequiredUpgrade()) {
            doDownload();
        } else {
            navNext();
        }
    }

    /**
     * Back cancels and exits. Any other unhandled key event moves focus back to the action button,
     * so the screen never loses its only focus target.
     */
    private void registerKeyEvents() {
        mEventManager
            .setDefaultBackListener((v, e) -> onBackEvent())
            .setDefaultEventHandler((e) -> Views.requestFocus(mBinding.btn_action));
        mEventManager.register("btn_action", mBinding.btn_action, (v, focused) -> {
            // The current action is read from the button's tag as an I18n value; a tag of any
            // other type, including null, only shows a toast.
            Object tag = mBinding.btn_action.getTag();
            if (!(tag instanceof I18n)) {
                toast("Unknown action name");
                return;
            }
            if (I18n.BTN_RETRY == tag) {
                mLoading.start(false);
            } else if (I18n.BTN_INSTALL == tag) {
                doInstall();
            } else if (I18n.BTN_ENTER == tag) {
                navNext();
            } else {
                toast("Undefined action name");
            }
        });
    }

    /**
     * Returns true even when cancelling or exiting throws, so the back event is always consumed;
     * the error is only logged.
     */
    private boolean onBackEvent() {
        try {
            if (mDownloader != null) {
                mDownloader.cancel();
            }
            AppUtils.exitApp();
        } catch (Throwable t) {
            Logs.error(t, TAG, "onBackEvent");
        }
        return true;
    }

    private void showDialog() {

    }

    /**
     * Each tick adds half of max and reschedules itself one second later until progress reaches
     * max. With max 100 and progress 0, it goes 50, then 100, and the next tick calls navNext.
     */
    private void nextTick() {
        final int max = mBinding.progress_bar.getMax();
        int progress = mBinding.progress_bar.getProgress();
        if (progress >= max) {
            navNext();
        } else {
            progress += (max /2);
            mBinding.progress_bar.setProgress(progress);
            mBinding.progress_bar.postDelayed(mTickRunnable, 1000L);
        }
    }

    private void navNext() {
        // Removing a pending tick first stops it from firing later and calling navToMain a second
        // time.
        mBinding.progress_bar.removeCallbacks(mTickRunnable);
        navToMain();
    }

    /**
     * Each failure path switches the button to ENTER, so the user can still get into the store
     * without the upgrade.
     */
    private void doInstall() {
        if (Strs.isBlank(mDownloadApkFilePath)) {
            mBinding.setErrTips("Download apk file is null");
            mBinding.setAction(I18n.BTN_ENTER);
            return;
        }
        File file = new File(mDownloadApkFilePath);
        if (!file.exists()) {
            mBinding.setErrTips("Download apk file is not exists");
            mBinding.setAction(I18n.BTN_ENTER);
            return;
        }
        try {
            AppUtils.installApp(file);
        } catch (Throwable t) {
            mBinding.setErrTips("Failed to install apk.");
            mBinding.setAction(I18n.BTN_ENTER);
            Logs.error(t, TAG, "doInstall");
        }
    }

    /**
     * True only when the store version has stats 1, names this app's package, and has a higher
     * code than the installed one. For example, with stats 1, a matching package, store code 12
     * and installed code 10, the result is true; with store code 10 it is false. apkUrl is used
     * only in the log.
     */
    private boolean isRequiredUpgrade() {
        boolean result = false;
        Appver version = GlobalCache.getStoreVersion();
        if (version != null) {
            final String currentPackageName = AppUtils.getAppPackageName();
            final String currentVersionName = AppUtils.getAppVersionName();
            final long currentVersionCode = Apps.getAppVersionCode(this);
            final String apkUrl = Strs.firstNotBlank(version.getFileid(), version.getUrl1(), version.getUrl2(), version.getUrl3());
            if (Numbers.def(version.getStats()) == 1) {
                if (Strs.isNotBlank(version.getPkgid()) &&
                    version.getPkgid().equals(currentPackageName) &&
                    Numbers.def(version.getCode()) > currentVersionCode) {
                    result = true;
                }
            }
            Logs.debug(TAG,
                "isRequiredUpgrade(%b): stats: %d, currentPackageName: %s -> %s, currentVersionName: %s -> %s, currentVersionCode: %d -> %d, apkUrl: %s",
                result,
                version.getStats(),
                currentPackageName,
                version.getPkgid(),
                currentVersionName,
                version.getName(),
                currentVersionCode,
                version.getCode(),
                apkUrl);
        } else {
            Logs.debug(TAG, "isRequiredUpgrade: ignore(version is null)");
        }
        return result;
    }

    /**
     * Reached only after isRequiredUpgrade returned true, which needs a non-null store version, so
     * storeVersion is dereferenced without a check.
     */
    private void doDownload() {
        final String packageName = AppUtils.getAppPackageName();
        final String versionName = Apps.getAppVersionName(this);
        final long versionCode = Apps.getAppVersionCode(this);
        final Appver storeVersion = GlobalCache.getStoreVersion();
        final File file = Sdcards.getPrivateDownloadApkFile(this, storeVersion);
        Logs.debug(TAG,
            "doDownload: packageName: %s, versionName: %s -> %s, versionCode: %d -> %d, exists: %b",
            packageName,
            versionName,
            storeVersion.getName(),
            versionCode,
            storeVersion.getCode(),
            file.exists()
        );
        // A file already on disk that parses as an APK skips the download. If its package matches
        // and its version code is higher than the installed one, it is offered for install with
        // progress at 1.0; otherwise ENTER is offered. An unparseable file falls through and is
        // downloaded again.
        if (file.exists()) {
            AppUtils.AppInfo info = AppUtils.getApkInfo(file);
            if (info != null) {
                if (packageName.equals(info.getPackageName()) && info.getVersionCode() > versionCode) {
                    mDownloadApkFilePath = file.getAbsolutePath();
                    mBinding.setAction(I18n.BTN_INSTALL);
                    mBinding.setProgress(this, I18n.TIPS_DOWNLOADING, 1.0d);
                } else {
                    mBinding.setAction(I18n.BTN_ENTER);
                }
                return;
            }
        }
        mDownloader = new Downloader()
            .file(file.getAbsolutePath())
            .url(
                ApiUrls.fixResUrl(storeVersion.getUrl1()),
                ApiUrls.fixResUrl(storeVersion.getUrl2()),
                ApiUrls.fixResUrl(storeVersion.getUrl3()),
                ApiUrls.fixResUrl(storeVersion.getFileid()))
            .onStart((u) -> {
                // Each callback wraps its view updates in runOnUiThread, so the binding is changed
                // on the main thread whatever thread the Downloader calls from.
                runOnUiThread(() -> {
                    Logs.debug(TAG, "doDownload.onStart: url: %s", u);
                    mBinding.setProgress(this, I18n.TIPS_DOWNLOADING, 0.0d);
                });
            })
            .onProgress((t, d) -> {
                runOnUiThread(() -> {
                    // Progress is updated only when the total size is positive and the downloaded
                    // count is non-negative, which keeps an unknown length from producing a bogus
                    // ratio.
                    if (t > 0 && d >= 0) {
                        final double p = Numbers.ratio(d, t);
                        mBinding.setProgress(this, I18n.TIPS_DOWNLOADING, p);
                    }
                });
            })
            .onCheck((r) -> {
                // Checks that the downloaded file parses as an APK of this package with a higher
                // version code than the installed app; the boolean goes back to the Downloader. It
                // touches no views, so it is not posted to the UI thread.
                final AppUtils.AppInfo info = AppUtils.getApkInfo(file);
                final boolean matched = (info != null
                    && packageName.equals(info.getPackageName())
                    && info.getVersionCode() > versionCode);
                if (info == null) {
                    Logs.debug(TAG, "doDownload.onCheck: info is null");
                } else {
                    Logs.debug(TAG, "doDownload.onCheck(%b): packageName: %s, versionName: %s, versionCode: %d, msg: %s",
                        matched,
                        info.getPackageName(),
                        info.getVersionName(),
                        info.getVersionCode(),
                        r.getMsg());
                }
                return matched;
            })
            .onResult((r) -> {
                runOnUiThread(() -> {
                    // On success the file path is recorded and INSTALL is offered. On failure the
                    // Downloader's message is shown and ENTER lets the user continue without
                    // upgrading.
                    if (r.isOk()) {
                        mDownloadApkFilePath = file.getAbsolutePath();
                        mBinding.setAction(I18n.BTN_INSTALL);
                    } else {
                        mBinding.setErrTips(r.getMsg());
                        mBinding.setAction(I18n.BTN_ENTER);
                    }
                });
            })
            .start();
    }
}
