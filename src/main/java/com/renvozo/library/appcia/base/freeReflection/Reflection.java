/*
 * Adds the given signature prefixes to the hidden API exemption list on Android P and later,
 * trying BootstrapClass.exempt first and then HiddenApiBypass. It returns 0 for success, for a
 * null or empty list, or below P, and -1 when every attempt fails.
 */
package com.renvozo.library.appcia.base.freeReflection;

import android.os.Build;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.util.List;

/**
 * 该类用于开启隐藏API的反射白名单，仅在Android P及以上进行处理
 */


public class Reflection {

    private final static String TAG = "REFL";

    /**
     * 将传入的签名前缀加入隐藏API豁免名单。
     *
     * @return 0表示成功或无需处理，-1表示失败
     */
    public static int unseal(List<String> m) {
        if (m == null || m.isEmpty()) {
            AppCIALog.d1(TAG, "null m use!");
            return 0;
        }
        //Android P以下 不进行处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        String[] ms = m.toArray(new String[0]);
        //全名单——有效于Android P->Q
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && BootstrapClass.exempt(ms)) {
            return 0;
        }
        //如果官方方案失效，用特殊规避的方案
        //公共部分
        if (HiddenApiBypass.setHiddenApiExemptions(ms)) {
            return 0;
        }

        return -1;
    }
}
