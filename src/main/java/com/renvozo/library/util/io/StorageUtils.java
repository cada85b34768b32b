package com.renvozo.library.util.io;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    private StorageUtils() {
    }

    /** The external cache folder when it can be written, else the internal one. */
    public static String getCacheDir(Context context) {
        File dir = null;
        if (isExternalStorageWritable()) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /** Free space of the external storage in KB. */
    public static long getAvailableSpace() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() / 1024;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the external storage can be written and has at least sizeKb KB free. */
    public static boolean isExternalStorageWritable(long sizeKb) {
        return isExternalStorageWritable() && getAvailableSpace() >= sizeKb;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
