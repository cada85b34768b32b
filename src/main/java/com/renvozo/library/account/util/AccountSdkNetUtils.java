/*
 * Small network helpers: checkNetConnection turns the active network state into one of the integer
 * status codes, canNetworking reduces that code to a yes or no, and getCustomUAInfo builds a
 * user-agent string from a fixed prefix and the default locale.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 网络相关工具类
 */
public class AccountSdkNetUtils {

    public static final int FAIL = -2, DISABLE = -1, OK = 1, NOINFO = -3, WAP = -5, EXCEPTION = -4;

    /**
     * 检查设备网络连接状态
     *
     * @return 网络连接状态
     */
    public static int checkNetConnection(Context context) {
        // FAIL is only a starting value; every path below replaces it with NOINFO, OK, DISABLE or
        // EXCEPTION.
        int result = FAIL;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                result = NOINFO;
            } else {
                result = networkInfo.isConnected() ? OK : DISABLE;
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
            result = EXCEPTION;
        }

        return result;
    }

    /**
     * 检查设备网络是否可用
     *
     * @param context 上下文对象
     * @return 如果当前网络有效从返回true，否则返回false
     */
    public static boolean canNetworking(Context context) {
        /* 上下文对象 */
        Context mContext = context.getApplicationContext();
        int status = AccountSdkNetUtils.checkNetConnection(mContext);

        // Accepts OK or WAP; NOINFO, DISABLE and EXCEPTION all count as no networking.
        return status == AccountSdkNetUtils.OK || status == AccountSdkNetUtils.WAP;
    }

    /**
     * 获取自定义UA信息
     *
     * @return 自定义UA信息
     */
    public static String getCustomUAInfo() {
        /* 设备类型 */
        String platform = "android";

        /* 语言和国家信息 */
        String localCountry = "";
        Locale locale = Locale.getDefault();
        if (locale != null) {
            localCountry = locale.getLanguage();
            String cCountry = locale.getCountry();
            if (!TextUtils.isEmpty(cCountry)) {
                localCountry += "_" + cCountry;
            }
        }

        // With a default locale of language en and country US this yields
        // APP_NAME/100(androidversion)/lang:en_US; with no country the string ends at the
        // language, for example lang:fr.
        return "APP_NAME/100" + "(" + platform + "version" + ")/lang:" + localCountry;
    }
}
