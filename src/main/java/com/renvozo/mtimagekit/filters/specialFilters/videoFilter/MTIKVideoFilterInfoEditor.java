/*
 * Holds pending settings for a video filter and pushes them onto that filter when apply runs.
 * Nullable Boolean and object fields mean "leave unchanged", so apply only forwards the ones that
 * are set. The blur value and the shape mask path are always applied. The constructor seeds the
 * mask path from the filter so an unchanged editor keeps the current mask. apply attaches the
 * given manager first when the filter has none, because the filter's setters dispatch through its
 * manager context.
 */
package com.renvozo.mtimagekit.filters.specialFilters.videoFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTextureLocateStatus;

public class MTIKVideoFilterInfoEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKVideoInfoEditor";

    // 动海属性
    public Boolean mCycle;
    public Boolean mOpenAudio;

    public MTIKMaterialInfo mMaterialInfo;
    public MTIKTextureLocateStatus mTexLocateStatus;
    public MTIKFilterLocateStatus mLocateStatus;

    public String mShapeMaskPath;
    /**
     * A primitive, so 0 is applied on every apply unless it is set.
     */
    public float mShapeMaskBlurAlpha;

    public MTIKVideoFilterInfoEditor(MTIKFilter filter) {
        super();

        mCycle = null;
        mOpenAudio = null;
        mMaterialInfo = null;
        mTexLocateStatus = null;
        mLocateStatus = null;
        mShapeMaskPath = null;
        mShapeMaskBlurAlpha = 0;

        mFilter = filter;
        MTIKVideoFilter vFilter = (MTIKVideoFilter)mFilter;
        // A null filter skips seeding, leaving mShapeMaskPath null.
        if (vFilter != null && vFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeVideo) {
            mShapeMaskPath = vFilter.getShapeMaskPath();
        }
    }

    @Override
    public void apply(MTIKManager manager) {
        MTIKVideoFilter vFilter = (MTIKVideoFilter)mFilter;
        if (vFilter == null || vFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeVideo) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        // A filter with no manager takes the given one; if both are missing apply logs and stops
        // before any setting.
        if (vFilter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            vFilter.setManager(manager);
            vFilter.setManagerInner(manager.getManagerInner());
        }

        // Blur is set without redraw, using the Up touch type, before the material and mask are
        // applied.
        vFilter.setShapeMaskBlur(mShapeMaskBlurAlpha, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
        if (mMaterialInfo != null) {
            vFilter.setMaterialInfo(mMaterialInfo);
        }

        if (mShapeMaskPath != null) {
            vFilter.setShapeMask(mShapeMaskPath, false, false);
        }
        else {
            // With no recorded path, the two-argument overload passes an empty string with
            // auto-adapt on and no redraw.
            vFilter.setShapeMask("", false);
        }

        if (mLocateStatus != null) {
            vFilter.setLocateStatus(mLocateStatus);
        }

        if (mTexLocateStatus != null) {
            vFilter.setTextureLocateStatus(mTexLocateStatus);
        }

        if (mCycle != null) {
            vFilter.setCycle(mCycle);
        }

        if (mOpenAudio != null) {
            vFilter.openAudio(mOpenAudio);
        }
    }

    @Override
    public void dispose() {

        // After the base cleanup, both locate statuses are dropped, while the mask path, material
        // and flags are kept.
        super.dispose();

        mTexLocateStatus = null;
        mLocateStatus = null;
    }
}
