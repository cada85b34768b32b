/*
 * Classifies the active network as wifi, mobile or none; any connected type other than Wi-Fi, such
 * as Ethernet, is reported as mobile.
 */
package com.renvozo.pay.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型：wifi、mobile、none
 */
public class NetUtils {
    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (SecurityException e) {
            return "";
        }
    }

    private NetUtils() {
    }
}
