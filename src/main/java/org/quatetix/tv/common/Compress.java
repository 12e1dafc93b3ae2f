/*
 * Byte-level compression helpers built on java.util.zip. They pack a string into GZIP in a given
 * charset and unpack GZIP to raw bytes, and they wrap Deflater and Inflater, where nowrap selects
 * raw deflate without the zlib header and checksum. Both sides of a pair must use the same format,
 * and I/O failures are rethrown as IllegalArgumentException.
 */
package org.quatetix.tv.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class Compress {
    private final static String GZIP_ENCODE_UTF_8 = "UTF-8";
    private final static String GZIP_ENCODE_ISO_8859_1 = "ISO-8859-1";
    private final static int BYTE_NUM = 256;

    public static byte[] compress2GZIP(String str, Charset charset) {
        if (str != null && !str.isEmpty()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(str.getBytes(charset));
                // Closing finishes the GZIP stream and writes its trailer; reading the buffer
                // before this would give truncated output.
                gzip.close();
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            return out.toByteArray();
        }
        // Null or empty input gives null rather than an empty GZIP stream.
        return null;
    }

    public static byte[] decompressFromGZIP(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream byteis = new ByteArrayInputStream(bytes);
            try (GZIPInputStream gzip = new GZIPInputStream(byteis)) {
                byte[] tmp = new byte[BYTE_NUM];
                int chunk;
                // Reads 256-byte chunks until read returns -1 at the end of the stream.
                while ((chunk = gzip.read(tmp)) >= 0) {
                    out.write(tmp, 0, chunk);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            return out.toByteArray();
        }
        return null;
    }

    public static byte[] deflate(byte[] bytes, int level, boolean nowrap) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // level follows Deflater: 0 to 9, or -1 for the default.
            Deflater deflater = new Deflater(level, nowrap);
            DeflaterOutputStream dos = new DeflaterOutputStream(out, deflater);
            dos.write(bytes);
            dos.close();
            deflater.end(); // close() 不会结束外部传入的 Deflater
            return out.toByteArray();
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static byte[] inflate(byte[] bytes, boolean nowrap) {
        // nowrap must match the flag used when deflating, or the data fails to parse and the error
        // surfaces as IllegalArgumentException.
        Inflater inflater = new Inflater(nowrap);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            InflaterInputStream iis = new InflaterInputStream(input, inflater);
            byte[] tmp = new byte[BYTE_NUM];
            int length;
            while ((length = iis.read(tmp)) >= 0) {
                out.write(tmp, 0, length);
            }
            return out.toByteArray();
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        } finally {
            // end frees the inflater's native resources on success and on failure alike.
            inflater.end();
        }
    }
}
