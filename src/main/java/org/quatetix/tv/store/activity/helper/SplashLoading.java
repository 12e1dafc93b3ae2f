/*
 * Runs the splash screen's startup work as a fixed list of named tasks and reports once all of
 * them have settled. start launches a background thread that invokes every queued task in list
 * order. Tasks that call the API settle inside their callbacks, while local tasks settle inline.
 * Every settle goes through onComplete on the UI thread, which updates the progress bar and error
 * tip and, when every task is done, passes whether all succeeded to the completion callback. A
 * later start(false) re-runs only the pending and failed tasks, and isFailedBy lets the activity
 * ask about a named step.
 */
package org.quatetix.tv.store.activity.helper;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.quatetix.tv.common.Callback;
import org.quatetix.tv.common.CrashHandler;
import org.quatetix.tv.common.I18nStrings;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Maps;
import org.quatetix.tv.common.PKGInfo;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.Sdcards;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.activity.SplashActivity;
import org.quatetix.tv.store.activity.binding.SplashBinding;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.quatetix.tv.store.model.I18nstr;
import org.quatetix.tv.store.model.Setting;
import org.quatetix.tv.store.utils.GlobalCache;

public class SplashLoading {
    private static final String TAG                 = "【Splash】";

    /**
     * These names are public so callers can query these tasks through isFailedBy; the other tasks
     * use inline names.
     */
    public static final String LOAD_SETTINGS        = "load-settings";
    public static final String LOAD_I18NS           = "load-i18ns";
    public static final String LOAD_APP_LIST        = "load-app-list";

    private final SplashActivity                mActivity;
    private final SplashBinding                 mBinding;
    private final Callback<Boolean>             mCompletedCallback;
    private final List<Task>                    mTasks;
    /**
     * Set by start for each round and cleared by onComplete when that round reports.
     */
    private       Thread                        mTaskThread;

    public SplashLoading(SplashActivity activity, SplashBinding binding, Callback<Boolean> callback) {
        this.mActivity = activity;
        this.mBinding = binding;
        this.mCompletedCallback = callback;
        this.mTasks = new ArrayList<>();
        // List order is the order the worker thread invokes tasks in, and the list size is the
        // denominator of the progress bar.
        this.mTasks.add(new Task("load-installs", this::loadInstalls));
        this.mTasks.add(new Task("deny-region", this::denyRegion));
        this.mTasks.add(new Task(LOAD_SETTINGS, this::loadSettings));
        this.mTasks.add(new Task(LOAD_I18NS, this::loadGlobalI18ns));
        this.mTasks.add(new Task(LOAD_APP_LIST, this::loadAppList));
        this.mTasks.add(new Task("load-store-version", this::loadStoreVersion));
        this.mTasks.add(new Task("load-rec-list", this::loadRecList));
        this.mTasks.add(new Task("load-adv-list", this::loadAdvList));
        this.mTasks.add(new Task("upload-crash-files", this::uploadCrashFiles));
        this.mTasks.add(new Task("clear-install-files", this::clearInstallFiles));
    }

    /**
     * Re-queues pending and failed tasks, or every task when restart is true, by resetting them to
     * 0, so succeeded tasks keep their result. If nothing is queued, the completion callback fires
     * at once with true and no thread is started.
     */
    public void start(boolean restart) {
        int pending = 0;
        for(Task t: mTasks) {
            if(restart || t.stats == 0 || t.stats == 8) {
                pending++;
                t.stats = 0;
            }
        }
        if(pending > 0) {
            mBinding.setProgress(mActivity, I18n.TIPS_LOADING, 0.0);
            mBinding.hideErrTips();
            // Tasks are invoked one after another on this thread and report through onComplete
            // rather than through a return value.
            mTaskThread = new Thread(() -> {
                for (Task t : mTasks) {
                    if (t.stats == 0) {
                        Trys.run(t.run, t);
                    }
                }
            });
            mTaskThread.start();
        } else{
            mCompletedCallback.doWith(true);
        }
    }

    /**
     * True when the named task exists and has not succeeded, which includes pending or running
     * tasks; an unknown name gives false.
     */
    public boolean isFailedBy(String name) {
        Task t = Lists.find(mTasks, i -> i.name.equals(name));
        return t != null && !t.isOk();
    }

