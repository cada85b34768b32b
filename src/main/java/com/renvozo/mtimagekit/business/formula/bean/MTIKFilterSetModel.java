/*
 * Groups child filter models into one layer of type MTIKFilterTypeGroup. It builds no filter of
 * its own, and cloning deep-copies each child through that child's clone override.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

public class MTIKFilterSetModel extends MTIKFilterDataModel {
    public ArrayList<MTIKFilterDataModel> mModelList;

    public MTIKFilterSetModel() {
        super();
        mFilterName = "图层组";
        mType = MTIKFilterType.MTIKFilterTypeGroup;
        mModelList = new ArrayList<>();
    }

    @Override
    public MTIKFilter modelToFilter() {
        return null;
    }

    @Override
    public MTIKFilterSetModel clone() throws CloneNotSupportedException {
        MTIKFilterSetModel cloneModel = (MTIKFilterSetModel) super.clone();
        cloneModel.mModelList = new ArrayList<>();
        // Each child clones through its runtime type, so subclass data is copied as well, and the
        // order is kept.
        for (int i = 0; i < this.mModelList.size(); i++) {
            MTIKFilterDataModel model = this.mModelList.get(i);
            cloneModel.mModelList.add(model.clone());
        }

        return cloneModel;
    }
    @Override
    public boolean isEmpty() {
        // A group counts as empty only when it has no children, whatever those children hold.
        return mModelList.isEmpty();
    }
}
