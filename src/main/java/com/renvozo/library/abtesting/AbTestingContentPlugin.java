/*
 * Exposes AB testing operations through a content provider plugin. registerKeys registers this
 * object with TBPSManager.INSTANCE under six method names, each of which has a matching case in
 * call. call dispatches on the name, unpacks arguments from the Bundle, delegates to static
 * ABTestingManager methods and packs the result into a new Bundle.
 */
package com.renvozo.library.abtesting;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import com.renvozo.library.analytics.base.db.IContentProviderPlugin;
import com.renvozo.library.analytics.base.db.TBPSManager;

/**
 * ABTesting的内容拓展插件
 */
/* package */ class AbTestingContentPlugin implements IContentProviderPlugin {

    protected AbTestingContentPlugin() {
    }

    public void registerKeys() {
        TBPSManager.INSTANCE.register("absdk_getAbInfo", this);
        TBPSManager.INSTANCE.register("absdk_enterResult", this);
        TBPSManager.INSTANCE.register("absdk_setIsInABTesting", this);
        TBPSManager.INSTANCE.register("absdk_isInABTesting", this);
        TBPSManager.INSTANCE.register("absdk_getLastRTime", this);
        TBPSManager.INSTANCE.register("absdk_clearABTestingCode", this);
    }

    @Override
    public Bundle call(Context context, String name, String arg, Bundle bundle) {
        // Returns null for an unknown name, and for a null bundle where arguments are needed.
        // Missing keys read as the Bundle defaults: false for booleans, 0 for ints and null for
        // arrays.
        switch (name) {
            case "absdk_getAbInfo": {
                if (bundle == null) {
                    return null;
                }
                // The three flags are passed straight to ABTestingManager.getABTestingCodes, and
                // its string comes back under RESULT_KEY_ABINFO.
                boolean excludeCodesFromServer = bundle.getBoolean("E_K_EXC_PUB_CODES");
                boolean updateLastAccess = bundle.getBoolean("E_K_TOUCH");
                int experimentType = bundle.getInt("E_K_EXPRI_TYPE");
                Bundle result = new Bundle();
                String abInfo = ABTestingManager.getABTestingCodes(context, excludeCodesFromServer, updateLastAccess, experimentType);
                result.putString("RESULT_KEY_ABINFO", abInfo);
                return result;
            }
            case "absdk_enterResult": {
                if (bundle == null) {
                    return null;
                }
                int[] experimentCodes = bundle.getIntArray("EXTRA_KEY_ALL_CODES_IN_ONE_TEST");
                int defCode = bundle.getInt("EXTRA_KEY_DEFAULT_CODE");
                //dry run模式，即检查命中，但不会触动实验计数器
                boolean dryRun = bundle.getBoolean("EXTRA_KEY_DRY_RUN");
                Bundle result = new Bundle();
                int enteredCode = ABTestingManager.isInABTesting(context, experimentCodes, defCode, dryRun);
                result.putInt("RESULT_KEY_ENTERED_CODE", enteredCode);
                return result;
            }
            case "absdk_isInABTesting": {
                if (bundle == null) {
                    return null;
                }
                int code = bundle.getInt("E_K_code");
                boolean dryRun = bundle.getBoolean("EXTRA_KEY_DRY_RUN");
                boolean isInTest = ABTestingManager.isInABTesting(context, code, dryRun);
                Bundle result = new Bundle();
                result.putBoolean("RESULT_KEY_RESULT", isInTest);
                return result;
            }
            // Needs no arguments, so it runs even when bundle is null.
            case "absdk_getLastRTime": {
                Bundle result = new Bundle();
                long time = ABTestingManager.getLastRequestSuccessTime(context);
                result.putLong("RESULT_KEY_RESULT", time);
                return result;
            }
            case "absdk_setIsInABTesting":
                if (bundle == null) {
                    return null;
                }
                int[] codes = bundle.getIntArray("E_K_CODES_INS_K");
                boolean[] ins = bundle.getBooleanArray("E_K_CODES_INS_V");
                int type = bundle.getInt("E_K_CODES_TYPE");
                // Codes and their on/off values arrive as two parallel arrays. Missing, empty or
                // unequal-length arrays are rejected with null before ABTestingManager is called.
                if (codes == null || ins == null || codes.length <= 0 || codes.length != ins.length) {
                    return null;
                }
                // The pairs are rebuilt into a SparseBooleanArray; if a code repeats, the later
                // value overwrites the earlier one.
                SparseBooleanArray array = new SparseBooleanArray(codes.length * 2);
                for (int i = 0; i < codes.length; i++) {
                    array.put(codes[i], ins[i]);
                }
                ABTestingManager.setIsInABTesting(context, array, type);
                // An empty Bundle reports success for operations with no result value, which sets
                // it apart from the null returned on bad input.
                return new Bundle();
            case "absdk_clearABTestingCode":
                // Like absdk_getLastRTime, this runs without a bundle.
                ABTestingManager.clearABTestingCode(context);
                return new Bundle();
            default:
                return null;
        }
    }
}
