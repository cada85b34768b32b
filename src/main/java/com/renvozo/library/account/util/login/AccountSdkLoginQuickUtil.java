/*
 * Gates one-tap login on the operator's security phone number. preGetPhone checks the SDK
 * switches, the operator (forcing a fresh lookup), operator support and the network, then starts
 * fetching the number on a background executor. getQuickLoginPhone later reads that number using
 * the cached operator. checkPhoneNum and getPhoneEncode compare a number the user typed with the
 * one-tap number by masking both the same way.
 */
package com.renvozo.library.account.util.login;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.quicklogin.QuickLogin;
import com.renvozo.library.account.quicklogin.QuickLoginFactory;
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.MobileOperatorUtil;
import com.renvozo.library.util.net.NetUtils;

public class AccountSdkLoginQuickUtil {

    /**
     * 预取一键登录的手机号
     */
    public static boolean preGetPhone(Context context, int timeOut) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("preGetPhone start...");
        }
        if (!MTAccount.isAllowQuickLogin()) {
            AccountSdkLog.d("preGetPhone start ! allowQuickLogin=false");
            return false;
        }
        if (MTAccount.isAbroad()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("preGetPhone fail ! ,abroad?" + MTAccount.isAbroad());
            }
            return false;
        }
        // isRefresh true makes this call re-read the SIM operator, so a SIM change since the last
        // lookup is seen before prefetching. getQuickLoginPhone then reads this refreshed cache.
        MobileOperator operator = MobileOperatorUtil.getMobileOperator(context, true);
        if (operator == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("preGetPhone fail !operator " + operator);
            }
            // No operator, an unsupported operator or no network switches the network monitor on.
            // The quick-login and abroad checks above return false without doing so.
            QuickLoginNetworkMonitor.setMonitorOpen(true);
            return false;
        }

        final QuickLogin quickLogin = QuickLoginFactory.get(operator);
        if (!quickLogin.isSupported()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("preGetPhone fail !operator " + operator + " not support = false");
            }
            QuickLoginNetworkMonitor.setMonitorOpen(true);
            return false;
        }
        if (!NetUtils.canNetworking(context)) {
            QuickLoginNetworkMonitor.setMonitorOpen(true);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w(" preGetPhone fail ! network error ");
            }
            return false;
        }
        // The fetch runs asynchronously, so true only means the prefetch was started, not that a
        // number is ready. timeOut is passed through and the last argument is always 0 here.
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                quickLogin.prepareToGetSecurityPhone(context, timeOut, 0);
            }
        });
        return true;
    }

    /**
     * 是否使用一键登录，如果使用，直接获取了secruity phone
     */
    public static String getQuickLoginPhone(Context context) {
        boolean isAbroad = MTAccount.isAbroad();
        boolean isQuickLogin = MTAccount.isAllowQuickLogin();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("getQuickLoginPhone start !Condition check => abroad=" + isAbroad + ",quickLogin=" + isQuickLogin);
        }
        if (isAbroad || !isQuickLogin) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("Skip use quick login ");
            }
            // An empty string, not null, signals that one-tap login is not used, both for the
            // settings check and for an unknown operator.
            return "";
        }
        // Uses the cached operator without a refresh, so it relies on getMobileOperator having
        // already run, as preGetPhone does.
        MobileOperator operator = MobileOperatorUtil.getMobileOperator(context);
        if (operator == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("Skip use quick login ! operator is null ");
            }
            return "";
        }
        String securityPhone = QuickLoginFactory.get(operator).getSecurityPhone();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.w("quick login ! securityPhone " + securityPhone);
        }
        return securityPhone;
    }

    /**
     * 检测两个手机号码是否一致
     *
     * @param checkNum    主动验证的手机号
     * @param secretNum   一键登录手机号
     * @param secretOrign 一键登录原始手机号
     */
    public static boolean checkPhoneNum(String checkNum, String secretNum, String secretOrign) {
        // The original one-tap number is used when present; otherwise the masked one is. When both
        // are empty the check passes and returns true.
        if (TextUtils.isEmpty(secretOrign)) {
            return TextUtils.isEmpty(secretNum) ? true : checkPhoneNum(checkNum, secretNum);
        }
        return checkPhoneNum(checkNum, secretOrign);
    }

    public static boolean checkPhoneNum(String checkNum, String secretNum) {
        // Both sides are masked first, so numbers of the same length that differ only in masked
        // positions compare equal. An already-masked value also matches the full number it came
        // from.
        return TextUtils.equals(getPhoneEncode(checkNum), getPhoneEncode(secretNum));
    }

    public static String getPhoneEncode(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Over 7 chars keeps the first 3, adds four stars and keeps from index 7:
            // "12345678901" becomes "123****8901", and feeding "123****8901" back gives the same
            // string. Lengths 5 to 7 keep the first char, add two stars and keep from index 3:
            // "123456" becomes "1**456". Four chars or fewer, empty and null are returned
            // unchanged.
            if (phone.length() > 7) {
                return phone.substring(0, 3) + "****" + phone.substring(7);
            } else if (phone.length() > 4) {
                phone = phone.charAt(0) + "**" + phone.substring(3);
            }
        }
        return phone;
    }

}
