/*
 * Detects and extracts 7z and zip archives through the SevenZip native binding, reading from a
 * file or from an in-memory byte array. Each entry point opens an IInArchive over an IInStream,
 * then extract drives a FileArchiveExtractCallback that the library asks for one output stream per
 * entry. That callback resolves each entry path under the target directory, rejects paths that
 * leave it, and writes the chunks to disk. Any failure, including a non-OK result for a single
 * entry, becomes an exception that the public methods log and turn into false.
 */
package org.quatetix.tv.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import net.sf.sevenzipjbinding.ArchiveFormat;
import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.IArchiveOpenCallback;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.IInStream;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;

public class Z7 {

    private static final String TAG = "【Zip7】";

    public static boolean is7z(File file) {
        return is(ArchiveFormat.SEVEN_ZIP, file);
    }

    public static boolean isZip(File file) {
        return is(ArchiveFormat.ZIP, file);
    }

    /**
     * Opening with a null format lets the library detect the format itself, and the detected
     * format is then compared with the requested one; unreadable or unrecognised files give false.
     */
    public static boolean is(ArchiveFormat format, File file) {
        try (RandomAccessFileInStream stream = new RandomAccessFileInStream(new RandomAccessFile(file, "r"))) {

            final IInArchive inArchive = SevenZip.openInArchive(null, stream, new ArchiveOpenCallback());

            inArchive.close();

            return format == inArchive.getArchiveFormat();

        } catch (Throwable e) {
            Logs.error(e, TAG, "is");
        }

        return false;
    }

    public static boolean extractFrom7z(File file, String targetPath) {

        // try-with-resources closes the archive before the stream, because resources close in
        // reverse order of declaration.
        try (RandomAccessFileInStream stream = new RandomAccessFileInStream(new RandomAccessFile(file, "r"));
             IInArchive inArchive = SevenZip.openInArchive(ArchiveFormat.SEVEN_ZIP, stream, new ArchiveOpenCallback())) {

            final FileArchiveExtractCallback extractor = new FileArchiveExtractCallback(inArchive, new File(targetPath));

            // A null index array extracts every entry, and false selects real extraction rather
            // than test mode.
            inArchive.extract(null, false, extractor);

            return true;

        } catch (Throwable e) {
            Logs.error(e, TAG, "extractFrom7z");
        }

        return false;
    }

    public static boolean extractFrom7z(byte[] data, String targetPath) {
        try {

            ByteBufferInputStream in = new ByteBufferInputStream(data);
            // Adapts the byte array to the seekable stream interface the library reads from;
            // positions are offsets into the array.
            IInStream stream = new IInStream() {

                @Override
                public long seek(long offset, int whence) throws SevenZipException {

                    // Each origin is turned into an absolute position before seeking: with 100
                    // bytes, SEEK_END with offset -10 moves to 90.
                    switch (whence) {

                        case SEEK_SET:
                            in.seek(offset);
                            break;

                        case SEEK_CUR:
                            in.seek(in.getPos() + offset);
                            break;

                        case SEEK_END:
                            in.seek(in.size() + offset);
                            break;

                        default:
                            throw new SevenZipException("Seek: unknown origin: " + whence);
                    }

                    return in.getPos();
                }

                @Override
                public int read(byte[] data) throws SevenZipException {
                    try {
                        // End of data, where ByteArrayInputStream returns -1, is reported as 0
                        // bytes read.
                        return Math.max(in.read(data), 0);
                    } catch (IOException e) {
                        throw new SevenZipException(e);
                    }
                }

                @Override
                public void close() throws IOException {
                    in.close();
                }
            };

            final ArchiveOpenCallback opener = new ArchiveOpenCallback();
            final IInArchive inArchive = SevenZip.openInArchive(ArchiveFormat.SEVEN_ZIP, stream, opener);
            final FileArchiveExtractCallback extractor = new FileArchiveExtractCallback(inArchive, new File(targetPath));

            inArchive.extract(null, false, extractor);
            inArchive.close();
            stream.close();

            return true;

        } catch (Throwable e) {
            Logs.error(e, TAG, "extractFrom7z");
        }

        return false;
    }

    public static boolean unzip(File file, String targetPath) {

        try (RandomAccessFileInStream stream = new RandomAccessFileInStream(new RandomAccessFile(file, "r"));
             IInArchive inArchive = SevenZip.openInArchive(ArchiveFormat.ZIP, stream, new ArchiveOpenCallback())) {

            final FileArchiveExtractCallback extractor = new FileArchiveExtractCallback(inArchive, new File(targetPath));

            inArchive.extract(null, false, extractor);

            return true;

        } catch (Throwable e) {
            Logs.error(e, TAG, "unzip");
        }

        return false;
    }

    /**
     * Only logs open progress reported by the library.
     */
    private static class ArchiveOpenCallback implements IArchiveOpenCallback {

        @Override
        public void setTotal(Long files, Long bytes) {
            Logs.debug(TAG, "open.setTotal(%d, %d)", files, bytes);
        }

