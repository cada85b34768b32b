/*
 * Stores a mask path and fix info and applies them to a color-effect filter. apply first checks
 * the filter's type. If the filter has no manager, it attaches the given one, then sends the mask
 * path and loads the fix info without requesting a render.
 */
package com.renvozo.mtimagekit.filters.specialFilters.colorEffectFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKStickerFixInfo;

public class MTIKColorEffectFilterEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKColorEffectFilterEditor";

    public String mMaskPath = null;
    public MTIKStickerFixInfo mColorFixInfo = null;

    public MTIKColorEffectFilterEditor(MTIKFilter filter) {
        mFilter = filter;
    }

    @Override
    public void apply(MTIKManager manager) {
        // Both failures are logged and skipped; the type check guards the cast on the next line.
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeColorEffectEffect) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        MTIKColorEffectFilter filter = (MTIKColorEffectFilter) mFilter;
        // A manager is only needed when the filter has none. Both the manager and its inner object
        // are set before the setters below queue work on the filter's manager context.
        if (filter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            filter.setManager(manager);
            filter.setManagerInner(manager.getManagerInner());
        }
        // Sent even when mMaskPath is null.
        filter.setMaskPath(mMaskPath);
        if (mColorFixInfo != null) {
            // Passes isNeedUpdate false, so this queues no render; the caller decides when to
            // render.
            filter.loadNewFixInfoSticker(mColorFixInfo, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
