package com.renvozo.puff.uploader.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvozo.puff.PuffContext;

/**
 * Whether a network is up, and its type ("WIFI", "MOBILE", ...).
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * @return whether the active network of the Puff context is connected
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetWorkReady() {
        final NetworkInfo info = activeNetwork(PuffContext.getContext());
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context, String defValue) {
        final NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return defValue;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        final String name = info.getTypeName();
        return name == null ? defValue : name;
    }
}
