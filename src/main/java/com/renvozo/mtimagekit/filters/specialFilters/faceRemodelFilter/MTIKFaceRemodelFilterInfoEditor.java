/*
 * Moves face reshape settings from this editor into a face reshape filter. apply checks the target
 * filter's type and attaches a manager if the filter has none. It then packs faceMap, faceRteMap
 * and the background flag into a new MTIKFaceRemodelModel and hands that to the filter, followed
 * by the formula flag.
 */
package com.renvozo.mtimagekit.filters.specialFilters.faceRemodelFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFaceRemodelModel;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美型滤镜信息编辑器，将数据模型（MTIKFaceRemodelModel）应用到美型滤镜。
 */
public class MTIKFaceRemodelFilterInfoEditor extends MTIKFilterInfoEditor {

    private String TAG = "MTIKFaceRemodelFilterInfoEditor";

    // ================== 美型参数数据 ==================

    public Map<Integer, List<MTIKFaceRemodelModel.MTIKRemodelModelForOne>> faceMap = new HashMap<>();

    /**
     * Ordered per-step reshape data. It travels to the filter beside faceMap, which holds lists
     * keyed by integer.
     */
    public List<MTIKFaceRemodelModel.MTIKRemodelModelForStep> faceRteMap = new ArrayList<>();

    /**
     * 是否启用背景渲染
     */
    public boolean mEnableBackground = false;

    @Override
    public void apply(MTIKManager manager) {

        // Bails out with a logged error when there is no filter or when the filter's type is not
        // the face remould type.
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeFaceRemould) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        MTIKFaceRemodelFilter remodelFilter = (MTIKFaceRemodelFilter) mFilter;
        // A manager is set only when the filter has none yet. An existing manager is kept even if
        // a different one is passed in, and a null argument is rejected only in the case where one
        // is needed.
        if (remodelFilter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            remodelFilter.setManager(manager);
            remodelFilter.setManagerInner(manager.getManagerInner());
        }

        // The model receives the editor's collections by reference, so later edits to faceMap or
        // faceRteMap are visible through it.
        MTIKFaceRemodelModel filterData = new MTIKFaceRemodelModel();
        // 设置美型包数据
        filterData.faceMap = faceMap;
        filterData.faceRteMap = faceRteMap;
        // 设置美型背景分割
        filterData.mEnableBackground = mEnableBackground;
        // 应用到美型滤镜
        remodelFilter.setFilterData(filterData);
        // 设置是否为配方模式
        remodelFilter.setFormulaMode(mIsFormula);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
