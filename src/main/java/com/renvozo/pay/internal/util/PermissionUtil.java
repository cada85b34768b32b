/*
 * Checks a runtime permission and, if it is missing, starts a request for it. checkPermission
 * returns false right away while the request is still pending. The user's answer arrives later
 * through the activity's permission-result callback with request code 1, so callers must check
 * again after that callback.
 */
package com.renvozo.pay.internal.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean checkInternetPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.INTERNET);
    }

    /**
     * 校验权限
     */
    public static boolean checkPermission(Activity activity, String permission) {

        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            //申请权限，字符串数组内是一个或多个要申请的权限，1是申请权限结果的返回参数
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
            return false;
        }
    }
}
