/*
 * Collects complex-effect settings and pushes them onto a complex filter when apply runs. apply
 * checks the filter type, attaches the given manager if the filter has none, then loads the config
 * path and sets alpha, the config list and the total-control flag, in that order. dispose puts
 * every field back to its start value.
 */
package com.renvozo.mtimagekit.filters.specialFilters.complexFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

import java.util.ArrayList;

public class MTIKComplexFilterEditor extends MTIKFilterInfoEditor {
    /**
     * Used as the log tag for the param-error messages below.
     */
    private String TAG = "MTIKComplexFilterEditor";

    public ArrayList<MTIKComplexFilterConfig> mConfigArray = null;
    /**
     * -1 means "not set": apply skips the alpha call while it holds -1.
     */
    public float mTotalEffectAlpha = -1;
    public String mPlistPath = null;
    public boolean mEnableTotalControl = false;

    public MTIKComplexFilterEditor(MTIKFilter mFilter) {
        super();
        this.mFilter = mFilter;
        MTIKComplexFilter filter = (MTIKComplexFilter) mFilter;
        // Only logs on a bad filter; mFilter was already stored above, so the editor keeps it
        // either way.
        if (filter == null ||
                filter.getFilterType() != MTIKFilterType.MTIKFilterTypeComplex) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
    }

    @Override
    public void apply(MTIKManager manager) {
        MTIKComplexFilter filter = (MTIKComplexFilter) this.mFilter;
        if (filter == null ||
                filter.getFilterType() != MTIKFilterType.MTIKFilterTypeComplex) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        // A filter with no manager takes both the outer and the inner manager from the given one.
        // If neither exists, nothing is applied.
        if (filter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            } else {
                filter.setManager(manager);
                filter.setManagerInner(manager.getManagerInner());
            }
        }

        filter.loadConfigPath(mPlistPath);

        // Example: 0.5 is sent with touch type Up; the default -1 sends nothing and leaves the
        // filter's alpha as it is.
        if (mTotalEffectAlpha != -1) {
            filter.setTotalEffectAlpha(mTotalEffectAlpha, MTIKOutTouchType.MTIKOutTouchTypeUp, false);
        }

        // The list is passed even when it is null.
        filter.setComplexFilterConfigArray(mConfigArray, MTIKOutTouchType.MTIKOutTouchTypeUp, false);

        filter.setEnableTotalControl(mEnableTotalControl);
    }

    @Override
    public void dispose() {
        super.dispose();
        mPlistPath = null;
        mTotalEffectAlpha = -1;
        mConfigArray = null;
        mEnableTotalControl = false;
    }
}
