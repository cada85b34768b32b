/*
 * Static helpers that read connectivity state and WiFi or cellular details from Android system
 * services. Every public method returns false or the caller's default when the context is null, a
 * permission check through SystemUtils.isPermissionEnable fails, or a system service is missing,
 * and it swallows exceptions, logging them only when ApmLogger.isLogOpen() is true. getNetworkType
 * turns the active connection into a text label and hands mobile subtypes to getMobileSubType.
 * adjustNetworkType, with getSubId and isServiceStateFiveGAvailable, scans the text form of the
 * service state for NR markers. The MAC address read goes through MacAddressCallStub, which wraps
 * the WifiInfo call as a BaseMethodJoint.
 */
package com.renvozo.library.optimus.apm.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.RequiresPermission;
import androidx.annotation.WorkerThread;

import com.renvozo.library.mtajx.runtime.BaseMethodJoint;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.wearwow.aspect.WearwowInfoAspect;

import java.lang.reflect.Method;

/**
 * No instances can exist because the private constructor throws, so every member is reached
 * statically.
 */
public class NetworkUtils {

    /**
     * These subtype codes are declared here rather than taken from TelephonyManager.
     * getMobileSubType uses them as case labels beside the framework constants, so each value must
     * differ from every other label or the switch will not compile.
     */
    private static final int NETWORK_TYPE_GSM = 16;
    private static final int NETWORK_TYPE_NR = 20;
    private static final int NETWORK_TYPE_TD_SCDMA = 17;
    private static final int NETWORK_TYPE_IWLAN = 18;
    private static final int NETWORK_TYPE_LTE_CA = 19;

    /**
     * getNetworkType returns these labels. NoNetwork is also the fallback it passes to
     * getMobileSubType, so an unrecognised mobile subtype reports NoNetwork, not the caller's
     * default.
     */
    private static final String NETWORK_TYPE_NO_NETWORK = "NoNetwork";
    private static final String NETWORK_TYPE_WIFI = "WIFI";
    private static final String NETWORK_TYPE_5G = "5G";
    private static final String NETWORK_TYPE_4G = "4G";
    private static final String NETWORK_TYPE_3G = "3G";
    private static final String NETWORK_TYPE_2G = "2G";

    //2G network
    private static final int NETWORK_TYPE_GPRS = TelephonyManager.NETWORK_TYPE_GPRS;
    private static final int NETWORK_TYPE_EDGE = TelephonyManager.NETWORK_TYPE_EDGE;
    private static final int NETWORK_TYPE_CDMA = TelephonyManager.NETWORK_TYPE_CDMA;
    private static final int NETWORK_TYPE_1xRTT = TelephonyManager.NETWORK_TYPE_1xRTT;
    private static final int NETWORK_TYPE_IDEN = TelephonyManager.NETWORK_TYPE_IDEN;

    //3G
    private static final int NETWORK_TYPE_UMTS = TelephonyManager.NETWORK_TYPE_UMTS;
    private static final int NETWORK_TYPE_EVDO_0 = TelephonyManager.NETWORK_TYPE_EVDO_0;
    private static final int NETWORK_TYPE_EVDO_A = TelephonyManager.NETWORK_TYPE_EVDO_A;
    private static final int NETWORK_TYPE_HSDPA = TelephonyManager.NETWORK_TYPE_HSDPA;
    private static final int NETWORK_TYPE_HSUPA = TelephonyManager.NETWORK_TYPE_HSUPA;
    private static final int NETWORK_TYPE_HSPA = TelephonyManager.NETWORK_TYPE_HSPA;
    private static final int NETWORK_TYPE_EVDO_B = TelephonyManager.NETWORK_TYPE_EVDO_B;
    private static final int NETWORK_TYPE_EHRPD = TelephonyManager.NETWORK_TYPE_EHRPD;
    private static final int NETWORK_TYPE_HSPAP = TelephonyManager.NETWORK_TYPE_HSPAP;

    //4G
    private static final int NETWORK_TYPE_LTE = TelephonyManager.NETWORK_TYPE_LTE;

