/*
 * Abstract contract behind ABTestingManager, which keeps one instance and forwards each public
 * call to the matching protected method here. The instance is ABTestingImpl in the main process
 * and SubProcessAgent elsewhere. initialize receives the finished Builder when start() runs.
 */
package com.renvozo.library.abtesting;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.util.List;
import java.util.Map;

public abstract class AbTestingAgent {

    protected AbTestingAgent() {
    }

    /**
     * Returns the entered code among codes, or defaultValue when none is entered.
     */
    protected abstract int enterResult(Context context, int[] codes, int defaultValue, boolean touch);

    protected abstract String getProcessesAndroidId();

    /**
     * experimentType is an EXPERIMENT_TYPE_* value; ABTestingManager passes EXPERIMENT_TYPE_ALL
     * when no filter is wanted.
     */
    protected abstract String getAbCodes(Context context, boolean excludePublicCodes, boolean contentUpdateAction, @ABTestingConstants.ExperimentType int experimentType);

    protected abstract Map<ABTestingCode, Boolean> isInABTestingBatch(Context context, List<ABTestingCode> codes);

    /**
     * reset local ab code data.
     */
    protected abstract void clearCodes(Context context);

    protected abstract void setIsInABTesting(Context context, SparseBooleanArray codesAndIns);

    protected abstract void setIsInABTestingWithType(Context context, SparseBooleanArray codesAndIns, int type);

    /**
     * 初始化。
     */
    protected abstract void initialize(ABTestingManager.Builder builder);

    protected abstract void setFirebaseId(String firebaseId);

    protected abstract long getLastRequestSuccessTime(Context context);

    protected abstract void setUserId(String userId);

    protected abstract void notifyNetworkChange(boolean isEnabled, boolean isForced);

    /**
     * 获取实验code
     *
     * @param context context
     */
    protected abstract boolean requestAbTestingCodes(Context context, boolean excludePublicCodes, int retryCount, boolean shouldRetry);

    /**
     * SubProcessAgent sends touch under the EXTRA_KEY_DRY_RUN key.
     */
    protected abstract boolean isInABTesting(Context context, int code, boolean touch);

    /**
     * Returns whether the remix happened; SubProcessAgent always answers false.
     */
    protected abstract boolean reMixInPredefinedData(boolean isMix);
}
