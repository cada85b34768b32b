/*
 * Reads device, OS and app identity from Build constants and the package manager, and reads the
 * physical screen size from the default display.
 */
package com.renvozo.chaos.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtil {
    public static final String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns the numeric SDK level as a string, e.g. "30", not the release name.
     */
    public static final String getAndroidVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static final String getOsVersion() {
        return Build.DISPLAY;
    }

    public static final String getDeviceProduct() {
        return Build.PRODUCT;
    }

    /**
     * Returns "" when the package manager cannot find this app's own package.
     */
    public static final String getAppVersion(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * getRealMetrics reports the full display without subtracting window decor such as navigation
     * bars; index 0 is width and index 1 is height, both in the current orientation.
     */
    public static final int[] getScreenPixels(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int[] res = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getRealMetrics(dm);
        res[0] = dm.widthPixels;
        res[1] = dm.heightPixels;
        return res;
    }
}
