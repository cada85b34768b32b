/*
 * Reports whether an active network connection exists as an integer status code, and reads the
 * Wi-Fi DHCP DNS servers as dotted IPv4 text. The connectivity manager, the last network info and
 * the DNS string live in static fields, so they persist across calls.
 */
package com.renvozo.lib.videocache3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetUtils {
    public final static int DISABLE = -1;
    public final static int OK = 1;
    public final static int FAIL = -2;
    public final static int NOINFO = -3;
    public final static int EXCEPTION = -4;
    private static ConnectivityManager mConnManager;
    private static NetworkInfo mNetworkInfo;
    private static String mDns = null;

    public static boolean canNetworking(Context ctx) {
        return checkNetConnection(ctx) == OK;
    }

    /**
     * 判断网络是否可用
     */
    public static int checkNetConnection(final Context ctx) {
        try {
            // Only the manager lookup is skipped when cached; the network info is re-read on every
            // call.
            if (mConnManager == null || mNetworkInfo == null) {
                mConnManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            mNetworkInfo = mConnManager.getActiveNetworkInfo();
            if (mNetworkInfo == null) return NOINFO;
            if (!mNetworkInfo.isConnected()) return DISABLE;
            return OK;
        } catch (Exception e) {
            e.printStackTrace();
            return EXCEPTION;
        }
    }

    public static String getDns(final Context ctx) {
        // A found DNS value is returned without querying again; if none was found the field stays
        // null and the next call retries.
        if (mDns != null) return mDns;

        if (ctx == null) {
            return null;
        }

        try {
            WifiManager wmgr = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo info = wmgr.getDhcpInfo();
            if (info != null) {
                if (info.dns1 != 0) {
                    mDns = intToIp(info.dns1);
                }
                if (info.dns2 != 0) {
                    if (mDns == null) {
                        mDns = intToIp(info.dns2);
                    } else {
                        // When both servers are set, the result is the two addresses joined by a
                        // comma.
                        mDns += ("," + intToIp(info.dns2));
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }

        return mDns;
    }

    public static String intToIp(int addr) {
        return ((addr & 0xFF) + "." + ((addr >> 8) & 0xFF) + "."
                + ((addr >> 16) & 0xFF) + "." + (addr >> 24 & 0xFF));
    }
}