    private void onComplete(Task task) {
        // Posting to the UI thread keeps the counting, the error tip and the progress updates on
        // one thread.
        mActivity.runOnUiThread(() -> {
            if(!task.isOk()) {
                Logs.debug(TAG, "onComplete(fail): %s, code: %d, msg: %s", task.name, task.code, task.msg);
                mBinding.setErrTips(task.msg);
            }
            int done = 0, ok = 0;
            for(Task t: mTasks) {
                done += t.isDone() ? 1 : 0;
                ok += t.isOk() ? 1 : 0;
            }
            int max = mBinding.progress_bar.getMax();
            // Progress follows settled tasks, failed ones included: with 4 of 10 done and a max of
            // 100, the bar shows 40.
            double val = (done * 1.0 / mTasks.size()) * max;
            mBinding.progress_bar.setProgress((int) val);
            Logs.debug(TAG, "onComplete: %s, all: %d, finished: %d, success: %d", task.name, mTasks.size(), done, ok);
            // 已完成过的一轮（mTaskThread 已置空）不再重复回调
            if(done >= mTasks.size() && mTaskThread != null) {
                // Success needs every task at 9, so a single failure delivers false while still
                // ending the round.
                final boolean completed = ok >= mTasks.size();
                mTaskThread = null;
                mCompletedCallback.doWith(completed);
            }
        });
    }

    private void loadSettings(Task task) {
        task.stats = 1;
        ApiService.getInstance().getSettings(ApiParams.settings(mActivity), r -> {
            task.setResult(r);
            Setting setting = r.getData();
            Logs.debug(TAG, "%s: ok: %b, code: %d, msg: %s, settings: %b", task.name, r.isOk(), r.getCode(), r.getMsg(), setting != null);
            onComplete(task);
        });
    }

    private void loadGlobalI18ns(Task task) {
        task.stats = 1;
        ApiService.getInstance().getStrings(ApiParams.strings(mActivity), r -> {
            task.setResult(r);
            List<I18nstr> i18ns = r.getData();
            Logs.info(TAG, "%s: ok: %b, code: %d, msg: %s, i18ns: %d", task.name, r.isOk(), r.getCode(), r.getMsg(), Lists.size(i18ns));
            // Strings are replaced only by a successful, non-empty response, so a failure leaves
            // the current strings in place.
            if(r.isOk() && Lists.isNotEmpty(i18ns)) {
                I18nStrings.init(i18ns);
                GlobalCache.setGlobalI18ns(i18ns);
            }
            onComplete(task);
        });
    }

    private void loadAppList(Task task) {
        task.stats = 1;
        ApiService.getInstance().getAppList(ApiParams.appList(mActivity), r -> {
            task.setResult(r);
            List<App> apps = r.getData();
            Logs.info(TAG, "%s: ok: %b, code: %d, msg: %s, apps: %d", task.name, r.isOk(), r.getCode(), r.getMsg(), Lists.size(apps));
            onComplete(task);
        });
    }

    private void loadStoreVersion(Task task) {
        task.stats = 1;
        String pkgid = AppUtils.getAppPackageName();
        ApiService.getInstance().getVersion(ApiParams.version(mActivity, null, pkgid), r -> {
            task.setResult(r);
            Appver appver = r.getData();
            Logs.info(TAG, "%s: ok: %b, code: %d, msg: %s, pkgid: %s, appver: %b", task.name, r.isOk(), r.getCode(), r.getMsg(), pkgid, appver != null);
            // The returned version is cached only when it describes this app's own package.
            if(appver != null && Strs.isNotBlank(appver.getPkgid()) && appver.getPkgid().equals(pkgid)) {
                Logs.debug(TAG, "%s: pkgid: %s, versionName: %s, versionCode: %d, stats: %d", task.name, appver.getPkgid(), appver.getName(), appver.getCode(), appver.getStats());
                GlobalCache.setStoreVersion(appver);
            }
            onComplete(task);
        });
    }

