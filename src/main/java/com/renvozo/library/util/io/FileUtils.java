/*
 * Path helpers for checking, creating, deleting and writing files and folders; every method treats
 * a null or empty path, or a null File, as failure (false, null or "") instead of throwing.
 * writeStringToFile goes through createNewFile so parent folders exist before its stream opens.
 */
package com.renvozo.library.util.io;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Makes the folder and its parents; null when it can't be made. */
    public static File createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    public static boolean createNewFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the parent still does not exist after mkdirs, createNewFile throws and false is
            // returned.
            parent.mkdirs();
        }
        try {
            // An existing file counts as success and is left as it is.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // Only plain files are deleted; a folder path gives false.
        return file != null && file.isFile() && file.delete();
    }

    public static boolean deleteDirectory(String path, boolean deleteSelf) {
        return !TextUtils.isEmpty(path) && deleteDirectory(new File(path), deleteSelf);
    }

    /** Deletes what the folder holds, and the folder itself when deleteSelf. */
    public static boolean deleteDirectory(File dir, boolean deleteSelf) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Recurses into subfolders and keeps going after a failed delete, so ok ends false
                // if any entry remains; a null listFiles is treated as an empty folder.
                ok &= child.isDirectory() ? deleteDirectory(child, true) : child.delete();
            }
        }
        if (deleteSelf) {
            // Runs after the children are gone, because a folder must be empty to delete.
            ok &= dir.delete();
        }
        return ok;
    }

    /** The text after the last dot of the file name, or "" when there is none. */
    public static String getFileSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last name segment counts: "/a.b/c" gives "", "x.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean writeStringToFile(String value, String path) {
        if (value == null || !createNewFile(path)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // Any old content is truncated; the text is written as UTF-8.
            out = new FileOutputStream(path);
            out.write(value.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            StreamUtils.close(out);
        }
    }
}
