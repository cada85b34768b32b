/*
 * Static helpers that inspect the running device. It reads system properties through reflection on
 * android.os.SystemProperties and checks whether a package is installed via PackageManager. The
 * reflected class and getter are cached in static fields after the first successful lookup, so
 * later reads skip the reflection. Each ROM check treats a non-empty property value as a match,
 * and any lookup failure yields an empty string and therefore false.
 */
package com.bradalin.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/*
 * Desc: Android rom detector.
 */
public final class DeviceRomDetector {

    /**
     * Reflection cache filled lazily by getSystemProperty; both stay null until a lookup succeeds.
     */
    private static Class<?> systemPropertiesClass;
    private static Method systemPropertyGetter;
    private static Set<String> nameSet = new HashSet<>(4);

    /**
     * Get system property's value.
     */
    public static String getSystemProperty(String key, String def) {
        // Returns the property value or def. It returns "" (not null) when reflection fails or
        // yields null.
        String result = null;

        try {
            Class<?> systemPropertiesClass = DeviceRomDetector.systemPropertiesClass;
            Method systemPropertyGetter = DeviceRomDetector.systemPropertyGetter;

            // The lookup is retried on each call while the cache is empty. If it fails, the getter
            // stays null and the invoke below throws, which the outer catch turns into "".
            if (systemPropertiesClass == null || systemPropertyGetter == null) {
                try {
                    final Class<?> clazz = Class.forName("android.os.SystemProperties");
                    systemPropertiesClass = clazz;
                    // Resolves the static get(String, String) overload. It is invoked with the
                    // Class object as receiver, which static methods ignore.
                    systemPropertyGetter = clazz.getMethod("get", (Class<?>[]) new Class[]{String.class, String.class});
                    DeviceRomDetector.systemPropertiesClass = clazz;
                    DeviceRomDetector.systemPropertyGetter = systemPropertyGetter;
                } catch (final Exception e) {
                    OaidLogger.log("System property invoke error: " + e);
                }
            }

            result = (String) systemPropertyGetter.invoke(systemPropertiesClass, key, def);
        } catch (final Exception e) {
            OaidLogger.log("System property invoke error: " + e);
        }

        if (result == null) {
            result = "";
        }

        return result;
    }

    public static boolean isPrizeDevice() {
        // Case-insensitive comparison of the ODM manufacturer property; a missing property
        // compares "" and is false.
        return getSystemProperty("ro.odm.manufacturer", "").equalsIgnoreCase("PRIZE");
    }

    public static boolean isCoolpadSupportInstalled(Context context) {
        try {
            return isPackageInstalled(context, "com.coolpad.deviceidsupport");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only if PackageManager resolves the package. NameNotFoundException, or any
     * other Throwable, returns false.
     */
    public static boolean isPackageInstalled(Context context, String target) {
        try {
            PackageInfo packageInfo;
            // API 33 and later use the PackageInfoFlags overload; older levels use the int-flags
            // one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = context.getPackageManager().getPackageInfo(target, PackageManager.PackageInfoFlags.of(0L));
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(target, 0);
            }
            return packageInfo != null;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Evaluated once at class load, with null Build fields replaced by "".
     */
    private static final String brand = Build.BRAND == null ? "" : Build.BRAND;
    private static final String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    private static final String display = Build.DISPLAY == null ? "" : Build.DISPLAY;

    /**
     * 是否是EMUI系统
     *
     * @return whether this is a huawei(honor) device
     */
    public static boolean isEmui() {
        // Any non-empty value of this property counts as a match; the value itself is not parsed.
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""));
    }

    /**
     * 是否是FreemeOS系统
     *
     * @return whether this is a freeme device
     */
    public static boolean isFreemeOs() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.freeme.label", ""));
    }

    /**
     * 是否是miui系统
     *
     * @return whether this is a xiaomi's miui system
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", ""));
    }

}
