/*
 * Intercepts calls to platform telephony, package-manager, settings, network and Wi-Fi methods,
 * with one static handler per MtAJXCall annotation matching any parameters. Handlers either return
 * null at once without calling joint.proceed, or go through BaseAspect.aroundResult. That path
 * runs the real call only after user agreement and keeps its result or error in the shared cache
 * for 45 seconds. For getHostAddress, getNetworkInterfaces and getInetAddresses, isCache checks
 * the caller's name and can turn the cache off for that call.
 */
package com.renvozo.wearwow.aspect;

import android.util.Log;

import com.renvozo.library.mtajx.runtime.AbsMethodJoint;
import com.renvozo.library.mtajx.runtime.MtAJXCall;

public class WearwowInfoAspect extends BaseAspect {


    /**
     * Never calls joint.proceed and always returns null, so the real method is not reached from
     * this handler.
     */
    @MtAJXCall(className = "android.telephony.TelephonyManager", method = "getDeviceId", params = {"*"})
    public static Object aroundCallPhone1(AbsMethodJoint joint) throws Throwable {
        return null;
    }

    @MtAJXCall(className = "android.telephony.TelephonyManager", method = "getSimOperator", params = {"*"})
    public static Object aroundCallPhone2(AbsMethodJoint joint) throws Throwable {
        // Before user agreement this yields null; after it, the result is cached for 45 s under a
        // key built from the call's arguments.
        return aroundResult(joint, true, null, true);
    }

    @MtAJXCall(className = "android.telephony.TelephonyManager", method = "getSubscriberId", params = {"*"})
    public static Object aroundCallPhone3(AbsMethodJoint joint) throws Throwable {
        return aroundResult(joint, true, null, true);
    }

    @MtAJXCall(className = "android.telephony.TelephonyManager", method = "getSimSerialNumber", params = {"*"})
    public static Object aroundCallPhone4(AbsMethodJoint joint) throws Throwable {
        return aroundResult(joint, true, null, true);
    }

    @MtAJXCall(className = "android.telephony.TelephonyManager", method = "getSimOperatorName", params = {"*"})
    public static Object aroundCallPhone5(AbsMethodJoint joint) throws Throwable {
        return aroundResult(joint, true, null, true);
    }

    /**
     * Arguments are part of the key, so each distinct argument set, such as a different package
     * name, gets its own cache entry.
     */
    @MtAJXCall(className = "android.app.ApplicationPackageManager", method = "getPackageInfo", params = {"*"})
    public static Object aroundCallPhone6(AbsMethodJoint joint) throws Throwable {
        return aroundResult(joint, true, null, true);
    }

    @MtAJXCall(className = "android.content.pm.PackageManager", method = "getInstalledApplications", params = {"*"})
    public static Object aroundCallPhone7(AbsMethodJoint joint) throws Throwable {
        return aroundResult(joint, true, null, true);
    }

    @MtAJXCall(className = "android.app.ApplicationPackageManager", method = "getPackageInfoAsUser", params = {"*"})
    public static Object aroundCallPhone8(AbsMethodJoint joint) throws Throwable {
        return aroundResult(joint, true, null, true);
    }

    @MtAJXCall(className = "android.app.ApplicationPackageManager", method = "queryIntentContentProviders", params = {"*"})
    public static Object aroundCallPhone9(AbsMethodJoint joint) throws Throwable {
        return aroundResult(joint, true, null, true);
    }

    @MtAJXCall(className = "android.provider.Settings$Secure", method = "getString", params = {"*"})
    public static Object aroundCallPhone10(AbsMethodJoint joint) throws Throwable {
        // Logs each interception before the usual consent and cache path.
        Log.d(TAG, "aroundCallPhone10...");
        return aroundResult(joint, true, null, true);
    }


    /**
     * Same as the getDeviceId handler: no call through, null result.
     */
    @MtAJXCall(className = "java.net.NetworkInterface", method = "getHardwareAddress", params = {"*"})
    public static Object aroundCallWifiMac2(AbsMethodJoint joint) throws Throwable {
        return null;
    }

