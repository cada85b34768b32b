/*
 * Pushes the one-key beauty settings held in mAutoBeautyParam onto the editor's filter. apply
 * checks that the filter exists and has the one-key beauty type, and gives it the manager if it
 * has none. It then copies the parameters into a new MTIKOneKeyBeautyModel and sets that model,
 * followed by the inherited formula flag, on the filter.
 */
package com.renvozo.mtimagekit.filters.specialFilters.autoBeautyFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.business.formula.bean.MTIKOneKeyBeautyModel;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.Beauty.MTIKAutoBeautyParam;
import com.renvozo.mtimagekit.param.MTIKFilterType;

public class MTIKAutoBeautyFilterInfoEditor extends MTIKFilterInfoEditor {

    private String TAG = "MTIKAutoBeautyFilterInfoEditor";

    /**
     * Public so callers can fill these fields before calling apply; apply reads them but does not
     * change them.
     */
    public MTIKAutoBeautyParam mAutoBeautyParam = new MTIKAutoBeautyParam();

    @Override
    public void apply(MTIKManager manager) {
        // A missing filter or a filter of another type is logged and skipped; the type check also
        // guards the cast below.
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeKOneKeyBeauty) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        MTIKAutoBeautyFilter filter = (MTIKAutoBeautyFilter) mFilter;

        // The manager argument is used only when the filter has no manager yet; an existing
        // manager is kept, and a null argument is an error only in that case.
        if (filter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            // Both the manager and its inner manager are set, in this order, so the filter holds
            // both.
            filter.setManager(manager);
            filter.setManagerInner(manager.getManagerInner());
        }
        // A new model is built on each call, and exactly sixteen fields are copied into it; any
        // other field of mAutoBeautyParam is not carried over.
        MTIKOneKeyBeautyModel info = new MTIKOneKeyBeautyModel();
        info.mAutoBeautyParam.faceIDs = mAutoBeautyParam.faceIDs;
        info.mAutoBeautyParam.faceSkinAlpha = mAutoBeautyParam.faceSkinAlpha;
        info.mAutoBeautyParam.faceLiftAlpha = mAutoBeautyParam.faceLiftAlpha;
        info.mAutoBeautyParam.makeupAlpha = mAutoBeautyParam.makeupAlpha;
        info.mAutoBeautyParam.hairAlpha = mAutoBeautyParam.hairAlpha;
        info.mAutoBeautyParam.concealerAlpha = mAutoBeautyParam.concealerAlpha;
        info.mAutoBeautyParam.filterAlpha = mAutoBeautyParam.filterAlpha;
        info.mAutoBeautyParam.hasDoSmile = mAutoBeautyParam.hasDoSmile;
        info.mAutoBeautyParam.hasSmileEffect = mAutoBeautyParam.hasSmileEffect;
        info.mAutoBeautyParam.plistPath = mAutoBeautyParam.plistPath;
        info.mAutoBeautyParam.materialId = mAutoBeautyParam.materialId;
        info.mAutoBeautyParam.aiBeautyAlpha = mAutoBeautyParam.aiBeautyAlpha;
        info.mAutoBeautyParam.bodyAlpha = mAutoBeautyParam.bodyAlpha;
        info.mAutoBeautyParam.headScaleAlpha = mAutoBeautyParam.headScaleAlpha;
        info.mAutoBeautyParam.sharpEffectEnable = mAutoBeautyParam.sharpEffectEnable;
        info.mAutoBeautyParam.wholeAlpha = mAutoBeautyParam.wholeAlpha;
        filter.setFilterData(info);
        // Set after the filter data, using the mIsFormula flag inherited from
        // MTIKFilterInfoEditor.
        filter.setFormulaMode(mIsFormula);
    }

    @Override
    public void dispose() {
        // Only delegates; this editor holds no resources of its own beyond its parameter object.
        super.dispose();
    }
}
