package com.renvozo.grace.http.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the download callbacks; paths are plain file paths.
 */
public class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Length in bytes, 0 when the file is missing.
     */
    public static long length(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Creates the file and its missing parent folders.
     */
    public static boolean createNewFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.createNewFile();
    }
}
