/*
 * Builds device and app strings. device joins a vendor name and the model, trying the manufacturer
 * first and then the brand. deviceName drops generic or chipset names and names already contained
 * in the model. Results go through the strip helper before they are returned.
 */
package com.renvozo.puff.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceUtil {

    /**
     * Returns "" when the package lookup throws, and returns versionName as stored otherwise.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String device() {
        String model = Build.MODEL.trim();
        // TextUtils.isEmpty treats null as empty, so a rejected manufacturer falls back to the
        // brand.
        String device = deviceName(Build.MANUFACTURER.trim(), model);
        if (TextUtils.isEmpty(device)) {
            device = deviceName(Build.BRAND.trim(), model);
        }
        // Example: manufacturer "Foo" and model "Bar X" give "Foo-Bar X"; model "Foo X" contains
        // "foo", so the name is rejected and, if the brand is also "Foo", the result is just "Foo
        // X".
        String tmp = model;
        if (device != null) {
            tmp = device + "-" + model;
        }
        tmp = QiniuUtils.strip(tmp);
        return tmp;
    }

    private static String deviceName(String name, String model) {
        try {
            if (name != null) {
                String tmp = name.toLowerCase(Locale.getDefault());
                // Lower-casing uses the default locale, and the model is lower-cased the same way
                // before the contains check.
                if (tmp != null && (tmp.startsWith("unknown") || tmp.startsWith("alps") || tmp
                        .startsWith("android") || tmp.startsWith("sprd") || tmp
                            .startsWith("spreadtrum") || tmp.startsWith("rockchip") || tmp
                            .startsWith("wondermedia") || tmp.startsWith("mtk") || tmp
                            .startsWith("mt65") || tmp.startsWith("nvidia") || tmp
                            .startsWith("brcm") || tmp.startsWith("marvell") || model
                            .toLowerCase(Locale.getDefault())
                            .contains(tmp))) {
                    return null;
                } else {
                    return name;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A null name, or an exception during the checks, returns the name unchanged.
        return name;
    }

    public static String osVersion() {
        String s = Build.VERSION.RELEASE;
        if (s == null) {
            // A missing release string gives "" and not null.
            return "";
        }
        return QiniuUtils.strip(s.trim());
    }

}
