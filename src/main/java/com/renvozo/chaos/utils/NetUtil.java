/*
 * Sorts connectivity into the status codes below, caching the ConnectivityManager and the last
 * NetworkInfo in static fields. Also reads the DHCP DNS servers from the Wi-Fi manager and caches
 * them. NetworkInfo.getExtraInfo is reached only through the nested joint class. That class
 * describes the call in a MethodInfo so the aspect runtime can either proceed with the real call
 * or redirect it to around advice.
 */
package com.renvozo.chaos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.renvozo.library.mtajx.runtime.BaseMethodJoint;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.wearwow.aspect.WearwowInfoAspect;

public class NetUtil {
    /**
     * Result codes of checkNetConnection; canNetworking treats OK and WAP as usable and every
     * negative code as unusable.
     */
    public static final int OK = 1;
    public static final int WAP = -5;
    public static final int NOINFO = -3;
    public static final int FAIL = -2;
    public static final int DISABLE = -1;
    public static final int EXCEPTION = -4;

    /**
     * Once set it is never cleared, so later calls keep returning the first DNS string found even
     * after the network changes.
     */
    private static String mDns;
    private static NetworkInfo mNetworkInfo;
    private static ConnectivityManager mConnManager;


    public static boolean canNetworking(Context context){
        int status = checkNetConnection(context);
        return status == OK || status == WAP;
    }

    public static int checkNetConnection(Context context) {
        try {
            int code = OK;
            try {
                // The manager is fetched again only when either cache is null; the active
                // NetworkInfo itself is queried again on every call.
                if(mConnManager == null || mNetworkInfo == null){
                    mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                mNetworkInfo = mConnManager.getActiveNetworkInfo();
                if (mNetworkInfo == null) {
                    code = NOINFO;
                } else if (!mNetworkInfo.isConnected()) {
                    code = DISABLE;
                } else if (!TextUtils.isEmpty(ExtraInfoCallStub.handle(mNetworkInfo))) {
                    String extraInfo = ExtraInfoCallStub.handle(mNetworkInfo);
                    extraInfo = extraInfo.toLowerCase();
                    int iWap = extraInfo.indexOf("wap");
                    // Returns WAP only when "wap" appears after position 0 of the lowercased text,
                    // e.g. "mywap" (index 2) gives WAP while "wap.net" (index 0) falls through to
                    // OK.
                    if (iWap > 0) {
                        return WAP;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = EXCEPTION;
            }
            return code;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static String getDns(Context context){
        if (mDns != null) {
            return mDns;
        }

        if (context == null) {
            return null;
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo info = wm.getDhcpInfo();
            if (info != null) {
                if (info.dns1 != 0)
                    mDns = intToIp(info.dns1);
                if (info.dns2 != 0) {
                    if (mDns == null){
                        mDns = intToIp(info.dns2);
                    } else{
                        mDns += "," + intToIp(info.dns2);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return mDns;
    }
    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Routes NetworkInfo.getExtraInfo() through the aspect runtime
    public static class ExtraInfoCallStub extends BaseMethodJoint {
        public ExtraInfoCallStub(MethodInfo info) {
            super(info);
        }

        /**
         * Packs the receiver, method name, String return type, caller class and method, and the
         * JVM signature into a MethodInfo, then runs the joint and casts its result to String.
         */
        public static String handle(NetworkInfo networkInfo) throws Throwable {
            MethodInfo info = BaseMethodJoint.obtain(new Object[]{networkInfo}, "getExtraInfo", new Class[]{void.class},
                    String.class, false, false, false);
            info.setCallerClass("com.renvozo.chaos.utils.NetUtil");
            info.setCallerPackage("com.renvozo.chaos.utils");
            info.setCallerMethod("getExtraInfo");
            info.setSign("()Ljava/lang/String;");
            info.setMethodDeclaredClass("android.net.NetworkInfo");
            return (String) new ExtraInfoCallStub(info).invoke();
        }

        @Override
        public Object proceed() {
            // Performs the real getExtraInfo call on the receiver stored in the MethodInfo.
            return ((NetworkInfo) getThat()).getExtraInfo();
        }

        @Override
        public Object redirect() throws Throwable {
            return WearwowInfoAspect.aroundCallWifiMac6(this);
        }
    }
}