        @Override
        public void setCompleted(Long files, Long bytes) {
            Logs.debug(TAG, "open.setCompleted(%d, %d)", files, bytes);
        }
    }

    /**
     * Default implementations shared by both extract callbacks, so each implementation only
     * supplies getStream.
     */
    private interface AbstractExtractCallback extends IArchiveExtractCallback {

        @Override
        default void prepareOperation(ExtractAskMode extractAskMode) {
            Logs.debug(TAG, "extract.prepareOperation(%s)", extractAskMode.name());
        }

        @Override
        default void setOperationResult(ExtractOperationResult result) throws SevenZipException {
            if (result != ExtractOperationResult.OK) {
                Logs.debug(TAG, "extract.setOperationResult(%s)", result.name());
                throw new SevenZipException(result.toString());
            }
        }

        @Override
        default void setTotal(long total) throws SevenZipException {
            Logs.debug(TAG, "extract.setTotal(%d)", total);
        }

        @Override
        default void setCompleted(long complete) {
            Logs.debug(TAG, "extract.setCompleted(%d)", complete);
        }

    }

    /**
     * Writes each archive entry to a file under baseDir, refusing entries whose resolved path
     * falls outside it.
     */
    private static class FileArchiveExtractCallback implements AbstractExtractCallback {

        private final IInArchive inArchive;
        private final File baseDir;

        public FileArchiveExtractCallback(IInArchive inArchive, File outputDir) {
            this.inArchive = inArchive;
            this.baseDir = outputDir;
        }

        @Override
        public ISequentialOutStream getStream(int index, ExtractAskMode extractAskMode) throws SevenZipException {
            final String path = inArchive.getStringProperty(index, PropID.PATH);

            final File file = new File(baseDir, path);
            try {
                // Canonical paths resolve dot-dot segments and symbolic links, so an entry such as
                // ../x is rejected before anything is written.
                if (!isInside(baseDir, file)) {
                    throw new SevenZipException("Entry is outside of the target directory: " + path);
                }
            } catch (IOException e) {
                throw new SevenZipException(e);
            }
            // true when an existing file could not be deleted
            boolean del = file.exists() && !file.delete();

            Logs.debug(TAG, "%s extract.getStream(%d, %s): del: %b", index, path, del);

            // the first chunk replaces what an undeleted file held, the next ones follow it
            final boolean[] append = {false};
            // Each call receives the next chunk of this entry. The parent folders and the file are
            // created on demand, and the file stream is reopened and closed for every chunk.
            // Returning data.length tells the library the whole chunk was consumed.
            return data -> {
                FileOutputStream stream = null;
                try {

                    if (file.getParentFile() != null && !file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                        Logs.debug(TAG, "getStream(%d): Failed to create directory: %s", index, file.getParentFile().getAbsolutePath());
                    }

                    if (!file.exists() && !file.createNewFile()) {
                        Logs.debug(TAG, "getStream(%d): Failed to create new file: %s", index, file.getAbsolutePath());
                    }

                    stream = new FileOutputStream(file, append[0]);
                    append[0] = true;
                    stream.write(data);

                } catch (Throwable e) {
                    Logs.error(e, TAG, "getStream");
                    throw new SevenZipException(e);
                } finally {
                    IOs.close(stream);
                }
                return data.length;
            };
        }

        /**
         * The trailing separator keeps a sibling such as /out2 from matching the base /out; the
         * base directory itself also counts as inside.
         */
        private static boolean isInside(File base, File file) throws IOException {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        }
    }

    /**
     * Collects each entry into its own in-memory buffer. getBuffer takes a position in the order
     * streams were requested, which equals the entry index only when every entry is requested in
     * order.
     */
    private static class ByteBufferArchiveExtractCallback implements AbstractExtractCallback {

        private final IInArchive inArchive;
        private final List<ByteArrayOutputStream> buffers;

        public ByteBufferArchiveExtractCallback(IInArchive inArchive) {
            this.inArchive = inArchive;
            this.buffers = new ArrayList<>();
        }

        public ByteArrayOutputStream getBuffer(int index) {
            return index < 0 || index >= buffers.size() ? null : buffers.get(index);
        }

        @Override
        public ISequentialOutStream getStream(int index, ExtractAskMode extractAskMode) {

            final ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            buffers.add(out);

            return data -> {
                try {
                    // Write errors are logged, but the chunk is still reported as fully consumed.
                    out.write(data);
                } catch (Throwable e) {
                    Logs.error(e, TAG, "getStream");
                }

                return data.length;
            };
        }
    }

    /**
     * Exposes ByteArrayInputStream's protected pos and count fields so the seek adapter can move
     * to any position.
     */
    private static class ByteBufferInputStream extends ByteArrayInputStream {

        public ByteBufferInputStream(byte[] buf) {
            super(buf);
        }

        int getPos() {
            return pos;
        }

        /**
         * Seeks by rewinding to 0 and then skipping. skip stops at the end of the buffer and
         * treats a negative offset as 0, so seeking past the end lands on size().
         */
        long seek(long offset) {
            pos = 0;
            super.skip(offset);
            return getPos();
        }

        int size() {
            return count;
        }

    }


}
