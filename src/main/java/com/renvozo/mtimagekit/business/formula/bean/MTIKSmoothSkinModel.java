/*
 * Carries the settings for skin smoothing: a smoothing type stored as a SmoothEffectType ordinal,
 * auto and eraser flags, intensities for the auto and manual blur maps, the manual brush width and
 * a remove-last-stroke flag. modelToFilter runs check and hands the model to a new
 * MTIKSmoothSkinFilter. sameAs and isEmpty read the same value fields, but isEmpty ignores the
 * type and flags.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.smoothSkinFilter.MTIKSmoothSkinFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

/**
 * 描述: 磨皮滤镜数据 <br>
 */
public class MTIKSmoothSkinModel extends MTIKFilterDataModel {

    public int smoothType;                     //滤镜类型：原始、极致
    public boolean isAutoEffect;               //模糊图使用自动
    public boolean isManualErase;              //模糊图使用手动橡皮擦
    public float autoEffectValue;              //模糊图自动时的强度
    public float manualLineWidth;              //模糊图手动时的笔刷宽度
    public float manualEffectValue;            //模糊图手动时的强度
    public boolean removeLastAuto;             //是否删除最后一笔涂抹

    public MTIKSmoothSkinModel() {
        mFilterName = "磨皮";
        mType = MTIKFilterType.MTIKFilterTypeSmoothSkin;
        // The ordinal of Smooth_Normal_Effect is 0, so a new model stores 0 in smoothType.
        smoothType = SmoothEffectType.Smooth_Normal_Effect.ordinal(); //默认原始磨皮
        isAutoEffect = false;                //默认使用手动
        isManualErase = false;               //模糊图不使用手动橡皮擦
        autoEffectValue = 0.0f;
        manualLineWidth = 0.0f;              //默认值为0
        manualEffectValue = 0.0f;            //默认值为0
        removeLastAuto = false;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKSmoothSkinFilter filter = new MTIKSmoothSkinFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public String toString() {
        return "MTIKSmoothSkinModel{" +
                "smoothType=" + smoothType +
                "isAutoEffect=" + isAutoEffect +
                ", isManualErase=" + isManualErase +
                ", autoEffectValue=" + autoEffectValue +
                ", manualEffectValue=" + manualEffectValue +
                ", manualLineWidth=" + manualLineWidth +
                ", mFilterName='" + mFilterName + '\'' +
                ", mIsShow=" + mIsShow +
                "}";
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel otherFilter) {
        // Another model type throws ClassCastException here; removeLastAuto is not compared, so
        // two models differing only in that flag count as the same.
        MTIKSmoothSkinModel other = (MTIKSmoothSkinModel) otherFilter;
        return super.sameAs(otherFilter) &&
                this.smoothType == other.smoothType &&
                this.isAutoEffect == other.isAutoEffect &&
                this.isManualErase == other.isManualErase &&
                this.autoEffectValue == other.autoEffectValue &&
                this.manualLineWidth == other.manualLineWidth &&
                this.manualEffectValue == other.manualEffectValue;
    }

    @Override
    public MTIKSmoothSkinModel clone() throws CloneNotSupportedException {
        MTIKSmoothSkinModel cloneFilter = (MTIKSmoothSkinModel) super.clone();

        cloneFilter.smoothType = this.smoothType;
        cloneFilter.isAutoEffect = this.isAutoEffect;
        cloneFilter.isManualErase = this.isManualErase;
        cloneFilter.autoEffectValue = this.autoEffectValue;
        cloneFilter.manualLineWidth = this.manualLineWidth;
        cloneFilter.manualEffectValue = this.manualEffectValue;

        return cloneFilter;
    }

    @Override
    public boolean isEmpty() {
        // Flags and smoothType are ignored: with all three values at 0 the model is empty whatever
        // the mode, for example isAutoEffect true with autoEffectValue 0.
        return this.autoEffectValue == 0.0f && this.manualLineWidth == 0.0f && this.manualEffectValue == 0.0f;
    }

    @Override
    public void check() {

    }

    /**
     * 磨皮SDK类型
     */
    public enum SmoothEffectType {
        /**
         * Constants are stored by ordinal, so reordering them changes what an existing smoothType
         * value selects.
         */
        Smooth_Normal_Effect,          //原始磨皮
        Smooth_Deep_Effect             //极致磨皮
    }
}
