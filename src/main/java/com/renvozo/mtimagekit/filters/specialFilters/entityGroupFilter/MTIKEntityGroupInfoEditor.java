/*
 * Applies two optional edits to an entity group filter: a locate status and a target member list.
 * Each is applied only when non-null. The member list replaces the group only if it holds a filter
 * not yet in the group, or if the group is weak-held. dispose drops both fields.
 */
package com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter;

import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.groupFilter.MTIKGroupInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

/**
 * 组滤镜编辑器
 */
public class MTIKEntityGroupInfoEditor extends MTIKGroupInfoEditor {

    public ArrayList<MTIKFilter> mAddToFilterGroup = null;
    public MTIKFilterLocateStatus mFilterLocateStatus = null;

    public MTIKEntityGroupInfoEditor() {
        this(null);
    }

    public MTIKEntityGroupInfoEditor(MTIKFilter filter) {
        super(filter);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Clearing after super.dispose means a disposed editor applies nothing on a later apply.
        mAddToFilterGroup = null;
        mFilterLocateStatus = null;
    }

    @Override
    public void apply(MTIKManager manager) {
        MTIKEntityGroupFilter filter = (MTIKEntityGroupFilter) mFilter;
        if (filter == null || filter.getFilterType() != MTIKFilterType.MTIKFilterTypeEntityGroup) {
            return;
        }

        if (mFilterLocateStatus != null) {
            filter.setLocateStatus(mFilterLocateStatus);
        }

        if (mAddToFilterGroup != null) {
            // 是否有尚未在组内的滤镜
            boolean hasNewFilter = false;
            for (MTIKFilter addFilter : mAddToFilterGroup) {
                // Membership is tested with indexOf, so it depends on equals of the filters.
                if (filter.getGroupFilters().indexOf(addFilter) == -1) {
                    hasNewFilter = true;
                    break;
                }
            }
            // When every listed filter is already a member and the group is not weak-held, nothing
            // changes and extra members stay: a group of A, B and C given A and B is left as is.
            if (!hasNewFilter && !filter.isWeakHold()) {
                return;
            }
            // Otherwise the group is rebuilt: cleared, then filled with exactly the listed filters
            // in list order.
            filter.clearFilters();
            filter.addFilterToGroup(mAddToFilterGroup);
        }

    }

}
