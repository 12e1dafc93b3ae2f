/*
 * Wraps one shared OkHttp client for GET and POST calls and file downloads, reporting outcomes
 * through a ResultCallback instead of thrown exceptions. The Query-based methods all funnel into
 * request, which either runs the call on the calling thread or enqueues it, then hands the
 * response to HttpCallback. HttpCallback runs the caller's Parser and fills a Result that starts
 * out ok. download streams the body to a file and returns a RequestFuture for cancelling.
 * Exceptions are mapped to error codes by doExceptionCallback, and callbacks are invoked through
 * doTryCallback so that a throwing callback is only logged.
 */
package org.quatetix.tv.store.utils;

import android.os.NetworkOnMainThreadException;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownServiceException;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Parser;
import org.quatetix.tv.common.Query;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.ResultCallback;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.api.StoreApiError;
import org.quatetix.tv.store.enums.ErrCode;

public class HTTP {
    private static final String TAG = "【Http】";

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created on the first getClient call and reused for every request, so the timeouts and the
     * timing interceptor apply everywhere.
     */
    private static OkHttpClient client;

    private static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HTTP.class) {
                Interceptor loggingInterceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Measures time around chain.proceed in nanoseconds; dividing by 1e6 gives
                        // milliseconds, e.g. 250,000,000 ns prints as 250.0 ms.
                        long t1 = System.nanoTime();
                        System.out.println("Sending request: " + request);
                        Response response = chain.proceed(request);
                        long t2 = System.nanoTime();
                        System.out.println("Received response for " + request.url() + " in "
                                + (t2 - t1) / 1e6d + " ms");
                        return response;
                    }
                };
                client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(loggingInterceptor)
                        .build();
            }
        }
        return client;
    }

    /**
     * URL-encodes a header value as UTF-8, e.g. "a b" becomes "a+b", which keeps non-ASCII text
     * out of the raw header. Null or empty input yields "" so addHeader never receives null, and
     * if encoding throws, the raw value is returned.
     */
    private static String encode(String originStr) {
        try {
            if (originStr != null && !originStr.isEmpty()) {
                return URLEncoder.encode(originStr, "UTF-8");
            }
        } catch (Throwable ignored) {
            return originStr;
        }
        return "";
    }

    /**
     * Adds one encoded header per map key; a null or empty map adds none. OkHttp's url() throws
     * IllegalArgumentException on a malformed URL, and that exception reaches the caller directly
     * rather than the callback.
     */
    private static Request.Builder build(String url, Map<String, String> header) {
        Request.Builder builder = new Request.Builder().url(url);
        if (header != null && !header.isEmpty()) {
            for (String headerKey : header.keySet()) {
                builder.addHeader(headerKey, encode(header.get(headerKey)));
            }
        }
        return builder;
    }

    public static <D> void get(Query query, ResultCallback<D> callback, Parser<Response, D> parser) {
        Request request = build(query.getUrl(), query.getHeaders()).get().build();
        request(request, query.isAsync(), callback, parser);
    }

    /**
     * body must not be null, since its UTF-8 bytes are taken here and sent with JSON_MEDIA_TYPE.
     */
    public static <D> void postJSON(Query query, String body, ResultCallback<D> callback, Parser<Response, D> parser) {
        RequestBody requestBody = RequestBody.create(body.getBytes(StandardCharsets.UTF_8), JSON_MEDIA_TYPE);
        Request request = build(query.getUrl(), query.getHeaders()).post(requestBody).build();
        request(request, query.isAsync(), callback, parser);
    }

    /**
     * OkHttp reads the file's contents when the request is written, not at this point.
     */
    public static <D> void postFile(Query query, File body, ResultCallback<D> callback, Parser<Response, D> parser) {
        RequestBody requestBody = RequestBody.create(body, MediaType.parse("application/octet-stream"));
        Request request = build(query.getUrl(), query.getHeaders()).post(requestBody).build();
        request(request, query.isAsync(), callback, parser);
    }

    public static <D> void postBytes(Query query, byte[] body, ResultCallback<D> callback, Parser<Response, D> parser) {
        RequestBody requestBody = RequestBody.create(body, MediaType.parse("application/octet-stream"));
        Request request = build(query.getUrl(), query.getHeaders()).post(requestBody).build();
        request(request, query.isAsync(), callback, parser);
    }

    /**
     * Carries the Result created in request so the parser can fill it before the data is set. Used
     * as OkHttp's async callback, and called directly in sync mode.
     */
    private static class HttpCallback<D> implements Callback {
        private final Result<D> result;
        private final ResultCallback<D> callback;
        private final Parser<Response, D> parser;

        public HttpCallback(Result<D> result, ResultCallback<D> callback, Parser<Response, D> parser) {
            this.result = result;
            this.callback = callback;
            this.parser = parser;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Logs.error(e, TAG, "onFailure");
            // The failure code 500 is set first, so doExceptionCallback sees a result that is no
            // longer ok and only adds details for the exception type or cancel state.
            doExceptionCallback(callback, result.fail(500, ""), e, call.isCanceled());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                // The parser receives the Result as well as the response, so it can set fields on
                // it; its return value becomes the data.
                D data = parser.parse(response, result);
                doTryCallback(callback, result.data(data));
            } catch (Throwable e) {
                Logs.error(e, TAG, "onResponse");
                doExceptionCallback(callback, result.fail(500, ""), e, call.isCanceled());
            }
        }
    }

    /**
     * In async mode the callback runs on an OkHttp thread. Otherwise execute blocks the calling
     * thread and the callback runs there, so the result is delivered before request returns.
     */
    public static <D> void request(Request request, boolean async, ResultCallback<D> callback, Parser<Response, D> parser) {
        Result<D> result = Result.newOk();
        Call call = getClient().newCall(request);
        Callback httpCallback = new HttpCallback<>(result, callback, parser);
        if (async) {
            call.enqueue(httpCallback);
        } else {
            try {
                // Routing execute's IOException to onFailure gives sync callers the same error
                // reporting as async ones.
                httpCallback.onResponse(call, call.execute());
            } catch (IOException e) {
                httpCallback.onFailure(call, e);
            }
        }
    }

    /**
     * Enqueues a header-less GET and returns at once. Progress, the DownloadInfo or the error
     * arrive later on OkHttp's callback thread.
     */
    public static RequestFuture download(String url, String filePath,
                                         OnProgressListener listener, ResultCallback<DownloadInfo> callback) {
        Result<DownloadInfo> result = Result.newOk();
        Request request = new Request.Builder().url(url).get().build();
        Call call = getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logs.error(e, TAG, "onFailure");
                doExceptionCallback(callback, result.fail(500, ""), e, call.isCanceled());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DownloadInfo downloadInfo;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                ResponseBody body = response.body();
                if (null == body) {
                    StoreApiError.EMPTY_BODY.setResult(result);
                    doTryCallback(callback, result);
                    return;
                }
                // A non-2xx status closes the body and reports its code and message, e.g. 404,
                // without touching the file.
                if (!response.isSuccessful()) {
                    closeStream(body);
                    doTryCallback(callback, result.fail(response.code(), response.message()));
                    return;
                }

                File file = new File(filePath);
                // The result of mkdirs is not checked, so a directory that cannot be made surfaces
                // as the FileOutputStream exception in the catch below.
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                try {
                    inputStream = body.byteStream();
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[2048];
                    // This is -1 when the server sends no length, so listeners can see a negative
                    // total.
                    long totalSize = body.contentLength();
                    long sumSize = 0;
                    int len;
                    // Copies in chunks of at most 2048 bytes. For example, a 5000-byte body read
                    // in full chunks reports sums of 2048, 4096 and 5000.
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        sumSize += len;
                        if (listener != null) {
                            listener.onProgress(totalSize, sumSize);
                        }
                    }
                    Logs.info(TAG, "totalSize: %d, sumSize: %d", totalSize, sumSize);
                    downloadInfo = new DownloadInfo(sumSize, filePath);
                    // Closing the output before the callback means the file is complete when the
                    // caller sees it; the second close in finally then does nothing.
                    closeStream(fileOutputStream);
                    doTryCallback(callback, result.data(downloadInfo));
                } catch (Throwable e) {
                    Logs.error(e, TAG, "onResponse");
                    // A cancel through RequestFuture during the copy also lands here. The still-ok
                    // result becomes 500, and then the cancel mapping applies.
                    doExceptionCallback(callback, result, e, call.isCanceled());
                } finally {
                    closeStream(inputStream);
                    closeStream(fileOutputStream);
                }
            }
        });
        return new RequestFuture(call);
    }

    /**
     * Only logs what the callback throws, so a faulty callback cannot crash the dispatcher thread
     * or be re-reported as a request failure by the catch in onResponse.
     */
    private static <D> void doTryCallback(ResultCallback<D> callback, Result<D> result) {
        try {
            callback.onResult(result);
        } catch (Throwable e) {
            Logs.error(e, TAG, "doCallback");
        }
    }

    /**
     * A result that is still ok is first set to 500, while one that has already failed keeps its
     * code. Cancel is checked before the exception type, so a cancelled call that fails with an
     * IOException reports NETWORK_REQUEST_CANCEL.
     */
    private static <D> void doExceptionCallback(ResultCallback<D> callback, Result<D> result, Throwable e, boolean cancel) {
        try {
            Logs.error(e, TAG, "doExceptionCallback(cancel: %b)", cancel);
            if (result.isOk()) {
                result.fail(500);
            }
            if (cancel) {
                ErrCode.NETWORK_REQUEST_CANCEL.setResult(result);
            } else if (e instanceof IllegalArgumentException) {
                // The exception's own message becomes the error text.
                result.setMsg(e.getMessage());
            } else if (e instanceof NetworkOnMainThreadException) {
                ErrCode.NETWORK_ON_MAIN_THREAD.setResult(result);
            } else if (e instanceof IOException) {
                // ConnectException is a subclass of SocketException, so it must be tested first or
                // connect failures would fall into the generic socket branch.
                if (e instanceof ConnectException) {
                    ErrCode.NETWORK_CONNECT_EXCEPTION.setResult(result);
                } else if (e instanceof SocketTimeoutException) {
                    ErrCode.NETWORK_TIMEOUT_EXCEPTION.setResult(result);
                } else if (e instanceof UnknownServiceException) {
                    ErrCode.NETWORK_UNKNOWN_SERVICE.setResult(result);
                } else if (e instanceof SocketException) {
                    // Only a message containing "Socket is closed" counts as a closed request; any
                    // other socket message, e.g. "Connection reset", gives NETWORK_EXCEPTION.
                    if (Strs.contains(e.getMessage(), "Socket is closed")) {
                        ErrCode.NETWORK_REQUEST_CLOSED.setResult(result);
                    } else {
                        ErrCode.NETWORK_EXCEPTION.setResult(result);
                    }
                } else if (e instanceof SSLException) {
                    ErrCode.NETWORK_SSL_ERROR.setResult(result);
                } else {
                    ErrCode.IO_EXCEPTION.setResult(result);
                }
            } else if (e instanceof NullPointerException) {
                result.setMsg("Failed to parse data(null)");
            } else {
                result.setMsg("Network request exception occurred");
            }
            doTryCallback(callback, result);
        } catch (Throwable e1) {
            Logs.error(e, TAG, "doExceptionCallback");
        }
    }

    /**
     * Skips null and only logs a failing close, so cleanup never throws out of the callback paths.
     */
    private static void closeStream(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Logs.error(e, TAG, "closeStream");
        }
    }

    public static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Only download creates it, through the private constructor. cancel stops the call, and the
     * resulting failure is reported as NETWORK_REQUEST_CANCEL.
     */
    public static class RequestFuture {
        private final Call call;

        private RequestFuture(Call call) {
            this.call = call;
        }

        public void cancel() {
            try {
                Logs.debug(TAG, "RequestFuture.cancel(call: %b)", call != null);
                if (call != null)
                    call.cancel();
            } catch (Throwable e) {
                Logs.error(e, TAG, "RequestFuture.cancel");
            }
        }
    }

    /**
     * total is the declared length (possibly -1) and sum is the number of bytes written so far; it
     * is called once per chunk on the download thread.
     */
    public interface OnProgressListener {
        void onProgress(long total, long sum);
    }

    /**
     * totalBytes holds the bytes actually written, not the declared content length.
     */
    public static class DownloadInfo {
        private final long totalBytes;
        private final String filePath;

        public DownloadInfo(long totalBytes, String filePath) {
            this.totalBytes = totalBytes;
            this.filePath = filePath;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
