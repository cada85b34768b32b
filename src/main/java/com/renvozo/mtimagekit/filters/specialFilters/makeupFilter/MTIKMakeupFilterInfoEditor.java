/*
 * Stores makeup settings in param. apply hands them to the makeup filter, wrapped in a new
 * MTIKMakeupModel, along with the inherited formula flag.
 */
package com.renvozo.mtimagekit.filters.specialFilters.makeupFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.business.formula.bean.MTIKMakeupModel;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;

/**
 * 美妆滤镜信息编辑器
 */
public class MTIKMakeupFilterInfoEditor extends MTIKFilterInfoEditor {

    private String TAG = "MTIKMakeupFilterInfoEditor";

    public MTIKMakeupFilterParam param;

    public MTIKMakeupFilterInfoEditor() {
        param = new MTIKMakeupFilterParam();
    }

    /**
     * Returns early, with nothing changed, if the filter is missing or is not a makeup filter, or
     * if it has no manager and none is given. Otherwise it attaches the given manager and its
     * inner manager, but only when the filter lacks one.
     */
    @Override
    public void apply(MTIKManager manager) {
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeMakeup) {
            MTIKLog.e(TAG, "param error.");
            return ;
        }
        MTIKMakeupFilter cur = (MTIKMakeupFilter) mFilter;
        if(cur.getMTIKManager()==null) {
            if(manager==null) {
                MTIKLog.e(TAG, "param error.");
                return ;
            }else{
                cur.setManager(manager);
                cur.setManagerInner(manager.getManagerInner());
            }
        }
        cur.setFormulaMode(mIsFormula);

        MTIKMakeupModel filterModel = new MTIKMakeupModel();
        // param is assigned by reference. Call param.clone() first if the editor's copy must stay
        // separate from what the filter receives.
        filterModel.param = param;
        cur.setFilterData(filterModel);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
