/*
 * Reads SIM and operator details from TelephonyManager. Each method returns the caller's
 * defaultVal when the context is null, READ_PHONE_STATE is not granted, the service is missing,
 * the value is null, or an Exception is thrown, which is swallowed without logging. The SIM serial
 * read goes through SimSerialNumberCallStub, a BaseMethodJoint built the same way as the MAC stub
 * in NetworkUtils. Carrier and country are read only when the SIM state is READY.
 */
package com.renvozo.library.optimus.apm.utils;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresPermission;

import com.renvozo.library.mtajx.runtime.BaseMethodJoint;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.wearwow.aspect.WearwowInfoAspect;

public class TelephonyUtils {

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getIccid(final Context context, String defaultVal) {
        // The inner catch handles every Exception. Other throwables from handle, such as Errors,
        // are rethrown unchanged through sneakyThrow.
        try {
            try {
                if (context == null) {
                    return defaultVal;
                }
                if (!SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                    return defaultVal;
                }
                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return defaultVal;
                }
                String simSerialNumber = SimSerialNumberCallStub.handle(telephonyManager);
                if (simSerialNumber != null) {
                    return simSerialNumber;
                }

            } catch (Exception e) {
            }
            // Reached after a swallowed Exception or a null serial.
            return defaultVal;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getCarrier(final Context context, String defaultVal) {
        try {
            if (context == null) {
                return defaultVal;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                return defaultVal;
            }
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return defaultVal;
            }
            // Any state other than READY, such as an absent or locked SIM, gives defaultVal.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                // Only null is filtered, so an empty operator name is returned as is.
                String opName = telephonyManager.getNetworkOperatorName();
                if (opName != null) {
                    return opName;
                }
            }
        } catch (Exception e) {
        }
        return defaultVal;
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getSimCountry(final Context context, String defaultVal) {
        try {
            if (context == null) {
                return defaultVal;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                return defaultVal;
            }
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return defaultVal;
            }
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                // Only null is filtered, so an empty ISO code is returned rather than defaultVal.
                String country = telephonyManager.getSimCountryIso();
                if (country != null) {
                    return country;
                }
            }
        } catch (Exception e) {
        }
        return defaultVal;
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as unchecked at the call site, and the erased cast lets the original
        // throwable propagate.
        throw (T) thrown;
    }

    public static class SimSerialNumberCallStub extends BaseMethodJoint {

        public SimSerialNumberCallStub(MethodInfo methodInfo) {
            super(methodInfo);
        }

        @Override
        public Object proceed() {
            // getThat supplies the TelephonyManager stored in the args array passed to obtain.
            return ((TelephonyManager)getThat()).getSimSerialNumber();
        }

        public static String handle(TelephonyManager that) throws Throwable {
            // The MethodInfo describes a no-argument getSimSerialNumber call that returns String,
            // with the manager as target.
            MethodInfo methodInfo = BaseMethodJoint.obtain(
                    new Object[]{that},
                    "getSimSerialNumber",
                    new Class[]{void.class}, String.class,
                    false, false, false);
            methodInfo.setCallerClass("com.renvozo.library.optimus.apm.utils.TelephonyUtils");
            methodInfo.setCallerPackage("com.renvozo.library.optimus.apm.utils");
            methodInfo.setCallerMethod("getSimSerialNumber");
            methodInfo.setSign("()Ljava/lang/String;");
            methodInfo.setMethodDeclaredClass("android.telephony.TelephonyManager");
            // A non-String result would raise ClassCastException, which getIccid catches and turns
            // into defaultVal.
            return (String)(new SimSerialNumberCallStub(methodInfo)).invoke();
        }

        @Override
        public Object redirect() throws Throwable {
            // The aspect receives this joint and the MethodInfo it carries.
            return WearwowInfoAspect.aroundCallPhone4(this);
        }
    }
}
