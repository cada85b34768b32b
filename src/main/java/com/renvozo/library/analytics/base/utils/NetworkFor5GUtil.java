/*
 * Reads connectivity state from the system services. isNetworkEnable asks whether the active
 * network claims internet access, and getNetworkType names its transport, with a generation for
 * cellular data. Both go through the same capabilities lookup. Any exception turns into false or
 * the caller's default.
 */
package com.renvozo.library.analytics.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

/**
 * The current network's type ("WIFI", "5G", "4G", ...) and whether any network is up.
 */
public final class NetworkFor5GUtil {

    private NetworkFor5GUtil() {
    }

    /**
     * Gives null when there is no connectivity service or no active network, and both public
     * methods treat that as their fallback case.
     */
    private static NetworkCapabilities capabilities(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    /**
     * Where the system gives no capabilities of the active network, its connection state decides.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkEnable(Context context) {
        try {
            final NetworkCapabilities nc = capabilities(context);
            if (nc != null) {
                // This is the network's claim of internet access, not proof that the internet can
                // be reached.
                return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
            // Without capabilities, the older NetworkInfo connection state decides; with no active
            // network the answer is false.
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable t) {
            // Any exception, such as a refused permission, counts as no network.
            return false;
        }
    }

    public static String getNetworkType(Context context, String defaultS) {
        try {
            final NetworkCapabilities nc = capabilities(context);
            if (nc == null) {
                return defaultS;
            }
            // Transports are tested in the order Wi-Fi, Ethernet, cellular, so a network that
            // reports more than one is named by the first match.
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WIFI";
            }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "ETHERNET";
            }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // With no telephony service the type counts as unknown and falls to the default; a
                // data type of LTE, for example, gives "4G".
                switch (tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getDataNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "2G";
                    // Cellular types not listed here, such as an unknown one, give the caller's
                    // default instead of a guessed generation.
                    default:
                        return defaultS;
                }
            }
            return defaultS;
        } catch (Throwable t) {
            // Exceptions, such as a refused phone-state permission when reading the data type,
            // give the caller's default.
            return defaultS;
        }
    }
}
