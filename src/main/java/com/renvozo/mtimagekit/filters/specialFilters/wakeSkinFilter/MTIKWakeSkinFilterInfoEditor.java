/*
 * Turns the public param settings into an MTIKWakeSkinModel and hands it to the wrapped wake skin
 * filter. apply first checks that mFilter exists and reports MTIKFilterTypeSkinDetail, and
 * attaches the given manager only if the filter has none yet. It then copies the fields, calls
 * setFilterData and sets formula mode, in that order.
 */
package com.renvozo.mtimagekit.filters.specialFilters.wakeSkinFilter;

import android.content.Context;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.business.formula.bean.MTIKWakeSkinModel;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

/**
 * 唤肤滤镜
 */
public class MTIKWakeSkinFilterInfoEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKWakeSkinFilterInfoEditor";

    public Context mContext = null;

    /**
     * Callers edit this object directly. It is read only inside apply, so changes made after a
     * call reach the filter only on the next apply.
     */
    public MTIKWakeSkinFilterParam param = new MTIKWakeSkinFilterParam();

    @Override
    public void apply(MTIKManager manager) {
        // check
        if (mFilter != null && mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSkinDetail) {
            // The cast depends on the type check above: a filter reporting
            // MTIKFilterTypeSkinDetail is expected to be an MTIKWakeSkinFilter.
            MTIKWakeSkinFilter wakeSkinFilter = (MTIKWakeSkinFilter) mFilter;
            // A manager already attached to the filter is kept, so a null manager is an error only
            // on the first apply.
            if (wakeSkinFilter.getMTIKManager() == null) {
                if (manager == null) {
                    MTIKLog.e(TAG, "param error.");
                    return;
                }
                // Both the manager and its inner manager are set together, so the filter never
                // holds one without the other.
                wakeSkinFilter.setManager(manager);
                wakeSkinFilter.setManagerInner(manager.getManagerInner());
            }
        } else {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        // A new model is built on every apply, so no state carries over from an earlier call.
        MTIKWakeSkinModel model = new MTIKWakeSkinModel();

        model.param.dodgeBurnAlpha = param.dodgeBurnAlpha;
        model.param.clearAlpha = param.clearAlpha;
        model.param.textureAlpha = param.textureAlpha;
        model.param.hightLightAlpha = param.hightLightAlpha;
        model.param.skinBeautyAlpha = param.skinBeautyAlpha;
        model.param.matteAlpha = param.matteAlpha;
        model.param.skinColorAlpha = param.skinColorAlpha;
        model.param.lightAlpha = param.lightAlpha;
        model.param.surfaceAlpha = param.surfaceAlpha;
        model.param.skinType = param.skinType;
        model.param.plistPath = param.plistPath;
        model.param.materialID = param.materialID;
        model.param.smoothAlpha = param.smoothAlpha;
        // enableBodyEffects may be null, in which case the model keeps its own default. The list is
        // copied, so later edits to param do not reach the model.
        if (param.enableBodyEffects != null) {
            model.param.enableBodyEffects = new ArrayList<>(param.enableBodyEffects);
        }

        MTIKWakeSkinFilter wakeSkinFilter = (MTIKWakeSkinFilter) mFilter;
        wakeSkinFilter.setFilterData(model);
        wakeSkinFilter.setFormulaMode(mIsFormula);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
