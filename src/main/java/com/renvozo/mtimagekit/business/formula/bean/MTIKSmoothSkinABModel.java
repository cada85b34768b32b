/*
 * Stores the settings for the AB variant of skin smoothing. These are a smoothing type and an
 * operation mode kept as enum ordinals, auto versus manual intensity, brush width, body blur
 * strength, and a flag to drop the last auto stroke. modelToFilter runs check and passes the model
 * to a new MTIKSmoothSkinABFilter through setEffectParam. sameAs and clone cover all eight fields
 * on top of the base class, while isEmpty looks at only three of them.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.smoothSkinABFilter.MTIKSmoothSkinABFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

public class MTIKSmoothSkinABModel extends MTIKFilterDataModel {
    public int smoothType;
    public int operationMode;
    public boolean isAutoEffect;
    public float autoEffectValue;
    public float manualEffectValue;
    public float manualLineWidth;
    public float bodyBlurAlpha;
    public boolean removeLastAuto;          //是否删除最后一笔涂抹

    public MTIKSmoothSkinABModel() {
        mFilterName = "磨皮AB";
        mType = MTIKFilterType.MTIKFilterTypeSmoothSkinAB;
        // Both ints hold ordinals of the nested enums, so the defaults Smooth_SkinAB_Normal_Type
        // and AB_None_Effect are both 0; reordering those enums changes what stored values mean.
        smoothType = SmoothABEffectType.Smooth_SkinAB_Normal_Type.ordinal();
        operationMode = SmoothABEffectMode.AB_None_Effect.ordinal();
        isAutoEffect = true;
        autoEffectValue = 0.0f;
        manualEffectValue = 0.0f;           //默认值为0
        manualLineWidth = 0.0f;
        // bodyBlurAlpha starts at 1.0, unlike the other strengths, and isEmpty ignores it.
        bodyBlurAlpha = 1.0f;
        removeLastAuto = false;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKSmoothSkinABFilter filter = new MTIKSmoothSkinABFilter();
        filter.setEffectParam(this);
        return filter;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel otherFilter) {
        // The instanceof guard makes a null or mismatched model return false rather than throw.
        if (!(otherFilter instanceof MTIKSmoothSkinABModel)) {
            return false;
        }

        // Floats are compared exactly with ==, so values reached by different arithmetic, such as
        // 0.1f+0.2f against 0.3f, can count as different.
        return super.sameAs(otherFilter) &&
                this.smoothType == ((MTIKSmoothSkinABModel) otherFilter).smoothType &&
                this.operationMode == ((MTIKSmoothSkinABModel) otherFilter).operationMode &&
                this.isAutoEffect == ((MTIKSmoothSkinABModel) otherFilter).isAutoEffect &&
                this.autoEffectValue == ((MTIKSmoothSkinABModel) otherFilter).autoEffectValue &&
                this.manualEffectValue == ((MTIKSmoothSkinABModel) otherFilter).manualEffectValue &&
                this.manualLineWidth == ((MTIKSmoothSkinABModel) otherFilter).manualLineWidth &&
                this.bodyBlurAlpha == ((MTIKSmoothSkinABModel) otherFilter).bodyBlurAlpha &&
                this.removeLastAuto == ((MTIKSmoothSkinABModel) otherFilter).removeLastAuto;
    }

    @Override
    public MTIKSmoothSkinABModel clone() throws CloneNotSupportedException {
        MTIKSmoothSkinABModel cloneFilter = (MTIKSmoothSkinABModel) super.clone();

        cloneFilter.smoothType = this.smoothType;
        cloneFilter.operationMode = this.operationMode;
        cloneFilter.isAutoEffect = this.isAutoEffect;
        cloneFilter.autoEffectValue = this.autoEffectValue;
        cloneFilter.manualEffectValue = this.manualEffectValue;
        cloneFilter.manualLineWidth = this.manualLineWidth;
        cloneFilter.bodyBlurAlpha = this.bodyBlurAlpha;
        cloneFilter.removeLastAuto = this.removeLastAuto;

        return cloneFilter;
    }

    @Override
    public boolean isEmpty() {
        // The mode, type, auto flag and bodyBlurAlpha don't count: a model in Smooth_SkinAB_Auto
        // mode with all three values at 0 is still empty.
        return this.autoEffectValue == 0.0f && this.manualEffectValue == 0.0f && this.manualLineWidth == 0.0f;
    }

    @Override
    public void check() {

    }

    @Override
    public String toString() {
        return "MTIKSmoothSkinABModel{" +
                "smoothType=" + smoothType +
                ", operationMode=" + operationMode +
                ", isAutoEffect=" + isAutoEffect +
                ", autoEffectValue=" + autoEffectValue +
                ", manualEffectValue=" + manualEffectValue +
                ", manualLineWidth=" + manualLineWidth +
                ", bodyBlurAlpha=" + bodyBlurAlpha +
                ", removeLastAuto=" + removeLastAuto +
                ", mFilterName='" + mFilterName + '\'' +
                ", mIsShow=" + mIsShow +
                '}';
    }

    /**
     * Values are stored by ordinal in smoothType, so Normal is 0 and Deep is 1.
     */
    public enum SmoothABEffectType {
        Smooth_SkinAB_Normal_Type,
        Smooth_SkinAB_Deep_Type
    }

    public enum SmoothABEffectMode {
        AB_None_Effect,
        Smooth_SkinAB_Auto,
        Smooth_SkinAB_Manual,
        Smooth_SkinAB_Erase
    }
}
