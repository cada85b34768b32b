package com.renvozo.library.analytics.base.utils;

import android.content.Context;

import com.bradalin.base.DeviceRomDetector;

import java.io.File;

/**
 * System facts of the device: root access and system properties.
 */
final class SystemUtils {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/bin/.ext/.su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    private SystemUtils() {
    }

    /**
     * @return whether an su binary stands on one of the usual paths
     */
    static boolean isRoot(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    static String getProp(String key, String defValue) {
        return DeviceRomDetector.getSystemProperty(key, defValue);
    }
}
