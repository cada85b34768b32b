/*
 * A hidden layer of type MTIKFilterTypeImageFix that carries no data of its own. It builds a bare
 * MTIKImageFixFilter and relies on the base class for cloning and comparison.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.imageFixFilter.MTIKImageFixFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

public class MTIKImageFixDataModel extends MTIKFilterDataModel {
    public MTIKImageFixDataModel() {
        super();
        mFilterName = "固化";
        mType = MTIKFilterType.MTIKFilterTypeImageFix;
        // Starts hidden; because sameAs compares mIsShow, a copy that is later shown no longer
        // matches.
        mIsShow = false;
    }

    @Override
    public MTIKFilter modelToFilter() {
        // There is no check call and no setFilterData here, so the filter is created without this
        // model's data.
        MTIKImageFixFilter filter = new MTIKImageFixFilter();
        return filter;
    }

    @Override
    public MTIKImageFixDataModel clone() throws CloneNotSupportedException {
        MTIKImageFixDataModel model = (MTIKImageFixDataModel) super.clone();
        return model;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel data) {
        boolean isSame = super.sameAs(data);
        return isSame;
    }
}
