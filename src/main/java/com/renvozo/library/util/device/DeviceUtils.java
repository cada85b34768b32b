/*
 * Converts between dp and pixels and reads screen size, status bar height and model. metrics picks
 * which display metrics to read: the given context's application context, else the application
 * from BaseApplication, else the system resources when both are null.
 */
package com.renvozo.library.util.device;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.renvozo.library.application.BaseApplication;

/**
 * Screen and device values. The overloads without a context read the application's resources.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        return context == null ? Resources.getSystem().getDisplayMetrics()
                : context.getApplicationContext().getResources().getDisplayMetrics();
    }

    public static float getDensityValue() {
        return metrics(null).density;
    }

    public static float dip2fpx(float dpValue) {
        return dip2fpx(null, dpValue);
    }

    public static float dip2fpx(Context context, float dpValue) {
        return dpValue * metrics(context).density;
    }

    public static int dip2px(float dpValue) {
        return dip2px(null, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // giving 5. Negative values round toward zero, so -4.5 gives -4.
        return (int) (dip2fpx(context, dpValue) + 0.5f);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / metrics(null).density + 0.5f);
    }

    /** The shorter side of the screen, so it does not change with orientation. */
    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = metrics(context);
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getStatusHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and then 0 is returned
        // instead of a size.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }
}
