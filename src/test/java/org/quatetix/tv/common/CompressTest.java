package org.quatetix.tv.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

public class CompressTest {
    @Test
    public void rawInflateReadsWhatRawDeflateWrote() {
        byte[] body = "{\"code\":0,\"msg\":\"ok\",\"data\":[1,2,3]}".getBytes(StandardCharsets.UTF_8);
        byte[] packed = Compress.deflate(body, Deflater.BEST_COMPRESSION, true);
        assertArrayEquals(body, Compress.inflate(packed, true));
    }

    @Test
    public void rawInflateRefusesAZlibStream() {
        byte[] zlib = Compress.deflate("text".getBytes(StandardCharsets.UTF_8), Deflater.DEFAULT_COMPRESSION, false);
        assertThrows(IllegalArgumentException.class, () -> Compress.inflate(zlib, true));
    }
}
