/*
 * Stores wrinkle-removal settings for one face and builds an MTIKWrinkleCleanFilter from them. The
 * settings are a level per region, the last chosen region and an auto-clean flag. Levels start at
 * -1, and isEmpty treats any level of 0 or below as unset, so a new model stays empty until a
 * region gets a positive level.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.wrinkleCleanFilter.MTIKWrinkleCleanFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

/**
 * @description 祛皱。
 * <p>
 */
public class MTIKWrinkleCleanModel extends MTIKFilterDataModel {

    /* 当前人脸的ID */
    public int currentFaceID;

    /* 各部位操作的等级 */
    public int forHeadLevel;
    public int eyeLevel;
    public int nasoLevel;
    public int neckLevel;
    public int lipLevel;

    /* 上一次选择的部位 */
    public int lastChooseType;

    /* 是否启用了自动祛皱功能 */
    public boolean isUseAutoClean;

    public MTIKWrinkleCleanModel() {
        super();
        // A fresh model with all levels at -1 is unequal in sameAs to one with a level at 0, yet
        // isEmpty treats both as empty.
        currentFaceID = -1;
        forHeadLevel = -1;
        eyeLevel = -1;
        nasoLevel = -1;
        neckLevel = -1;
        lipLevel = -1;
        lastChooseType = 0;
        isUseAutoClean = false;
        mFilterName = "祛皱";
        mType = MTIKFilterType.MTIKFilterTypeWrinkleClean;
    }

    /**
     * check() is empty here, so the filter receives this model exactly as set.
     */
    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKWrinkleCleanFilter filter = new MTIKWrinkleCleanFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public String toString() {
        return "MTIKWrinkleCleanModel{" + "currentFaceId=" + currentFaceID + "forheadLevel=" + forHeadLevel + ", eyeLevel=" + eyeLevel + ", nasoLevel=" + nasoLevel + ", neckLevel="
            + neckLevel + ", lipLevel=" + lipLevel + ", lastChooseType=" + lastChooseType + ", isUseAutoClean=" + isUseAutoClean + ", mFilterName='" + mFilterName + '\'' + ", mIsShow="
            + mIsShow + '}';
    }

    /**
     * Requires the base comparison to pass and every field declared here to be equal. The cast
     * throws ClassCastException for any other model type.
     */
    @Override
    public boolean sameAs(MTIKFilterDataModel anotherModel) {
        MTIKWrinkleCleanModel mtikWrinkleCleanModel = (MTIKWrinkleCleanModel) anotherModel;
        return super.sameAs(anotherModel) && currentFaceID == mtikWrinkleCleanModel.currentFaceID && forHeadLevel == mtikWrinkleCleanModel.forHeadLevel
            && eyeLevel == mtikWrinkleCleanModel.eyeLevel && nasoLevel == mtikWrinkleCleanModel.nasoLevel && neckLevel == mtikWrinkleCleanModel.neckLevel
            && lipLevel == mtikWrinkleCleanModel.lipLevel && lastChooseType == mtikWrinkleCleanModel.lastChooseType && isUseAutoClean == mtikWrinkleCleanModel.isUseAutoClean;
    }

    /**
     * All the fields declared here are primitives, so the copy shares none of them with the
     * original.
     */
    @Override
    public MTIKWrinkleCleanModel clone() throws CloneNotSupportedException {
        MTIKWrinkleCleanModel cloneTarget = (MTIKWrinkleCleanModel) super.clone();
        cloneTarget.currentFaceID = currentFaceID;
        cloneTarget.forHeadLevel = forHeadLevel;
        cloneTarget.eyeLevel = eyeLevel;
        cloneTarget.nasoLevel = nasoLevel;
        cloneTarget.neckLevel = neckLevel;
        cloneTarget.lipLevel = lipLevel;
        cloneTarget.lastChooseType = lastChooseType;
        cloneTarget.isUseAutoClean = isUseAutoClean;
        return cloneTarget;
    }

    /**
     * currentFaceID, lastChooseType and isUseAutoClean do not count, so a model with
     * isUseAutoClean true and all levels -1 is still empty. With eyeLevel 2 and the other levels
     * -1, the result is false.
     */
    @Override
    public boolean isEmpty() {
        return forHeadLevel <= 0 && eyeLevel <= 0 && nasoLevel <= 0 && neckLevel <= 0 && lipLevel <= 0;
    }

    @Override
    public void check() {
    }

}
