/*
 * Pushes stored canvas-edit parameters into a MTIKCanvasEditFilter held in mFilter. apply checks
 * that the filter exists and has the canvas-edit type, and attaches the given manager only when
 * the filter has none. It then sets mParams as the start params with an Up touch type and canSet
 * true.
 */
package com.renvozo.mtimagekit.filters.specialFilters.canvasEditFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKCanvasEditParams;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

public class MTIKCanvasEditInfoEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKCanvasEditFilterEditor";
    /**
     * Passed straight to the filter without a null check or copy.
     */
    public MTIKCanvasEditParams mParams;

    @Override
    public void apply(MTIKManager manager) {
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeCanvasEdit) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        MTIKCanvasEditFilter canvasEditFilter = (MTIKCanvasEditFilter) mFilter;
        // A filter that already has a manager keeps it, and the manager argument is ignored; it
        // must be non-null only when the filter has none.
        if (canvasEditFilter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            canvasEditFilter.setManager(manager);
            canvasEditFilter.setManagerInner(manager.getManagerInner());
        }
        canvasEditFilter.setStartCanvasEditParams(mParams, MTIKOutTouchType.MTIKOutTouchTypeUp, true);
    }

    @Override
    public void dispose() {
        super.dispose();
    }


}
