/*
 * Wraps one MTIKWakeSkinFilterParam and builds an MTIKWakeSkinFilter from this model. Comparison,
 * emptiness and cloning all go through that param object.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.wakeSkinFilter.MTIKWakeSkinFilter;
import com.renvozo.mtimagekit.filters.specialFilters.wakeSkinFilter.MTIKWakeSkinFilterParam;
import com.renvozo.mtimagekit.param.MTIKFilterType;

/**
 * @description 皮肤细节。
 * <p>
 */
public class MTIKWakeSkinModel extends MTIKFilterDataModel {

    /**
     * clone() gives the copy the result of param.clone() rather than this reference.
     */
    public MTIKWakeSkinFilterParam param;

    public MTIKWakeSkinModel() {
        super();
        param = new MTIKWakeSkinFilterParam();
        mFilterName = "皮肤细节";
        mType = MTIKFilterType.MTIKFilterTypeSkinDetail;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKWakeSkinFilter filter = new MTIKWakeSkinFilter();
        filter.setFilterData(this);
        return filter;
    }

    /**
     * Reads param directly, so a param set to null makes this throw NullPointerException.
     */
    @Override
    public String toString() {
        return "MTIKWakeSkinModel{" + "mDodgeBurnAlpha=" + param.dodgeBurnAlpha + ", mClearAlpha=" + param.clearAlpha + ", mTextureAlpha=" + param.textureAlpha
            + ", hightLightAlpha=" + param.hightLightAlpha + ", skinBeautyAlpha=" + param.skinBeautyAlpha + ", matteAlpha=" + param.matteAlpha + ", skinColorAlpha=" + param.skinColorAlpha
            + ", lightAlpha=" + param.lightAlpha + ", surfaceAlpha=" + param.surfaceAlpha + ", skinType=" + param.skinType + ", plistPath=" + param.plistPath + ", mFilterName='"
            + mFilterName + '\'' + ", mIsShow=" + mIsShow + '}';
    }

    /**
     * The cast throws ClassCastException when anotherModel is another model type. Only the params
     * are compared; base-class fields such as mFilterName and mIsShow are not.
     */
    @Override
    public boolean sameAs(MTIKFilterDataModel anotherModel) {
        MTIKWakeSkinModel mtIKWakeSkinModel = (MTIKWakeSkinModel) anotherModel;
        return this.param.sameAs(mtIKWakeSkinModel.param);
    }

    @Override
    public MTIKWakeSkinModel clone() throws CloneNotSupportedException {
        MTIKWakeSkinModel cloneTarget = (MTIKWakeSkinModel) super.clone();
        cloneTarget.param = param.clone();
        return cloneTarget;
    }

    @Override
    public boolean isEmpty() {
        return param.isEmpty();
    }

    @Override
    public void check() {
    }

}
