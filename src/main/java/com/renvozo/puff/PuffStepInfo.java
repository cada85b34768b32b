/*
 * Holds the name of an upload step, replacing a null or empty name with "unknown".
 */
package com.renvozo.puff;

import android.text.TextUtils;

public class PuffStepInfo {

    private final String mStep;

    public PuffStepInfo(String step) {
        if (TextUtils.isEmpty(step)) {
            step = "unknown";
        }
        mStep = step;
    }

    public String getStep() {
        return mStep;
    }
}
