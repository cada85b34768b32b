/*
 * Wraps a single MTIKStickerAllData record for the sticker filter. modelToFilter runs check and
 * passes the model to a new MTIKStickerFilter. clone gives the copy its own record via
 * MTIKStickerAllData.clone. sameAs, isEmpty and toString all read the image path and locate status
 * from that record.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerAllData;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.Objects;

public class MTIKStickerModel extends MTIKFilterDataModel {

    public MTIKStickerAllData data = new MTIKStickerAllData();

    public MTIKStickerModel() {
        mFilterName = "贴纸";
        mType = MTIKFilterType.MTIKFilterTypeSticker;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKStickerFilter filter = new MTIKStickerFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public MTIKStickerModel clone() throws CloneNotSupportedException {
        MTIKStickerModel cloneFilter = (MTIKStickerModel) super.clone();
        cloneFilter.data = this.data.clone();
        return cloneFilter;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("stickerPath=").append(data.fullImagePath);
        MTIKFilterLocateStatus status = data.filterLocateStatus;
        // The locate status may be null, so it is checked before its centre and width ratio are
        // read; the image path is appended as is, null included.
        if (status == null) {
            builder.append("locateStatus is null.");
        } else {
            builder.append("center(")
                    .append(status.mCenterX)
                    .append(", ")
                    .append(status.mCenterY)
                    .append(")")
                    .append("widthRatio=");
            builder.append(status.mWidthRatio);
        }
        return builder.toString();
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel otherFilter) {
        MTIKStickerModel other = (MTIKStickerModel) otherFilter;
        // Objects.equals treats two null statuses as equal and otherwise uses
        // MTIKFilterLocateStatus.equals; the path comparison throws if this model's fullImagePath
        // is null, and another model type throws ClassCastException at the cast.
        return super.sameAs(otherFilter) &&
                data.fullImagePath.equals(other.data.fullImagePath) &&
                Objects.equals(data.filterLocateStatus, other.data.filterLocateStatus);
    }

    @Override
    public boolean isEmpty() {
        // A sticker with an empty image path counts as empty whatever its position; a null path
        // throws here.
        return data.fullImagePath.isEmpty();
    }

    @Override
    public void check() {

    }
}
