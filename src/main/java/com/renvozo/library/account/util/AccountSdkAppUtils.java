package com.renvozo.library.account.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import java.util.UUID;

/**
 * Facts about the app and the device that requests carry. The values the app hands in through
 * DeviceMessage win over the ones read from the device.
 */
public class AccountSdkAppUtils {

    private static final String SP_TABLE = "account_sdk_app";
    private static final String KEY_UUID = "account_uuid";

    public static String mGid;
    public static String mClientModel;
    public static String mClientNetwork;
    public static String mClientOperator;
    public static String mClientOs;

    private static String sNetworkType;

    public static String getGid() {
        return mGid == null ? "" : mGid;
    }

    /** A meta-data string of the app's manifest; null when absent. */
    public static String getMetaStringValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getApkVersionName() {
        Context context = BaseApplication.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** An id made once for this install and kept. */
    public static String getAccountUUId() {
        String uuid = SharedPreferences.getSharedPreferencesValue(SP_TABLE, KEY_UUID, (String) null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.getSharedPreferences(SP_TABLE).putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getClientModel() {
        return !TextUtils.isEmpty(mClientModel) ? mClientModel : Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getClientSDK() {
        return !TextUtils.isEmpty(mClientOs) ? mClientOs : Build.VERSION.RELEASE;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Reads the current network type again; called when the network changes. */
    public static void initNetworkType(Context context) {
        sNetworkType = readNetworkType(context);
    }

    /** "wifi", "mobile", another network type name, or "" when offline. */
    public static String getNetWorkType(Context context) {
        if (!TextUtils.isEmpty(mClientNetwork)) {
            return mClientNetwork;
        }
        if (sNetworkType == null) {
            initNetworkType(context);
        }
        return sNetworkType;
    }

    private static String readNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase();
    }

    /** The SIM operator code (MCC and MNC), or "" without a SIM. */
    public static String getSimOperatorInfo(Context context) {
        if (!TextUtils.isEmpty(mClientOperator)) {
            return mClientOperator;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /** The nickname with all but its first and last characters masked, e.g. "Ann" as "A*n". */
    public static String getEncodeNickName(String name) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return name;
        }
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        for (int i = 1; i < name.length() - 1; i++) {
            sb.append('*');
        }
        if (name.length() == 2) {
            return sb.append('*').toString();
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }
}
