/*
 * Wraps MTIKIdentityPhotoData as a filter layer for MTIKIdentityPhotoFilter. Whether it is empty
 * depends on the size list, and clone copies the data through the data's own clone.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.cplusplusbase.Size;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.identityPhotoFilter.MTIKIdentityPhotoData;
import com.renvozo.mtimagekit.filters.specialFilters.identityPhotoFilter.MTIKIdentityPhotoFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

public class MTIKIdentityPhotoModel extends MTIKFilterDataModel {
    public MTIKIdentityPhotoData data = new MTIKIdentityPhotoData();

    public MTIKIdentityPhotoModel() {
        super();
        mFilterName = "证件照";
        mType = MTIKFilterType.MTIIKFilterTypeIdentityPhoto;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKIdentityPhotoFilter filter = new MTIKIdentityPhotoFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public void check() {
        // Delegates to the base check, which does nothing.
        super.check();
    }

    @Override
    public MTIKFilterDataModel clone() throws CloneNotSupportedException {
        // The cast holds because super.clone keeps the runtime class; the data reference is then
        // replaced with the result of data.clone.
        MTIKIdentityPhotoModel cloneModel = (MTIKIdentityPhotoModel) super.clone();
        cloneModel.data = this.data.clone();
        return cloneModel;
    }

    @Override
    public boolean isEmpty() {
        // Empty when no sizes are stored.
        return data.sizes.isEmpty();
    }

    @Override
    public String toString() {
        // Prints only the sizes, each as {width,height} followed by a newline; for example, one
        // 100x200 size gives Size=[{100,200} and a newline, then ].
        StringBuilder sb = new StringBuilder();
        sb.append("Size=[");
        for (Size size : data.sizes) {
            sb.append("{" + size.getWidth() + "," + size.getHeight() + "}\n");
        }
        sb.append("]");
        return sb.toString();
    }
}
