/*
 * Holds file helpers for deleting and moving cache files. rename first tries File.renameTo. If
 * that fails, it copies the file through FileChannel.transferFrom in chunks of up to 30 MB and
 * checks that both lengths match. The source file is not deleted after such a copy.
 */
package com.danikula.videocache.file;

import com.renvozo.chaos.utils.Logg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
    private static final long FILE_COPY_BUFFER_SIZE = 30 * 1024 * 1024;

    /**
     * Moves the file to its path plus the current time in milliseconds, then deletes that file. It
     * returns false for null, for directories and for files that do not exist.
     */
    public static boolean deleteFile(File file) {
        if (file != null && !file.isDirectory() && file.exists()) {
            File fDelete = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(fDelete);
            boolean delete = fDelete.delete();
            return delete;
        }
        return false;
    }

    public static boolean rename(File src, File desFile) {
        if (src == null || desFile == null) {
            return false;
        }

        if (!src.exists()) {
            return false;
        }

        if (src.isDirectory() || desFile.isDirectory()) {
            return false;
        }

        if (src.renameTo(desFile)) {
            return true;
        }
        // renameTo can fail, for example across file systems, and in that case a copy is
        // attempted. An I/O failure is logged and turned into false.
        try {
            return copyToFile(src, desFile);
        } catch (IOException e) {
            if (Logg.enable()) {
                Logg.e("copyToFile failed ", e);
            }
        }
        return false;
    }

    private static boolean copyToFile(File src, File desFile) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(src);
        FileChannel in = fileInputStream.getChannel();

        FileOutputStream fileOutputStream = new FileOutputStream(desFile);
        FileChannel out = fileOutputStream.getChannel();

        long pos = 0;
        long size = in.size();
        // A transfer of zero bytes ends the loop early, and the length check below then reports
        // the short copy.
        while (pos < size) {
            long count = size - pos > FILE_COPY_BUFFER_SIZE ? FILE_COPY_BUFFER_SIZE : size - pos;
            long transferCount = out.transferFrom(in, pos, count);
            if (transferCount == 0) {
                break;
            }
            pos += transferCount;
        }

        fileOutputStream.flush();
        fileOutputStream.close();
        fileInputStream.close();

        // Example: a 1000-byte source that yields an 800-byte destination throws an IOException
        // naming both lengths.
        long srcLen = src.length();
        long desLen = desFile.length();
        if (srcLen != desLen) {
            throw new IOException("Failed to copy full contents from '" + src + "' to '" + desFile + "' Expected length: " + srcLen + " Actual: " + desLen);
        }
        return true;
    }
}
