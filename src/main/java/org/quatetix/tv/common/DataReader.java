/*
 * Reads length-prefixed records from a byte stream on top of DataInputStream, counting every byte
 * consumed through a private wrapping stream. readObject reads a 4-byte length and lets a caller's
 * Deserializer parse the body. It then checks that the parse stayed within that length and skips
 * any unread tail, so the next record starts at the right offset. readList repeats this for a
 * count-prefixed sequence, and mark records the running count for later comparison.
 */
package org.quatetix.tv.common;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Object / List Reader
 */
public class DataReader extends DataInputStream {
    private final CounterInputStream in;
    private long markBytes;

    public DataReader(InputStream in) {
        // The counter must sit beneath DataInputStream so that every readInt or readFully a
        // deserializer makes goes through it; the cast keeps a typed handle to that same object.
        super(new CounterInputStream(in));
        this.in = (CounterInputStream) super.in;
    }

    public long getReadBytes() {
        return this.in.bytes;
    }

    /**
     * This is not InputStream's mark(int): it only stores the current byte count, which
     * getLastMarkBytes reads back.
     */
    public void mark() {
        this.markBytes = this.getReadBytes();
    }

    public long getLastMarkBytes() {
        return this.markBytes;
    }

    public <E> E readObject(Deserializer<E> deserializer) throws IOException {
        return this.readObject(true, deserializer);
    }

    /**
     * With hasLen false, no prefix is read and no bounds are checked; the deserializer reads
     * straight from the stream.
     */
    public <E> E readObject(boolean hasLen, Deserializer<E> deserializer) throws IOException {
        if (hasLen) {
            int len = this.readInt();
            // A zero length encodes a null object and consumes only the 4-byte prefix.
            if (len == 0) {
                return null;
            }
            if (len < 0) {// 0: empty
                throw new IOException("Invalid object size: " + len);
            }
            long read = this.getReadBytes();
            E e = deserializer.deserialize(this);
            // check read bytes
            read = this.getReadBytes() - read;
            if (read < 0) {
                throw new IOException("Invalid number of bytes read: " + read);
            } else if (read > len) {
                throw new IOException(String.format("Read bytes(%d) out of limit(%d)", read, len));
            } else if (read != len) {// skip left
                long n = len - read;
                long x = this.skipBytes((int) n);
                if (x != n) {
                    throw new IOException(String.format("Failed to skip bytes %d(actual: %d)", n, x));
                }
            }
            return e;
        }
        return deserializer.deserialize(this);
    }

    public <E> List<E> readList(Deserializer<E> elementDeserializer) throws IOException {
        // A count prefix is followed by that many length-prefixed elements; a count of zero or
        // less returns null rather than an empty list, and null elements are kept.
        int len = this.readInt();
        List<E> list = null;
        while (len-- > 0) {
            if (list == null) {
                list = new ArrayList<>(len);
            }
            list.add(this.readObject(elementDeserializer));
        }
        return list;
    }

    /**
     * Receives this reader as a DataInputStream, so every byte it reads counts toward the
     * enclosing length check.
     */
    public interface Deserializer<E> {
        E deserialize(DataInputStream in) throws IOException;
    }

    private static class CounterInputStream extends InputStream {
        public InputStream in;
        private long bytes;

        public CounterInputStream(InputStream in) {
            this.in = in;
        }

        @Override
        public int read() throws IOException {
            int val = this.in.read();
            // End of stream (-1) adds nothing; otherwise the count grows by one byte.
            this.bytes += (val == -1 ? 0 : 1);
            return val;
        }

        @Override
        public int read(byte[] b) throws IOException {
            // Routed through the three-argument read so that the bytes are counted only once.
            return this.read(b, 0, b.length);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int val = this.in.read(b, off, len);
            this.bytes += (val == -1 ? 0 : val);
            return val;
        }

        @Override
        public byte[] readAllBytes() throws IOException {
            byte[] val = this.in.readAllBytes();
            this.bytes += (val == null ? 0 : val.length);
            return val;
        }

        @Override
        public int readNBytes(byte[] b, int off, int len) throws IOException {
            int val = this.in.readNBytes(b, off, len);
            this.bytes += (val == -1 ? 0 : val);
            return val == -1 ? 0 : val;
        }

        @Override
        public long transferTo(OutputStream out) throws IOException {
            return this.in.transferTo(out);
        }

        @Override
        public long skip(long n) throws IOException {
            long val = this.in.skip(n);
            this.bytes += val;
            return val;
        }

        @Override
        public int available() throws IOException {
            return this.in.available();
        }

        @Override
        public boolean markSupported() {
            return this.in.markSupported();
        }

        @Override
        public void mark(int readLimit) {
            this.in.mark(readLimit);
        }

        @Override
        public synchronized void reset() throws IOException {
            this.in.reset();
        }

        @Override
        public void close() throws IOException {
            this.in.close();
        }
    }
}