    @MtAJXCall(className = "java.net.InetAddress", method = "getHostAddress", params = {"*"})
    public static Object aroundGetHostAddress(AbsMethodJoint joint) throws Throwable {
        // Default here is "unknown", not null, and it comes back before agreement or on failure;
        // isCache decides between the 45 s cache and a direct call on each invocation.
        return aroundResult(joint, true, "unknown", isCache(joint));
    }

    /**
     * NetworkInterface
     */
    @MtAJXCall(className = "java.net.NetworkInterface", method = "getNetworkInterfaces", params = {"*"})
    public static Object aroundCallWifiMac(AbsMethodJoint joint) throws Throwable {
        // Uses the four-argument aroundResult, so asEnumeration stays false on this path.
        return aroundResult(joint, true, null, isCache(joint));
    }

    @MtAJXCall(className = "java.net.NetworkInterface", method = "getInetAddresses", params = {"*"})
    public static Object aroundCallWifiMac3(AbsMethodJoint joint) throws Throwable {
        return aroundResult(joint, true, null, isCache(joint));
    }

    /**
     * The three getExtraInfo handlers differ only in the class named; each returns null without
     * calling through.
     */
    @MtAJXCall(className = "java.net.NetworkInterface", method = "getExtraInfo", params = {"*"})
    public static Object aroundCallWifiMac4(AbsMethodJoint joint) throws Throwable {
        return null;
    }

    @MtAJXCall(className = "java.net.NetworkInfo", method = "getExtraInfo", params = {"*"})
    public static Object aroundCallWifiMac5(AbsMethodJoint joint) throws Throwable {
        return null;
    }

    @MtAJXCall(className = "android.net.NetworkInfo", method = "getExtraInfo", params = {"*"})
    public static Object aroundCallWifiMac6(AbsMethodJoint joint) throws Throwable {
        return null;
    }

    /**
     * The getDnsServers result is cached for 45 s after agreement; before it, the handler returns
     * null.
     */
    @MtAJXCall(className = "android.net.LinkProperties", method = "getDnsServers", params = {"*"})
    public static Object aroundCallWifiMac7(AbsMethodJoint joint) throws Throwable {
        return aroundResult(joint, true, null, true);
    }

    /**
     * Returns null without calling through, so the listener is not registered by this call.
     */
    @MtAJXCall(className = "android.content.ClipboardManager", method = "addPrimaryClipChangedListener", params = {"*"})
    public static Object aroundCallWifiMac8(AbsMethodJoint joint) throws Throwable {
        return null;
    }

    // Calls coming from these SDK classes are never served from the cache.
    private static boolean isCache(AbsMethodJoint joint) {
        // Joins caller package and class with a dot; each check is a plain substring match, so a
        // fragment also matches longer names that contain it.
        String callerName = joint.getCallerPackage() + "." +  joint.getCallerClass();
        // Any match gives false, which sends the handler to a direct call each time instead of the
        // cache.
        return !callerName.contains("com.cmic.sso.sdk.e")
                && !callerName.contains("cn.com.chinatelecom.account")
                && !callerName.contains("com.sdk.m.a")
                && !callerName.contains("com.sdk.y.b")
                && !callerName.contains("cn.fly.verify.aa")
                && !callerName.contains("cn.fly.verify.as")
                && !callerName.contains("cn.fly.verify.ad")
                && !callerName.contains("cn.fly.verify.dt")
                && !callerName.contains("n.fly.verify.v")
                && !callerName.contains("cn.fly.verify.et")
                && !callerName.contains("cn.fly.verify.ey");
    }

    /**
     * The three WifiInfo handlers, toString included, return null without calling through.
     */
    @MtAJXCall(className = "android.net.wifi.WifiInfo", method = "getMacAddress", params = {"*"})
    public static Object aroundCallGetMacValueByMeitu(AbsMethodJoint joint) throws Throwable {
        return null;
    }

    @MtAJXCall(className = "android.net.wifi.WifiInfo", method = "getSSID", params = {"*"})
    public static Object aroundCallGetSsidByMeitu(AbsMethodJoint joint) throws Throwable {
        return null;
    }

    @MtAJXCall(className = "android.net.wifi.WifiInfo", method = "toString", params = {"*"})
    public static Object aroundCallWifiInfoToStringByMeitu(AbsMethodJoint joint) throws Throwable {
        return null;
    }
}