    /**
     * Behavior indicating that the current WIFI access point is available.
     *
     * @return true if WIFI is available, otherwise false;
     */
    @RequiresPermission(anyOf = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    })
    public static boolean isWifiEnable(final Context context) {
        // A null context gives false at once, before any service lookup could throw.
        if (context == null) {
            return false;
        }
        try {
            // Both ACCESS_NETWORK_STATE and INTERNET must be granted. If either is missing, the
            // result is false without touching ConnectivityManager.
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return false;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.INTERNET)) {
                return false;
            }
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            // This asks about the WiFi transport specifically, so it can be true even while
            // another network is the active default.
            final NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info != null && info.isConnected();
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("isWifiEnable errors.", e);
            }
            return false;
        }
    }

    /**
     * Behavior indicating that the current Mobile  access point is available.
     *
     * @return true if Mobile is available, otherwise false;
     */
    @RequiresPermission(anyOf = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    })
    public static boolean isMobileEnable(final Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return false;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.INTERNET)) {
                return false;
            }
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            // This asks about the mobile transport specifically, independent of which network is
            // the active default.
            final NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return info != null && info.isConnected();
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("isMobileEnable errors.", e);
            }
            return false;
        }
    }

    /**
     * Behavior indicating that the current network is available.
     *
     * @return true if a network interface can be found, otherwise false;
     */
    @RequiresPermission(anyOf = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    })
    public static boolean isNetworkEnable(final Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return false;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.INTERNET)) {
                return false;
            }
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            // This uses whichever network is active, so a connected WiFi or mobile link both
            // count.
            final NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("isNetworkEnable errors.", e);
            }
            return false;
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    public static String getMacAddress(final Context context, String defaultVal) {
        // The inner catch handles every Exception. Only other throwables, such as Errors, reach
        // the outer catch, which rethrows them unchanged through sneakyThrow, so the method need
        // not declare the Throwable that handle throws.
        try {
            try {
                if (context == null) {
                    return defaultVal;
                }
                if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    return defaultVal;
                }
                // WifiManager comes from the application context here, while getLanIp asks the
                // passed context directly.
                final WifiManager wiFiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wiFiManager == null) {
                    return defaultVal;
                }
                final WifiInfo info = wiFiManager.getConnectionInfo();
                if (info != null) {
                    // The read is routed through the call stub. A null result falls through to
                    // defaultVal.
                    String macAddress = MacAddressCallStub.handle(info);
                    if (macAddress != null) {
                        return macAddress;
                    }
                }
            } catch (Exception e) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.e("isMacEnable errors.", e);
                }
            }
            return defaultVal;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @WorkerThread
    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    public static String getLanIp(final Context context, String defaultVal) {
        try {
            if (context == null) {
                return defaultVal;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return defaultVal;
            }
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return defaultVal;
            }
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return defaultVal;
            }
            // getIpAddress packs the IPv4 address into one int, and 0 is treated as having no
            // address.
            final int ip = wifiInfo.getIpAddress();
            if (ip == 0) {
                return defaultVal;
            }
            return (ip & 0xFF) + "." +
                    ((ip >> 8) & 0xFF) + "." +
                    ((ip >> 16) & 0xFF) + "." +
                    (ip >> 24 & 0xFF);
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("getLanIp errors.", e);
            }
        }
        return defaultVal;
    }

    @MainThread
    @RequiresPermission(anyOf = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    })
    public static String getNetworkType(final Context context, String defaultVal) {
        try {
            if (context == null) {
                return defaultVal;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return defaultVal;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.INTERNET)) {
                return defaultVal;
            }
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return defaultVal;
            }
            final NetworkInfo info = cm.getActiveNetworkInfo();
            // A missing or disconnected active network gives NoNetwork, not defaultVal. defaultVal
            // appears only for setup failures, exceptions, or an unhandled transport type.
            if (info == null || !info.isConnected()) {
                return NETWORK_TYPE_NO_NETWORK;
            }
            int type = info.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {
                return NETWORK_TYPE_WIFI;
            }
            if (ConnectivityManager.TYPE_MOBILE == type) {
                int mobileNT = info.getSubtype();
                // An unrecognised subtype falls back to NoNetwork rather than to the caller's
                // defaultVal.
                return getMobileSubType(context, mobileNT, NETWORK_TYPE_NO_NETWORK);
            }
            // Any transport other than WiFi or mobile ends here.
            return defaultVal;
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("get n t error.", e);
            }
            return defaultVal;
        }
    }

    /**
     * 获取网络类型
     */
    private static String getMobileSubType(Context context,int networkType, String defaultVal) {
        // Sorts a subtype code into a generation label without reading context. For example, LTE
        // or the local LTE_CA value gives 4G, and the local NR value gives 5G. A code not listed,
        // including the local IWLAN value, returns defaultVal.
        switch (networkType) {
            // 2G
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
            case NETWORK_TYPE_GSM: {
                return NETWORK_TYPE_2G;
            }
            // 3G
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_HSPAP:
            case NETWORK_TYPE_TD_SCDMA: {
                return NETWORK_TYPE_3G;
            }
            // NR is the only code mapped to 5G.
            case NETWORK_TYPE_NR: {
                return NETWORK_TYPE_5G;
            }
            // 4G
            case NETWORK_TYPE_LTE:
            case NETWORK_TYPE_LTE_CA: {
                return NETWORK_TYPE_4G;
            }
            default: {
                return defaultVal;
            }
        }
    }

    /**
     * 针对5g进行调整
     */
    private static int adjustNetworkType(Context context,int networkType) {
        // The service-state probe runs only on API 29+ with READ_PHONE_STATE granted. Otherwise
        // networkType is returned unchanged.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            if (SystemUtils.isPermissionEnable(context,Manifest.permission.READ_PHONE_STATE)) {
                try {
                    TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    ServiceState state;
                    // If there is no valid default data subscription, the state comes from the
                    // manager's plain getServiceState.
                    int subId = getSubId();
                    if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                        state = phoneManager.getServiceState();
                    } else {
                        state = null;
                        try {
                            // getServiceStateForSubscriber is looked up and called through
                            // reflection. Any failure is logged and leaves state null, which
                            // triggers the fallback below.
                            Method method = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber",int.class);
                            method.setAccessible(true);
                            state = (ServiceState) method.invoke(phoneManager, subId);
                        } catch (Throwable throwable) {
                            ApmLogger.e(throwable);
                        }
                        if (state == null) {
                            state = phoneManager.getServiceState();
                        }
                    }
                    String extraInfo = null;
                    if (state != null) {
                        // The ServiceState is inspected only through its toString text. A null
                        // state leaves extraInfo null, which the check treats as not 5G.
                        extraInfo = state.toString();
                    }
                    // When an NR marker is found, NR is returned whatever networkType was passed
                    // in. Otherwise networkType is returned unchanged.
                    if (isServiceStateFiveGAvailable(extraInfo)) {
                        return NETWORK_TYPE_NR;
                    }
                } catch (Throwable th) {
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.e("get n5 failure", th);
                    }
                }
            }
            return networkType;
        }
        return networkType;
    }

    private static int getSubId() {
        // This can return SubscriptionManager.INVALID_SUBSCRIPTION_ID, which adjustNetworkType
        // checks for.
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    private static boolean isServiceStateFiveGAvailable(String serviceState) {
        // Null or empty text counts as not 5G.
        if (TextUtils.isEmpty(serviceState)) {
            return false;
        }
        // This is a plain substring match, so either marker anywhere in the text returns true.
        return serviceState.contains("nrState=NOT_RESTRICTED") || serviceState.contains("nrState=CONNECTED");
    }

    private NetworkUtils() {
        // Throwing here also stops creation through reflection.
        throw new UnsupportedOperationException("Not support!");
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so no throws clause is needed. The
        // cast is erased, so the original throwable propagates as is. The RuntimeException return
        // type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Wraps WifiInfo.getMacAddress as a BaseMethodJoint. proceed makes the direct call, and
     * redirect hands the joint to WearwowInfoAspect.
     */
    public static class MacAddressCallStub extends BaseMethodJoint {

        public MacAddressCallStub(MethodInfo methodInfo) {
            super(methodInfo);
        }

        @Override
        public Object proceed() {
            // getThat supplies the WifiInfo stored as the first element of the args array given to
            // obtain.
            return ((WifiInfo)getThat()).getMacAddress();
        }

        public static String handle(WifiInfo that) throws Throwable {
            // The args array carries the WifiInfo target, followed by the method name, parameter
            // types, String return type and three false flags.
            MethodInfo methodInfo = BaseMethodJoint.obtain(
                    new Object[]{that},
                    "getMacAddress",
                    new Class[]{void.class}, String.class,
                    false, false, false);
            // These setters record this call site and the JVM signature of the wrapped method in
            // the MethodInfo.
            methodInfo.setCallerClass("com.renvozo.library.optimus.apm.utils.NetworkUtils");
            methodInfo.setCallerPackage("com.renvozo.library.optimus.apm.utils");
            methodInfo.setCallerMethod("getMacAddress");
            methodInfo.setSign("()Ljava/lang/String;");
            methodInfo.setMethodDeclaredClass("android.net.wifi.WifiInfo");
            // The result of invoke is cast to String. A non-String result would throw
            // ClassCastException, which getMacAddress catches as an Exception.
            return (String)(new MacAddressCallStub(methodInfo)).invoke();
        }

        @Override
        public Object redirect() throws Throwable {
            // The aspect receives this joint and the MethodInfo it carries.
            return WearwowInfoAspect.aroundCallGetMacValueByMeitu(this);
        }
    }
}
