/*
 * Small IO helpers for quietly closing streams and HTTP connections, writing big-endian ints and
 * reading a whole file as text. Errors in close and readText are logged through Logs rather than
 * thrown.
 */
package org.quatetix.tv.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

/**
 * IO
 */
public class IOs {
    private static final String TAG = "【IOs】";

    public static void close(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (Throwable t) {
            Logs.error(t, TAG, "close");
        }
    }

    public static void close(HttpURLConnection connection) {
        try {
            if (connection != null) connection.disconnect();
        } catch (Throwable t) {
            Logs.error(t, TAG, "close");
        }
    }

    /**
     * Writes the int as four bytes, most significant first, so 0x01020304 gives 01 02 03 04; each
     * write keeps only the low 8 bits.
     */
    public static void writeInt(int n, OutputStream out) throws IOException {
        out.write((byte) (n >>> 24));
        out.write((byte) (n >>> 16));
        out.write((byte) (n >>> 8));
        out.write((byte) (n));
    }

    /**
     * Returns null for a null or missing file and for any read or decoding error; the output
     * buffer starts at the file's size so it need not grow.
     */
    public static String readText(File file, Charset charset) {
        try {
            if (file != null && file.exists()) {
                try (FileInputStream in = new FileInputStream(file);) {
                    byte[] buf = new byte[1024];
                    int len;
                    ByteArrayOutputStream o = new ByteArrayOutputStream((int) file.length());
                    while ((len = in.read(buf)) != -1) {
                        o.write(buf, 0, len);
                    }

                    return o.toString(charset.name());
                }
            }
        } catch (Throwable t) {
            Logs.error(t, TAG, "readText");
        }
        return null;
    }
}
