/*
 * Holds one-key auto-beauty settings in an MTIKAutoBeautyParam and passes the model to
 * MTIKAutoBeautyFilter. clone gives the copy its own param through the param's clone. isEmpty
 * reads six alpha values plus the smile flag, while sameAs compares the face ids and a longer list
 * of alphas and flags. copySubModelFromOther carries over only the hasDoSmile flag from another
 * model of this type.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.autoBeautyFilter.MTIKAutoBeautyFilter;
import com.renvozo.mtimagekit.param.Beauty.MTIKAutoBeautyParam;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.Objects;

public class MTIKOneKeyBeautyModel extends MTIKFilterDataModel {
    public MTIKAutoBeautyParam mAutoBeautyParam = new MTIKAutoBeautyParam();

    public MTIKOneKeyBeautyModel() {
        super();
        mFilterName = "autoBeauty";
        mType = MTIKFilterType.MTIKFilterTypeKOneKeyBeauty;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKAutoBeautyFilter filter = new MTIKAutoBeautyFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public void check() {
    }

    @Override
    public MTIKOneKeyBeautyModel clone() throws CloneNotSupportedException {
        MTIKOneKeyBeautyModel cloneModel = (MTIKOneKeyBeautyModel) super.clone();
        // Replaces the param reference that super.clone left shared with the param's own clone.
        cloneModel.mAutoBeautyParam = this.mAutoBeautyParam.clone();
        return cloneModel;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when the face skin, face lift, makeup, concealer, filter and hair alphas are
        // all zero and no smile effect is set. For example, every alpha at zero but hasSmileEffect
        // true gives false. aiBeautyAlpha, bodyAlpha and headScaleAlpha are not read here.
        return 0 == mAutoBeautyParam.faceSkinAlpha &&
                0 == mAutoBeautyParam.faceLiftAlpha &&
                0 == mAutoBeautyParam.makeupAlpha &&
                0 == mAutoBeautyParam.concealerAlpha &&
                0 == mAutoBeautyParam.filterAlpha &&
                0 == mAutoBeautyParam.hairAlpha &&
                !mAutoBeautyParam.hasSmileEffect;
    }

    @Override
    public void copySubModelFromOther(MTIKFilterDataModel data) {
        // Casts without a type check, so the argument must be a MTIKOneKeyBeautyModel. Only
        // hasDoSmile is copied, and every other setting stays as it was.
        this.mAutoBeautyParam.hasDoSmile = ((MTIKOneKeyBeautyModel)data).mAutoBeautyParam.hasDoSmile;
    }

    @Override
    public String toString() {
        // isVip here is the base field, not a value computed from the param.
        return "MTIKOneKeyBeautyModel{" +
                "faceSkinAlpha=" + mAutoBeautyParam.faceSkinAlpha +
                ", faceLiftAlpha=" + mAutoBeautyParam.faceLiftAlpha +
                ", makeupAlpha=" + mAutoBeautyParam.makeupAlpha +
                ", hairAlpha=" + mAutoBeautyParam.hairAlpha +
                ", concealerAlpha=" + mAutoBeautyParam.concealerAlpha +
                ", filterAlpha=" + mAutoBeautyParam.filterAlpha +
                ", plistPath='" + mAutoBeautyParam.plistPath + '\'' +
                ", materialId='" + mAutoBeautyParam.materialId + '\'' +
                ", isVip='" + isVip + '\'' +
                ", hasDoSmile='" + mAutoBeautyParam.hasDoSmile + '\'' +
                ", hasSmileEffect='" + mAutoBeautyParam.hasSmileEffect + '\'' +
                ", wholeAlpha='" + mAutoBeautyParam.wholeAlpha + '\'' +
                ", sharpEffectEnable='" + mAutoBeautyParam.sharpEffectEnable + '\'' +
                '}';
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel data) {
        boolean isSame = super.sameAs(data);
        // Casts without a type check. faceIDs are compared with Objects.equals, so two nulls
        // match, and the remaining fields are compared with ==. hasDoSmile, hasSmileEffect,
        // hairAlpha and plistPath do not take part.
        MTIKOneKeyBeautyModel other = (MTIKOneKeyBeautyModel) data;
        return isSame &&
                Objects.equals(this.mAutoBeautyParam.faceIDs, other.mAutoBeautyParam.faceIDs) &&
                this.mAutoBeautyParam.faceSkinAlpha == other.mAutoBeautyParam.faceSkinAlpha &&
                this.mAutoBeautyParam.faceLiftAlpha == other.mAutoBeautyParam.faceLiftAlpha &&
                this.mAutoBeautyParam.makeupAlpha == other.mAutoBeautyParam.makeupAlpha &&
                this.mAutoBeautyParam.concealerAlpha == other.mAutoBeautyParam.concealerAlpha &&
                this.mAutoBeautyParam.filterAlpha == other.mAutoBeautyParam.filterAlpha &&
                this.mAutoBeautyParam.materialId == other.mAutoBeautyParam.materialId &&
                this.mAutoBeautyParam.aiBeautyAlpha == other.mAutoBeautyParam.aiBeautyAlpha &&
                this.mAutoBeautyParam.bodyAlpha == other.mAutoBeautyParam.bodyAlpha &&
                this.mAutoBeautyParam.headScaleAlpha == other.mAutoBeautyParam.headScaleAlpha &&
                this.mAutoBeautyParam.wholeAlpha == other.mAutoBeautyParam.wholeAlpha &&
                this.mAutoBeautyParam.sharpEffectEnable == other.mAutoBeautyParam.sharpEffectEnable;
    }
}
