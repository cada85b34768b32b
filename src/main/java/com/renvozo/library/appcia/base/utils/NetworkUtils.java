/*
 * Asks ConnectivityManager about the active network to answer whether the device is on Wi-Fi or
 * connected at all; a null Context gives false in both checks.
 */
package com.renvozo.library.appcia.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
        throw new UnsupportedOperationException("error");
    }

    public static boolean isInWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        // True only when the active network's type is Wi-Fi; whether that network is actually
        // connected is not checked here.
        if (networkinfo != null && networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 检测当前网络状态
     */
    public static boolean checkNetConnection(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = null;
        try {
            // A failure while reading the active network, such as a SecurityException, is printed
            // and treated as no connection.
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs both an active network and isConnected, so a network that is still connecting
        // counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }
}
