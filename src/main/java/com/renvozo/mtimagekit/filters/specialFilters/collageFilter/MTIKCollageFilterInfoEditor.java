/*
 * Holds collage settings and, in apply, pushes them onto a collage filter. It rejects a null
 * filter or one whose type is not collage, then sets the locate status, canvas count, visible rect
 * and canvas ratio in that order.
 */
package com.renvozo.mtimagekit.filters.specialFilters.collageFilter;

import android.graphics.RectF;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;

public class MTIKCollageFilterInfoEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKCollageFilterInfoEditor";
    public MTIKCollageFilterInfoEditor(MTIKFilter filter) {
        this.mFilter = filter;
    }

    public RectF mVisibleRect;
    public float mCanvasRatio;
    public MTIKFilterLocateStatus mLocateStatus = null;
    /**
     * Defaults to one canvas; apply always sends this count, while mLocateStatus and mVisibleRect
     * are skipped when null.
     */
    public int mCanvasCount = 1;

    @Override
    public void apply(MTIKManager manager) {
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeCollage) {
            MTIKLog.e(TAG,"param error.");
            return;
        }

        MTIKCollageFilter collageFilter = (MTIKCollageFilter) mFilter;
        if (mLocateStatus != null)
            mFilter.setLocateStatus(mLocateStatus);
        collageFilter.setCanvasCount(mCanvasCount);
        if (mVisibleRect != null)
            collageFilter.setVisibleRect(mVisibleRect);
        // The ratio is always sent, as 0 if never assigned, and animation is turned off for this
        // change.
        collageFilter.setCanvasRatio(mCanvasRatio, false);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
