package com.renvozo.library.optimus.apm.utils;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SystemUtils {

    /**
     * Gets the language setting of phone.
     * <p>
     * return the language.
     */
    public static String getLanguage() {
        // Returns "language_COUNTRY", e.g. "en_US", or "fr_UNKNOWN" when the locale has no
        // country. Returns null when the default locale has no language.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        if (TextUtils.isEmpty(country)) {
            country = "UNKNOWN";
        }
        return language + "_" + country;
    }

    /**
     * Judging whether it is the main process.
     * <p>
     */
    public static boolean isMainProcess(@Nullable Context context) {
        // True only when this pid's process name equals the package name, so a secondary process
        // such as "pkg:remote" gives false. A null context or process list also gives false.
        if (context != null) {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
            if (info == null) {
                return false;
            }
            final int pid = android.os.Process.myPid();
            String mainProcessName = context.getApplicationContext().getPackageName();
            for (ActivityManager.RunningAppProcessInfo i : info) {
                if (i.pid == pid) {
                    return i.processName.equals(mainProcessName);
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Judging whether the device is root.
     * <p>
     *
     * @param context The context of the application.
     * @return true if current device is root, otherwise false.
     */
    public static boolean isRoot(@Nullable Context context) {
        // A null context is reported as not rooted; otherwise only the two su paths are checked.
        if (context == null) {
            return false;
        }
        return (new File("/system/bin/su")).exists() || (new File("/system/xbin/su")).exists();
    }

    /**
     * Gets the short display name of the default time zone.
     *
     * @return MST  Mountain Standard（GMT-07:00）
     */
    public static String getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone != null) {
            return timeZone.getDisplayName(false, TimeZone.SHORT);
        }
        return null;
    }

    /**
     * Gets the time zone offset relative to GMT in whole hours.
     * return e.g. GMT+9
     */
    public static String getTimeZone_GMT() {
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone != null) {
            final long timeZoneOffsetMs = timeZone.getRawOffset();
            // TimeUnit truncates toward zero, so +5:30 gives "GMT+5" and -3:30 gives "GMT-3".
            // Daylight saving is ignored because the raw offset is used.
            final long timeZoneOffsetHr = TimeUnit.HOURS.convert(timeZoneOffsetMs, TimeUnit.MILLISECONDS);
            char plusMinus = '+';
            long gmtOffset;
            if (timeZoneOffsetHr < 0.0) {
                plusMinus = '-';
                gmtOffset = -timeZoneOffsetHr;
            } else {
                gmtOffset = timeZoneOffsetHr;
            }
            return "GMT" + plusMinus + gmtOffset;
        }
        return null;
    }

    public static String getAppVersion(Context context) {
        try {
            //获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            //getPackageName()是你当前类的包名
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            //versionName
            return packInfo.versionName;
        } catch (Throwable th) {
            // Any failure, including a null context, yields the empty string. A package without
            // versionName returns null.
            ApmLogger.e("getAppVersion errors.", th);
        }
        return "";
    }

    /**
     * False for a null context or an empty permission name; otherwise reflects this app's runtime
     * grant state.
     */
    public static boolean isPermissionEnable(Context context, String permission) {
        return context != null
                && !TextUtils.isEmpty(permission)
                && context.checkSelfPermission(permission) == PERMISSION_GRANTED;
    }

    private SystemUtils() {
        throw new UnsupportedOperationException("Not supported!");
    }
}
