/*
 * Holds a pending position and member list for a group filter. On apply, it sets the position
 * first and then queues the asynchronous member add.
 */
package com.renvozo.mtimagekit.filters.specialFilters.groupFilter;

import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

public class MTIKGroupInfoEditor extends MTIKFilterInfoEditor {

    /**
     * This list is handed to addFilterToGroup, which ignores it if the group already has members.
     */
    public ArrayList<MTIKFilter> mAddToFilterGroup = null;
    public MTIKFilterLocateStatus mFilterLocateStatus = null;

    public MTIKGroupInfoEditor(MTIKFilter filter) {
        mFilter = filter;
    }

    @Override
    public void apply(MTIKManager manager) {
        // The instanceof check rejects non-group filters, and the type check also requires the
        // group filter type.
        if (!(mFilter instanceof MTIKGroupFilter)) {
            return;
        }
        MTIKGroupFilter groupFilter = (MTIKGroupFilter)mFilter;
        if (null == groupFilter || groupFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeGroup) {
            return;
        }
        if (null != mFilterLocateStatus) {
            groupFilter.setLocateStatus(mFilterLocateStatus);
        }
        if (null != mAddToFilterGroup) {
            groupFilter.addFilterToGroup(mAddToFilterGroup);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        mAddToFilterGroup = null;
        mFilterLocateStatus = null;
    }
}