    private void loadRecList(Task task) {
        task.stats = 1;
        ApiService.getInstance().getRecList(ApiParams.recList(mActivity), r -> {
            task.setResult(r);
            List<App> apps = r.getData();
            Logs.info(TAG, "%s: ok: %b, code: %d, msg: %s, recList: %d", task.name, r.isOk(), r.getCode(), r.getMsg(), Lists.size(apps));
            onComplete(task);
        });
    }

    private void loadAdvList(Task task) {
        task.stats = 1;
        ApiService.getInstance().getAdvList(ApiParams.advList(mActivity), r -> {
            task.setResult(r);
            List<Adv> advs = r.getData();
            Logs.info(TAG, "%s: ok: %b, code: %d, msg: %s, advList: %d", task.name, r.isOk(), r.getCode(), r.getMsg(), Lists.size(advs));
            onComplete(task);
        });
    }

    private void loadInstalls(Task task){
        task.stats = 1;
        Map<String, PKGInfo> installs = GlobalCache.reloadAllInstallApps(mActivity);
        Logs.info(TAG, "%s: installs: %d", task.name, Maps.size(installs));
        // Always marked successful, since the installed-app reload has no failure path here.
        onComplete(task.asOk());
    }

    private void denyRegion(Task task) {
        task.stats = 1;
        // The region check's result decides this task's success the same way an API result does.
        DenyRegionService.check(mActivity, true, r-> {
            task.setResult(r);
            onComplete(task);
        });
    }

    private void uploadCrashFiles(Task task){
        task.stats = 1;
        // Each stored crash file is deleted only after its upload succeeds; the task itself is
        // marked successful whatever the uploads return.
        CrashHandler.getInstance().forEach(file -> {
            ApiService.getInstance().uploadLog(ApiParams.crash(mActivity, file).async(false), r->{
                boolean del = r.isOk() && file.delete();
                Logs.info(TAG, "uploadCrashFiles: ok: %b, msg: %s, file: %s, del: %b", r.isOk(), r.getMsg(), file.getAbsolutePath(), del);
            });
        });
        onComplete(task.asOk());
    }

    private void clearInstallFiles(Task task){
        task.stats = 1;
        try{
            File folder = Sdcards.getPrivateApkDownloadDirectory(mActivity);
            if(folder != null && folder.exists()) {
                File[] files = folder.listFiles(File::isFile);
                // Nothing is removed until more than 10 files exist; with 13 files, the 3 oldest
                // (indexes 10 to 12 after sorting) are deleted.
                if(files != null && files.length > 10) {
                    // newest first; keep the 10 most recent downloads
                    Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                    for(int i = 10; i < files.length; i++)
                        try{
                            files[i].delete();
                        } catch (Throwable e) {
                            // A failed delete is logged and the loop moves on to the next file.
                            Logs.error(e, TAG, "clearInstallFiles.delete");
                        }
                }
            }
        } catch (Throwable e) {
            Logs.error(e, TAG, "clearInstallFiles");
        }
        // Reached even after an error, so cleanup problems never fail the round.
        onComplete(task.asOk());
    }

    /**
     * Pairs a step with its latest outcome; code and msg keep the last result for the logs and the
     * error tip.
     */
    private static class Task {
        private final String                    name;
        private final Callback<Task>            run;
        private       int                       code;
        private       String                    msg;
        // 0 = pending, 1 = running, 8 = failed, 9 = succeeded
        private       int                       stats = 0;

        Task(String name, Callback<Task> run) {
            this.name = name;
            this.run = run;
        }

        public void setResult(Result<?> r) {
            // A non-ok result still counts as done, so the round can finish and a later start can
            // retry the task.
            this.stats = r.isOk() ? 9 : 8;
            this.code = r.getCode();
            this.msg = r.getMsg();
        }

        /**
         * Returns itself so local tasks can pass it straight to onComplete.
         */
        public Task asOk() {
            this.stats = 9;
            this.code = 0;
            this.msg = "OK";
            return this;
        }

        public boolean isDone() {
            // Pending and running tasks are not done; only 8 and 9 end a task.
            return stats == 8 || stats == 9;
        }

        public boolean isOk() {
            return stats == 9;
        }
    }
}
