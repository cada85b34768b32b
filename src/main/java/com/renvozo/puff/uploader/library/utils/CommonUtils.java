/*
 * Reports whether the context holds a granted permission through Context.checkSelfPermission; a
 * null context or empty permission name gives false without any check.
 */
package com.renvozo.puff.uploader.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class CommonUtils {

    /**
     * if the permission check succeed.
     */
    public static boolean isPermissionEnable(Context context, String permissionName) {
        if (context == null || TextUtils.isEmpty(permissionName))
            return false;

        int permissionCheck = context.checkSelfPermission(permissionName);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }
}
