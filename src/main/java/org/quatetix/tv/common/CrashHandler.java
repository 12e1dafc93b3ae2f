/*
 * Process-wide crash recorder: init installs the single shared instance as the default
 * uncaught-exception handler and keeps any earlier handler so that it still runs afterwards. On a
 * crash the exception is logged and written, with device and app details, to
 * crash_<timestamp>.trace under the app's external Documents/logs folder. forEach visits those
 * files, and upload posts each one as plain text to a given address and deletes it only after an
 * HTTP 200 reply.
 */
package org.quatetix.tv.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.util.Consumer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
    //CrashHandler实例
    private final static CrashHandler instance = new CrashHandler();
    //本地上下文
    private Context context;
    //文件名
    private final static String FILE_NAME = "crash";
    //文件名后缀，系统错误日志： 错误发生时间 .trace
    private final static String SUFFIX_NAME = ".trace";
    private final static String TAG = "【CRASH】";

    //构造方法私有
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Falls back to the given context when it has no application context, so the stored
        // reference is not null for a non-null argument.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // 重复初始化时不能把自己当作系统默认处理器，否则异常时无限递归
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Logs.error(ex, TAG, "uncaught-" + thread.getName() + "-" + thread.getId() + "-" + thread.getState());
            // The trace file is written before the earlier handler runs, so it exists even if that
            // handler ends the process.
            dumpThrowable(ex);
            if (defaultUncaughtExceptionHandler != null) {
                Trys.run(() -> defaultUncaughtExceptionHandler.uncaughtException(thread, ex));
            }
        } catch (Throwable throwable) {
            // Errors inside the handler are only logged, so they never escape from the crashing
            // thread's handler.
            Logs.error(throwable, TAG, "uncaughtException");
        }
    }

    private File getCrashLogDir() {
        try {
            File filesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            // Returns null when the external files directory is unavailable; callers treat a null
            // directory as having nowhere to write or read.
            File dir = filesDir == null ? null : new File(filesDir, "logs");
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                Logs.info(TAG, "Failed to create crash log dir: {}", dir.getAbsolutePath());
            }
            return dir;
        } catch (Throwable e) {
            Logs.error(e, TAG, "getCrashLogDir");
        }
        return null;
    }

    private boolean isLogFile(File file) {
        if (file != null && file.exists() && file.isFile()) {
            String name = file.getName();
            // "crash" is five characters, so index 5 must be the underscore that newCrashLogFile
            // adds; e.g. crash_X.trace passes, while crash.trace or crashX.trace fails.
            return Strs.length(name) > 5 && name.startsWith(FILE_NAME) && name.charAt(5) == '_' && name.endsWith(SUFFIX_NAME);
        }
        return false;
    }

    private File newCrashLogFile(String dateInfo) {
        File dir = getCrashLogDir();
        return dir == null ? null : new File(dir, "crash_" + dateInfo + SUFFIX_NAME);
    }

    private void writeDeviceInfo(PrintWriter writer) {
        try {
            PackageManager pm = context.getPackageManager();
            // If this lookup or any later line throws, the remaining lines are skipped and the
            // error is logged, which leaves a partial header.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            writer.println(Strs.format("Date: %d, %s", System.currentTimeMillis(), Dates.yyyyMMddHHmmSS()));
            writer.println(Strs.format("APP Version: %s_%d", pi.versionName, pi.versionCode));
            writer.println(Strs.format("OS Version: %s(%d)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT));
            writer.println(Strs.format("Vendor: %s", Build.MANUFACTURER));
            writer.println(Strs.format("Model: %s", Build.MODEL));
            writer.println(Strs.format("CPU ABI: %s", Build.CPU_ABI));
            writer.println(Strs.format("Android_id: %s", Apps.getAndroidID(context)));
            writer.println(Strs.format("Locale: %s", Locales.getLocaleString()));
        } catch (Exception e) {
            Logs.error(e, TAG, "writeDeviceInfo");
        }
    }

    /**
     * 保存错误信息到文件中
     */
    public void dumpThrowable(Throwable ex) {
        try {
            String state = Environment.getExternalStorageState();
            // Writing happens only while external storage is mounted; otherwise the state is
            // logged and nothing is saved.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                String format = Dates.yyyyMMddHHmmSS();
                File file = newCrashLogFile(format);
                // If the log directory is unavailable, file is null and creating the writer
                // throws, which the catch below logs.
                PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                writer.println(format);
                writeDeviceInfo(writer);
                ex.printStackTrace(writer);
                // Closing flushes the buffered writer; without it the file could stay empty.
                writer.close();
            } else {
                Logs.info(TAG, "dumpThrowable.externalStorageState: %s", Environment.getExternalStorageState());
            }
        } catch (Exception e) {
            Logs.error(e, TAG, "dumpThrowable");
        }
    }

    public void forEach(Consumer<File> consumer) {
        try {
            File dir = getCrashLogDir();
            if (dir != null && dir.exists() && dir.isDirectory()) {
                // Only entries that isLogFile accepts are passed on, so unrelated files in the
                // folder are ignored.
                File[] files = dir.listFiles(this::isLogFile);
                if (files != null) {
                    for (File file : files) {
                        consumer.accept(file);
                    }
                }
            }
        } catch (Exception e) {
            Logs.error(e, TAG, "forEach");
        }
    }

    public void upload(String address, Map<String, String> headers) {
        try {
            forEach(file -> {
                // A file is deleted only after a successful upload, so failed ones stay for the
                // next call.
                if (post(address, headers, file)) {
                    file.delete();
                }
            });
        } catch (Exception e) {
            Logs.error(e, TAG, "forEachUpload");
        }
    }

    private boolean post(String address, Map<String, String> headers, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain;charset=utf-8");
            // The body is the raw file content, so Content-Length is its size in bytes.
            connection.setRequestProperty("Content-Length", Long.toString(file.length()));
            connection.setUseCaches(false);
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    // Headers with null or empty values are skipped; non-empty ones can override
                    // the content type set above.
                    if (value != null && !value.isEmpty()) {
                        connection.setRequestProperty(key, value);
                    }
                }
            }
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.connect();
            try (OutputStream os = connection.getOutputStream();
                 FileInputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[2048];
                int chunk;
                while ((chunk = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, chunk);
                }
                os.flush();
            }
            // Only 200 counts as success; any other code, including other 2xx codes, keeps the
            // file for a later retry.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Logs.error(e, TAG, "post");
        } finally {
            IOs.close(connection);
        }
        return false;
    }
}
