/*
 * Works out the SIM card's mobile operator and caches it in a static field. getMobileOperator
 * fills the cache through getOperatorType on first use or when a refresh is asked for, and
 * getCacheMobileOperator returns whatever is stored without querying. getOperatorType logs the
 * permission state when debug logging is on, then calls getRealMobileOperator, which reads the SIM
 * operator string through SimOperatorCallStub and matches it against fixed codes. Any exception on
 * that path ends as a null result, which callers read as an unknown operator.
 */
package com.renvozo.library.account.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.mtajx.runtime.BaseMethodJoint;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.wearwow.aspect.WearwowInfoAspect;

/**
 *
 * 获取手机运营商 通过系统API获取SIM卡运营商
 *
 */
public class MobileOperatorUtil {

    /**
     * Shared cache, written only inside the synchronized getMobileOperator. Null means not yet
     * known, so an unknown operator is looked up again on every non-refresh call.
     */
    private static MobileOperator mobileOperator = null;


    /**
     * 判断是哪个运营商 返回所在运营商 可以为 {@link MobileOperator}不知道时候为null
     *
     * @param context 上下文
     * @return 移动 电信和联通或者 null 不知道
     */
    public static MobileOperator getMobileOperator(Context context) {
        return getMobileOperator(context, false);
    }

    /**
     * 获取缓存值，不一定是最新
     */
    public static MobileOperator getCacheMobileOperator() {
        // Reads the cache without locking or querying, so it returns null until getMobileOperator
        // has run and found an operator.
        return mobileOperator;
    }

    /**
     * 判断是哪个运营商 返回所在运营商 可以为 {@link MobileOperator}不知道时候为null
     *
     * @param context   上下文
     * @param isRefresh 是否刷新 缓存数据
     * @return 移动 电信和联通或者 null 不知道
     */
    public static synchronized MobileOperator getMobileOperator(Context context, boolean isRefresh) {
        // A null cache counts as a miss: if the first lookup finds no operator, the next call with
        // isRefresh false queries the system again.
        if (mobileOperator == null || isRefresh) {
            mobileOperator = getOperatorType(context);
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("Mobile Operator is : " + mobileOperator);
        }

        return mobileOperator;
    }

    private static MobileOperator getRealMobileOperator(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator string is fetched through the stub, whose proceed makes the direct
            // getSimOperator call and whose redirect hands the call to WearwowInfoAspect.
            String operator = SimOperatorCallStub.handle(telephonyManager);

            AccountSdkLog.d("getRealMobileOperator " + operator);

            if (TextUtils.isEmpty(operator)) {
                return null;
            }

            // Exact string match: each listed code maps to one operator, and any other non-empty
            // value gives null.
            switch (operator) {
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                    return MobileOperator.CMCC;
                case "46001":
                case "46006":
                case "46009":
                    return MobileOperator.CUCC;
                case "46003":
                case "46005":
                case "46011":
                    return MobileOperator.CTCC;
                default:
                    return null;
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchecked. getOperatorType catches it and returns
            // null if it is an Exception, while an Error still propagates.
            throw sneakyThrow(throwable);
        }

    }


    //获取运营商类型
    public static MobileOperator getOperatorType(Context context) {
        MobileOperator mobileOperatorTmp;
        try {
            // These permission checks only log; the lookup below runs whether or not they pass.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                if (checkSelfPermission(context, Manifest.permission.INTERNET)) {
                    AccountSdkLog.e("No Internet permission!");
                } else {
                    AccountSdkLog.i(Manifest.permission.INTERNET + " is granted !");
                }
                if (checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                    AccountSdkLog.e("No Permission " + Manifest.permission.ACCESS_NETWORK_STATE);
                } else {
                    AccountSdkLog.i(Manifest.permission.ACCESS_NETWORK_STATE + " is granted !");
                }
                if (checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    AccountSdkLog.e("No Permission " + Manifest.permission.ACCESS_WIFI_STATE);
                } else {
                    AccountSdkLog.i(Manifest.permission.ACCESS_WIFI_STATE + " is granted !");
                }
            }

            mobileOperatorTmp = getRealMobileOperator(context);

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("getMobileOperator result :" + mobileOperatorTmp);
            }

        } catch (Exception e) {
            return null;
        }
        return mobileOperatorTmp;
    }


    /**
     * Returns true when the permission is NOT granted, which is why the callers log an error on
     * true.
     */
    private static boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves as it is, without being
        // wrapped. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) throwable;
    }


    public static class SimOperatorCallStub extends BaseMethodJoint {
        public SimOperatorCallStub(MethodInfo methodInfo) {super(methodInfo);}

        public static String handle(TelephonyManager manager) throws Throwable {
            // Describes the call to TelephonyManager.getSimOperator: the manager as target, the
            // String return type, and the caller and declaring classes, so the joint can either
            // run or redirect it.
            MethodInfo info = BaseMethodJoint.obtain(new Object[]{manager}, "getSimOperator", new Class[]{Void.TYPE}, String.class, false, false, false);

            info.setCallerClass("com.renvozo.library.account.util.MobileOperatorUtil");
            info.setCallerPackage("com.renvozo.library.account.util");
            info.setCallerMethod("getSimOperator");
            info.setSign("()Ljava/lang/String;");
            info.setMethodDeclaredClass("android.telephony.TelephonyManager");

            return (String) new SimOperatorCallStub(info).invoke();
        }

        @Override
        public Object proceed() {
            return ((TelephonyManager)this.getThat()).getSimOperator();
        }

        @Override
        public Object redirect() throws Throwable {
            return WearwowInfoAspect.aroundCallPhone2(this);
        }
    }


}
