/*
 * Holds beauty settings and pushes them onto a beauty filter in apply. It checks that mFilter
 * exists and reports the beauty filter type. It attaches the given manager only if the filter has
 * none, then sets the effect path, material features and alpha, in that order.
 */
package com.renvozo.mtimagekit.filters.specialFilters.beautyFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

public class MTIKBeautyInfoEditor extends MTIKFilterInfoEditor {

    private static final String TAG = "MTIKBeautyInfoEditor";

    /**
     * Passed to setEffectPath as is, including when still null.
     */
    public String mRootPath = null;
    public int mMaterialFeatures = 0;
    public float mAlpha = 0.0f;

    @Override
    public void apply(MTIKManager mtikManager) {
        // A null filter or any other filter type logs and returns before the cast below.
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeBeauty) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        MTIKBeautyFilter filter = (MTIKBeautyFilter) mFilter;
        // The supplied manager is used only to fill a missing one; a filter that already has a
        // manager keeps it and ignores mtikManager.
        if (filter.getMTIKManager() == null) {
            if (mtikManager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }

            filter.setManager(mtikManager);
            // Both the manager and its inner object are set, so the filter is fully attached
            // before the setters run.
            filter.setManagerInner(mtikManager.getManagerInner());
        }

        // 设置特效路径
        filter.setEffectPath(mRootPath);

        // 设置 MaterialFeatures
        filter.setMaterialFeatures(mMaterialFeatures);

        // 设置透明度
        filter.setAlpha(mAlpha, MTIKOutTouchType.MTIKOutTouchTypeUp, false);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Resets the path and alpha only; mMaterialFeatures keeps its last value for a later
        // apply.
        mRootPath = null;
        mAlpha = 0.0f;
    }
}
