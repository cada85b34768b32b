/*
 * Holds static helpers. close shuts any mix of streams and cursors and swallows their errors. copy
 * pumps one stream into another. The mmap pair keeps one string in the first size bytes of a file,
 * 1024 unless given, with zero bytes padding the rest. The reader stops at the first zero, so it
 * gets back what the writer stored.
 */
package com.renvozo.library.analytics.base.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers and small fixed-size memory-mapped text files.
 */
public final class IoUtil {

    private static final int DEFAULT_MMAP_SIZE = 1024;

    private IoUtil() {
    }

    /**
     * Takes Object so that Closeables and Cursors can be passed together; nulls are skipped, and a
     * failing close does not stop the ones after it.
     */
    public static void close(Object... closeables) {
        if (closeables == null) {
            return;
        }
        for (Object c : closeables) {
            if (c == null) {
                continue;
            }
            try {
                if (c instanceof Closeable) {
                    ((Closeable) c).close();
                } else if (c instanceof android.database.Cursor) {
                    ((android.database.Cursor) c).close();
                }
            } catch (Throwable ignore) {
                // nothing to do
            }
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream, flushes the output and returns the byte count;
     * neither stream is closed here.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        final byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            total += n;
        }
        output.flush();
        return total;
    }

    public static String mmapGetFileString(File file) {
        return mmapGetFileString(file, DEFAULT_MMAP_SIZE);
    }

    /**
     * Reads the text kept in the first size bytes of the file, up to its first zero byte; null
     * when the file cannot be read.
     */
    public static String mmapGetFileString(File file, int size) {
        if (file == null || !file.exists()) {
            return null;
        }
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            raf = new RandomAccessFile(file, "r");
            fc = raf.getChannel();
            // Size is an int, so the minimum always fits the cast; a file of 10 bytes read with
            // size 1024 maps just 10.
            final int length = (int) Math.min(size, fc.size());
            if (length <= 0) {
                // An empty file gives an empty string, not null, so null means only a missing or
                // unreadable file.
                return "";
            }
            final MappedByteBuffer buffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, length);
            final byte[] bytes = new byte[length];
            buffer.get(bytes);
            int end = 0;
            // The zero padding written by mmapSetFileString ends the text, so "abc" stored in 1024
            // bytes reads back as "abc".
            while (end < length && bytes[end] != 0) {
                end++;
            }
            return new String(bytes, 0, end, StandardCharsets.UTF_8);
        } catch (Throwable t) {
            return null;
        } finally {
            // The channel is closed before the file it came from.
            close(fc, raf);
        }
    }

    public static boolean mmapSetFileString(File file, String content) {
        return mmapSetFileString(file, content, DEFAULT_MMAP_SIZE);
    }

    /**
     * Writes the text into the first size bytes of the file, zero-filled after it; text longer
     * than size is cut.
     */
    public static boolean mmapSetFileString(File file, String content, int size) {
        if (file == null) {
            return false;
        }
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            final File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked; if the folder still cannot be made, opening
                // the file throws and the method returns false.
                parent.mkdirs();
            }
            raf = new RandomAccessFile(file, "rw");
            fc = raf.getChannel();
            // Mapping READ_WRITE grows a shorter file to size bytes, so the file always spans the
            // whole region.
            final MappedByteBuffer buffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, size);
            final byte[] bytes = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
            // The cut is made in bytes, so it may split a multi-byte UTF-8 character at the size
            // limit.
            final int length = Math.min(bytes.length, size);
            buffer.put(bytes, 0, length);
            for (int i = length; i < size; i++) {
                buffer.put((byte) 0);
            }
            // force pushes the mapped bytes to storage before true is returned.
            buffer.force();
            return true;
        } catch (Throwable t) {
            return false;
        } finally {
            close(fc, raf);
        }
    }
}
