/*
 * Downloads one file from a list of alternative URLs, trying them in order until one succeeds and
 * passes the optional check. Callers configure it fluently with URLs, a target path and callbacks,
 * then call start. Each attempt announces its URL through the start callback and forwards
 * progress, and on failure the next URL is tried. Only the final outcome reaches the result
 * callback, and status tracks the lifecycle so callers and cancel can read it.
 */
package org.quatetix.tv.store.utils;

import java.util.ArrayList;
import java.util.List;

import org.quatetix.tv.common.Callback;
import org.quatetix.tv.common.Checker;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.ResultCallback;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.enums.ErrCode;

public class Downloader {

    private static final String TAG = "【Downloader】";

    /**
     * Tried in insertion order; blank entries never get in, so an empty list means no usable link.
     */
    private final List<String> urls = new ArrayList<>();
    private String filePath;
    // 0=未开始, 1=下载中, 8=失败或已取消, 9=成功
    private int status = 0;
    private ResultCallback<HTTP.DownloadInfo> onResultCallback;
    private Callback<String> onStartListener;
    private HTTP.OnProgressListener onProgressListener;
    /**
     * Handle of the attempt in flight; cleared when a result is delivered or on cancel.
     */
    private HTTP.RequestFuture requestFuture;
    private Checker<Result<HTTP.DownloadInfo>> onResultChecker;


    /**
     * Blank URLs are ignored silently, so chaining never fails on bad input.
     */
    public Downloader addUrl(String url){
        if (Strs.isNotBlank(url)){
            urls.add(url);
        }
        return this;
    }

    /**
     * A null varargs array adds nothing.
     */
    public Downloader url(String ...urls){
        if (urls != null){
            for (String url : urls){
                addUrl(url);
            }
        }
        return this;
    }

    public Downloader file(String filePath){
        this.filePath = filePath;
        return this;
    }

    public Downloader onStart(final Callback<String> onStartListener){
        this.onStartListener = onStartListener;
        return this;
    }

    public Downloader onProgress(final HTTP.OnProgressListener onProgressListener){
        this.onProgressListener = onProgressListener;
        return this;
    }

    /**
     * The checker sees only successful downloads; returning false turns the result into a
     * FAILED_CHECK_DOWN failure and moves on to the next URL.
     */
    public Downloader onCheck(Checker<Result<HTTP.DownloadInfo>> checker){
        this.onResultChecker = checker;
        return this;
    }

    public Downloader onResult(final ResultCallback<HTTP.DownloadInfo> onResultCallback){
        this.onResultCallback = onResultCallback;
        return this;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 开始下载
     * @return 当前对象本身, 以便用于链式调用
     */
    public Downloader start(){
        doDownloadInternal(0);
        return this;
    }

    /**
     * Example with URLs a and b: a fails, so b is started at index 1; if b also fails, status
     * becomes 8 and b's failure is delivered. An empty list or out-of-range index yields a
     * NO_DOWNLOAD_LINKS failure instead.
     */
    private void doDownloadInternal(final int index){
        if (urls.isEmpty() || index < 0 || index >= urls.size()) {
            status = 8;
            // An ok result is created and then turned into a failure carrying the error code and
            // message.
            final Result<HTTP.DownloadInfo> fail = Result.newOk();
            fail.fail(ErrCode.NO_DOWNLOAD_LINKS.getCode(), ErrCode.NO_DOWNLOAD_LINKS.getMsg());
            tryOnResult(fail);
            return;
        }
        final String currUrl = urls.get(index);
        tryOnStart(currUrl);
        status = 1;
        requestFuture = HTTP.download(currUrl, filePath,
                this::tryOnProgress,
                (downloadResult -> {
                    // 分析下载结果
                    if (downloadResult.isOk()){
                        final Checker<Result<HTTP.DownloadInfo>> checker = this.onResultChecker;
                        // Success is final only when there is no checker or it accepts the result;
                        // a rejected result falls through to the failover branch below.
                        if (checker == null || checker.check(downloadResult)){ // 回调成功
                            status = 9;
                            tryOnResult(downloadResult);
                        }else if (downloadResult.isOk()) { // 校验失败
                            downloadResult.fail(ErrCode.FAILED_CHECK_DOWN.getCode(), ErrCode.FAILED_CHECK_DOWN.getMsg());
                        }
                    }
                    // 切换下载线路
                    if (!downloadResult.isOk()){
                        // Each failed attempt moves on to the next URL; only the last URL's
                        // failure reaches the result callback.
                        if (index < urls.size() - 1) {
                            doDownloadInternal(index + 1);
                        }else {
                            status = 8;
                            tryOnResult(downloadResult);
                        }
                    }
                }));
    }

    private void tryOnResult(final Result<HTTP.DownloadInfo> downloadResult){
        try {
            if (onResultCallback != null){
                onResultCallback.onResult(downloadResult);
            }
            // Cleared even when no result callback is set, so a later cancel does nothing once a
            // result has been delivered.
            requestFuture = null;
        }catch (Throwable th){
            Logs.error(th, TAG, "tryOnResult");
        }
    }

    private void tryOnStart(final String currUrl){
        Logs.debug(TAG,"onStartListener: %b, tryOnStart: %s",
                onStartListener != null, currUrl);
        try {
            if (onStartListener != null){
                onStartListener.doWith(currUrl);
            }
        }catch (Throwable th){
            Logs.error(th, TAG, "tryOnStart");
        }
    }

    private void tryOnProgress(final long total, final long sum){
        try {
            if (onProgressListener != null){
                onProgressListener.onProgress(total, sum);
            }
        }catch (Throwable th){
            Logs.error(th, TAG, "tryOnProgress");
        }
    }


    /**
     * 取消下载
     */
    public void cancel() {
        // Does nothing when no download is in flight, and never calls the result callback itself.
        try {
            if (requestFuture != null){
                requestFuture.cancel();
                requestFuture = null;
                status = 8;
            }
        }catch (Throwable th){
            Logs.error(th, TAG, "cancel");
        }
    }
}
