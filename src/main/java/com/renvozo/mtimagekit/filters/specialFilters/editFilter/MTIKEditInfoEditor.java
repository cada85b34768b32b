/*
 * Holds an MTIKEditParams and, in apply, pushes it to an edit filter, first attaching the given
 * manager if the filter has none. It logs "param error." and does nothing when the filter is
 * missing, is not an edit filter, or lacks a manager while the one passed in is null.
 */
package com.renvozo.mtimagekit.filters.specialFilters.editFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKEditParams;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

/**
 * MTIKEditInfoEditor （编辑类型）数据提供对象类。
 */
public class MTIKEditInfoEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKEditFilterEditor";

    /**
     * This field is public and is not checked, so a null value is passed straight to setParams.
     */
    public MTIKEditParams mParams;                  //编辑过滤器的各种参数

    //应用。
    @Override
    public void apply(MTIKManager manager) {
        if (mFilter != null && mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeEdit) {
            MTIKEditFilter editFilter = (MTIKEditFilter) mFilter;
            if (editFilter.getMTIKManager() == null) {
                if (manager != null) {
                    editFilter.setManager(manager);
                    editFilter.setManagerInner(manager.getManagerInner());
                } else {
                    MTIKLog.e(TAG, "param error.");
                    return;
                }
            }

            // Always uses the Up touch type and requests a render, so applying these params
            // renders them at once.
            editFilter.setParams(mParams, MTIKOutTouchType.MTIKOutTouchTypeUp, true);

        } else {
            MTIKLog.e(TAG, "param error.");
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
