/*
 * Builds a MTIKFaceFullModel from per-face cheek params and a config path, then hands it to a
 * MTIKCheekFilter. apply rejects a null filter or one whose type is not facial fullness. It
 * attaches the given manager only when the filter has none. It then sets filter data before the
 * formula mode.
 */
package com.renvozo.mtimagekit.filters.specialFilters.cheekFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFaceFullModel;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.HashMap;

public class MTIKCheekFilterInfoEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKCheekFilterInfoEditor";

    /**
     * Integer-keyed cheek params, one entry per key; empty until callers fill it.
     */
    public HashMap<Integer, MTIKFaceFullModel.MTIKCheekFilterParamForOne> fullFaceMap = new HashMap<>();
    public String mPlistPath = "";

    @Override
    public void apply(MTIKManager manager) {
        // The type check guards the cast to MTIKCheekFilter below.
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeFaciaFullness) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        MTIKCheekFilter cheekFilter = (MTIKCheekFilter) mFilter;
        if (cheekFilter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            cheekFilter.setManager(manager);
            cheekFilter.setManagerInner(manager.getManagerInner());
        }
        MTIKFaceFullModel model = new MTIKFaceFullModel();
        // The model shares this map rather than a copy, so later changes to fullFaceMap show
        // through the model.
        model.fullFaceMap = fullFaceMap;
        model.mPlistPath = mPlistPath;

        cheekFilter.setFilterData(model);
        // mIsFormula comes from the base editor and is applied after the data.
        cheekFilter.setFormulaMode(mIsFormula);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
