/*
 * Wraps MTIKMakeupFilterParam as a makeup layer. modelToFilter passes the model to
 * MTIKMakeupFilter, and clone replaces the param with the param's own clone. sameAs compares the
 * makeup, eyebrow-colour and remove-makeup collections plus the best-model flag.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.makeupFilter.MTIKMakeupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.makeupFilter.MTIKMakeupFilterParam;
import com.renvozo.mtimagekit.param.MTIKFilterType;

public class MTIKMakeupModel extends MTIKFilterDataModel {
    public MTIKMakeupFilterParam param = new MTIKMakeupFilterParam();

    public MTIKMakeupModel() {
        super();
        mFilterName = "美妆";
        mType = MTIKFilterType.MTIKFilterTypeMakeup;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKMakeupFilter filter = new MTIKMakeupFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public void check() {

    }

    @Override
    public MTIKMakeupModel clone() throws CloneNotSupportedException {
        MTIKMakeupModel cloneModel = (MTIKMakeupModel) super.clone();
        cloneModel.param = this.param.clone();
        return cloneModel;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel data) {
        boolean isSame = super.sameAs(data);
        // Casts without a type check, so only another MTIKMakeupModel may be passed. Each
        // collection is compared with equals, and the argument's param is dereferenced directly.
        MTIKMakeupModel other = (MTIKMakeupModel) data;
        return isSame && this.param.makeupParams.equals(other.param.makeupParams) &&
                this.param.eyebrowColors.equals(other.param.eyebrowColors) &&
                this.param.removeMakeupParams.equals(other.param.removeMakeupParams) &&
                this.param.isBestModel == other.param.isBestModel;
    }

    @Override
    public boolean isEmpty() {
        // Whether the model is empty is decided entirely by the param object.
        return param.isEmpty();
    }

    @Override
    public String toString() {
        // Prints only makeupParams and eyebrowColors.
        return "MTIKMakeupModel{" +
                "makeupParams=" + param.makeupParams +
                ", eyebrowColors=" + param.eyebrowColors +
                '}';
    }
}
