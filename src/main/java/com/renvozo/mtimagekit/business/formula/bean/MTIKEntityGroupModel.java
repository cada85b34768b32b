/*
 * Groups a list of filter models under the entity-group type. It never reports empty, never
 * matches another model in sameAs, and its clone always throws CloneNotSupportedException.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.List;

public class MTIKEntityGroupModel extends MTIKFilterDataModel{

    /**
     * Null until assigned.
     */
    public List<MTIKFilterDataModel> filterDataModelList;

    public MTIKEntityGroupModel() {
        mType = MTIKFilterType.MTIKFilterTypeEntityGroup;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel filterDataModel) {
        return false;
    }

    @Override
    public MTIKEntityGroupModel clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
