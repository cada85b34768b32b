/*
 * Declares the smooth-skin filter as an MTIKFilter subclass. Only the long-argument constructor
 * forwards anything, passing its value to the superclass. Every other method has an empty body or
 * returns a fixed value: null for the model getters and false for canUndo and canRedo. No state is
 * kept or shared between calls.
 */
package com.renvozo.mtimagekit.filters.specialFilters.smoothSkinFilter;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKSmoothSkinModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

import java.util.ArrayList;

public class MTIKSmoothSkinFilter extends MTIKFilter {

    public MTIKSmoothSkinFilter() {}

    /**
     * Forwards the long value unchanged to MTIKFilter, while the no-argument constructor above
     * relies on MTIKFilter's default constructor.
     */
    public MTIKSmoothSkinFilter(long instance) { super(instance); }

    public void setFilterData(MTIKFilterDataModel filterData) {}

    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    /**
     * 初始化美型数据
     */
    public void initBeautyFaceData() {}

    public void setIsLowMachine(boolean isLowMachine) {}

    /**
     * 参数赋值
     */
    public void setEffectParam(MTIKSmoothSkinModel data) {
    }

    public MTIKSmoothSkinModel getCurrentModel()
    {
        return null;
    }

    /**
     * 模型列表
     */
    public ArrayList<MTIKSmoothSkinModel> getFilterAllModels() {
        return null;
    }

    /**
     * 是否可以撤销
     */
    public boolean canUndo() {
        return false;
    }

    /**
     * 撤销
     */
    public void undo(OnCompleteListener listener) {}

    /**
     * 是否可以重做
     */
    public boolean canRedo() {
        return false;
    }

    /**
     * 重做
     */
    public void redo(OnCompleteListener listener) {}

    /**
     * 设置缓存路径
     */
    public void setCachePath(String cachePath) {}

    public void setUndoRedoMaxCount(int maxCount) {}
}
