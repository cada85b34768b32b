/*
 * Serves A/B queries in a process other than the main one. It packs arguments into a Bundle, calls
 * a named method on a content provider through TBPSManager, and reads the answer back out of the
 * returned Bundle. A null context or a null reply yields a neutral value: false, 0, an empty
 * string or the caller's default. Requests, remixing, batch checks, IDs and network notices are
 * not forwarded; they log or do nothing and return false or empty. initialize only logs, so
 * Builder settings made in a sub-process have no effect here.
 */
package com.renvozo.library.abtesting;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import com.renvozo.library.analytics.base.db.TBPSManager;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubProcessAgent extends AbTestingAgent {
    private static final String TAG = "c";

    protected SubProcessAgent() {
    }

    @Override
    protected int enterResult(final Context context, int[] codes, int defaultValue, boolean touch) {
        if (context == null) {
            BaseLog.e(TAG, "Context is null!");
            return defaultValue;
        }
        final Bundle params = new Bundle();
        params.putIntArray("EXTRA_KEY_ALL_CODES_IN_ONE_TEST", codes);
        params.putInt("EXTRA_KEY_DEFAULT_CODE", defaultValue);
        // touch is sent under the EXTRA_KEY_DRY_RUN key.
        params.putBoolean("EXTRA_KEY_DRY_RUN", touch);
        final Bundle bundle = TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_enterResult", params);
        return bundle == null ? defaultValue : bundle.getInt("RESULT_KEY_ENTERED_CODE", defaultValue);
    }

    @Override
    protected String getProcessesAndroidId() {
        return "";
    }

    @Override
    protected String getAbCodes(final Context context, boolean excludePublicCodes, boolean contentUpdateAction, int experimentType) {
        if (context == null) {
            BaseLog.e(TAG, "Context is null!");
            return "";
        }
        final Bundle params = new Bundle();
        params.putBoolean("E_K_EXC_PUB_CODES", excludePublicCodes);
        // contentUpdateAction is sent under the E_K_TOUCH key.
        params.putBoolean("E_K_TOUCH", contentUpdateAction);
        params.putInt("E_K_EXPRI_TYPE", experimentType);
        final Bundle bundle = TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_getAbInfo", params);
        return bundle == null ? "" : bundle.getString("RESULT_KEY_ABINFO", "");
    }

    @Override
    protected Map<ABTestingCode, Boolean> isInABTestingBatch(Context context, List<ABTestingCode> codes) {
        BaseLog.d(TAG, "Sub process not supported!");
        return new HashMap<>(0);
    }

    @Override
    protected void clearCodes(final Context context) {
        if (context == null) {
            BaseLog.e(TAG, "Context is null!");
            return;
        }

        // The provider call runs on a background thread, so this returns before the codes are
        // cleared, and a query made right after may still see them.
        ThreadUtils.runOnAsyncBackgroundThread(new Runnable() {
            @Override
            public void run() {
                TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_clearABTestingCode", null);
            }
        });
    }

    @Override
    protected void setIsInABTesting(Context context, SparseBooleanArray codesAndIns) {
        // With no type given, codes are stored as EXPERIMENT_TYPE_SERVER_COMMON.
        setIsInABTestingWithType(context, codesAndIns, ABTestingConstants.EXPERIMENT_TYPE_SERVER_COMMON);
    }

    @Override
    protected void setIsInABTestingWithType(Context context, SparseBooleanArray codesAndIns, int type) {
        if (context == null) {
            BaseLog.e(TAG, "Context is null!");
            return;
        }
        if (codesAndIns == null || codesAndIns.size() <= 0) {
            BaseLog.e(TAG, "codesAndIns is null or empty!");
            return;
        }
        // Flattens the sparse array into two parallel arrays in its ascending key order, so index
        // i of one matches index i of the other: {7:true, 3:false} becomes codes [3, 7] and ins
        // [false, true].
        int[] codes = new int[codesAndIns.size()];
        boolean[] ins = new boolean[codesAndIns.size()];
        for (int i = 0; i < codesAndIns.size(); i++) {
            codes[i] = codesAndIns.keyAt(i);
            ins[i] = codesAndIns.valueAt(i);
        }

        Bundle params = new Bundle();
        params.putIntArray("E_K_CODES_INS_K", codes);
        params.putBooleanArray("E_K_CODES_INS_V", ins);
        params.putInt("E_K_CODES_TYPE", type);
        // A failure here is logged and dropped; the caller gets no signal either way.
        try {
            TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_setIsInABTesting", params);
        } catch (Throwable e) {
            BaseLog.e(TAG, e + "");
        }
    }

    @Override
    protected void initialize(ABTestingManager.Builder builder) {
        BaseLog.d(TAG, "Enter sub process");
    }

    @Override
    protected void setFirebaseId(String firebaseId) {

    }

    @Override
    protected void setUserId(String userId) {

    }

    @Override
    protected void notifyNetworkChange(boolean isEnabled, boolean isForced) {

    }

    @Override
    protected boolean isInABTesting(Context context, int code, boolean touch) {
        if (context == null) {
            BaseLog.e(TAG, "Context is null!");
            return false;
        }
        Bundle params = new Bundle();
        // The code goes under E_K_code; a reply missing RESULT_KEY_RESULT reads as false.
        params.putInt("E_K_code", code);
        params.putBoolean("EXTRA_KEY_DRY_RUN", touch);
        Bundle bundle = TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_isInABTesting", params);
        return bundle == null ? false : bundle.getBoolean("RESULT_KEY_RESULT", false);
    }

    @Override
    protected boolean requestAbTestingCodes(Context context, boolean excludePublicCodes, int retryCount, boolean shouldRetry) {
        BaseLog.d(TAG, "Sub process not supported!");
        return false;
    }

    @Override
    protected boolean reMixInPredefinedData(boolean isMix) {
        BaseLog.d(TAG, "Not supported in sub process now!");
        return false;
    }

    @Override
    protected long getLastRequestSuccessTime(Context context) {
        if (context == null) {
            BaseLog.e(TAG, "Context is null!");
            return 0;
        }
        // No arguments are sent; the time comes back under RESULT_KEY_RESULT, or 0 when it is
        // absent.
        Bundle result = TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_getLastRTime", null);
        return result != null ? result.getLong("RESULT_KEY_RESULT", 0L) : 0L;
    }

}
