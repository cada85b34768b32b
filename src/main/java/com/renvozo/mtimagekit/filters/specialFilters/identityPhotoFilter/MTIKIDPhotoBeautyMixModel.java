/*
 * Holds the stored settings of the identity-photo mix filter, a blend alpha and an effect image
 * path. modelToFilter turns them back into a live filter. The defaults, 0 and an empty string, are
 * exactly the state isEmpty reports as empty.
 */
package com.renvozo.mtimagekit.filters.specialFilters.identityPhotoFilter;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.Objects;

public class MTIKIDPhotoBeautyMixModel extends MTIKFilterDataModel {

    public float mixAlpha;
    public String effectImagePath;

    public MTIKIDPhotoBeautyMixModel() {
        mFilterName = "证件照-混合";
        mType = MTIKFilterType.MTIKFilterTypeIDPhotoBeautyMix;
        mixAlpha = 0;
        effectImagePath = "";
    }

    @Override
    public void check() {

    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        // The no-argument constructor creates a fresh native instance, which setFilterData then
        // fills from this model.
        MTIKIDPhotoBeautyMixFilter mtikidPhotoFilter = new MTIKIDPhotoBeautyMixFilter();
        mtikidPhotoFilter.setFilterData(this);
        return mtikidPhotoFilter;
    }

    @Override
    public String toString() {
        return "MTIKIDPhotoBeautyMixModel{" +
                "mixAlpha=" + mixAlpha +
                ", effectImagePath=" + effectImagePath +
                ", mFilterName='" + mFilterName + '\'' +
                ", mIsShow=" + mIsShow +
                '}';
    }

    @Override
    public MTIKIDPhotoBeautyMixModel clone() throws CloneNotSupportedException {
        MTIKIDPhotoBeautyMixModel dataModel = (MTIKIDPhotoBeautyMixModel) super.clone();
        dataModel.mixAlpha = mixAlpha;
        dataModel.effectImagePath = effectImagePath;
        return dataModel;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel dstModel) {
        // Throws ClassCastException if dstModel is another model type.
        MTIKIDPhotoBeautyMixModel dModel = (MTIKIDPhotoBeautyMixModel) dstModel;
        // Alpha is compared exactly, so 0.5f and 0.50001f differ; Objects.equals treats two null
        // paths as equal.
        return super.sameAs(dModel) && (mixAlpha == dModel.mixAlpha) && Objects.equals(effectImagePath, dModel.effectImagePath);
    }

    @Override
    public boolean isEmpty() {
        // A null path is not empty, since "".equals(null) is false; a model with alpha 0 and a
        // null path is therefore not empty.
        return (mixAlpha == 0) && "".equals(effectImagePath);
    }
}
