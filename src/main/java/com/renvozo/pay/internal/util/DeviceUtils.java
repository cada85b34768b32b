/*
 * Static device helpers: conversion between dp and px using the application's display density,
 * screen size that does not depend on orientation, status bar height read by reflection, and Build
 * model, brand and release fields. A null context makes each context-taking method return 0.
 * getStatusHeight gets its 0 because the exception from the null context is caught.
 */
package com.renvozo.pay.internal.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Unrounded product, for example 10dp at density 2.75 gives 27.5f.
     */
    public static float dip2fpx(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        float densityValue = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return dpValue * densityValue;
    }

    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        float densityValue = context.getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer, for
        // example 10dp at 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((dpValue * densityValue) + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        float densityValue = context.getApplicationContext().getResources().getDisplayMetrics().density;
        // For example, 100px at density 3.0 gives 33.33 + 0.5, which truncates to 33.
        return (int) ((pxValue / densityValue) + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // Returns the longer side, so a 1920x1080 display reports 1920 in either orientation.
        return displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // Returns the shorter side, so a 1920x1080 display reports 1080 in either orientation.
        return displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
    }

    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        try {
            // Reads the status_bar_height resource id from com.android.internal.R$dimen by
            // reflection. Any failure along the way, a null context included, is logged, and 0 is
            // returned.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            LogUtil.w(Log.getStackTraceString(e));
        }
        return statusHeight;
    }

    public static String getDeviceMode() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public static String getDeviceVersionoRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static boolean hasHoneycomb() {
        return true;
    }

    public static boolean isSDKVersionMoreThanSpecifiedNum(int sdkNum) {
        // The check is strictly greater, so passing the device's own API level returns false.
        return android.os.Build.VERSION.SDK_INT > sdkNum;
    }

    public static float getDensityValue(Context context) {
        if (context == null) {
            return 0.0F;
        }
        return context.getApplicationContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Same value as getDensityValue.
     */
    public static float getDmDensity(Context context) {
        return getDensityValue(context);
    }

    public static float getDmDensityDpi(Context context) {
        if (context == null) {
            return 0.0F;
        }
        // densityDpi is an int widened to float.
        return context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
    }
}
