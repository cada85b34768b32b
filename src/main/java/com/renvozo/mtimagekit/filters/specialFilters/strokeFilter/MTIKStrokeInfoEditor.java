/*
 * Records stroke settings and pushes them onto a stroke filter when apply is called. apply checks
 * that the filter is a stroke filter and gives it the passed manager if it has none. It then
 * forwards each field that was set to MTIKStrokeFilter, always with reDraw false. Either a plist
 * path or a type is forwarded, never both.
 */
package com.renvozo.mtimagekit.filters.specialFilters.strokeFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKStrokeType;

public class MTIKStrokeInfoEditor extends MTIKFilterInfoEditor{
    private String TAG = "MTIKStrokeInfoEditor";

    public MTIKStrokeType       mType;
    public float                mWidth;
    public float                mOffsetAngle;
    public MTIKColor            mColor;
    public String               mPlistPath;

    /**
     * Width, angle and every color channel start at -1, and apply skips any of them that is
     * negative. The type starts at MTIKStrokeTypeNum, and setType is skipped while it holds that value.
     */
    public MTIKStrokeInfoEditor(MTIKFilter mTIKFilter) {
        super();
        mType           = MTIKStrokeType.MTIKStrokeTypeNum;
        mWidth          = -1;
        mOffsetAngle    = -1;
        mColor          = new MTIKColor(-1,-1,-1,-1);
        mPlistPath      = null;

        mFilter = mTIKFilter;
    }

    @Override
    public void apply(MTIKManager mtikManager) {

        MTIKStrokeFilter tmpFilter = (MTIKStrokeFilter)mFilter;
        if (tmpFilter == null ||
                tmpFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeStroke) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        // A filter with no manager takes this one and its inner manager. If neither exists, apply
        // stops before any setter runs, because the setters pass getManagerContext() to runAsync.
        if (tmpFilter.getMTIKManager() == null) {
            if (mtikManager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            tmpFilter.setManager(mtikManager);
            tmpFilter.setManagerInner(mtikManager.getManagerInner());
        }

        // A plist path takes precedence: when it is set, mType is ignored even if it was assigned.
        if (mPlistPath != null) {
            tmpFilter.loadConfigPath(mPlistPath, false);
        } else if (mType != MTIKStrokeType.MTIKStrokeTypeNum) {
            tmpFilter.setType(mType, false);
        }

        // Width, color and angle are all passed with the Move touch type; zero counts as set,
        // because only negative values are skipped.
        if (mWidth >= 0) {
            tmpFilter.setWidth(mWidth, false, MTIKOutTouchType.MTIKOutTouchTypeMove);
        }

        // All four channels must be non-negative; for example (1, 0, 0, -1) skips the whole color,
        // not just alpha.
        if (mColor.getRed() >= 0 && mColor.getGreen() >= 0 && mColor.getBlue() >= 0 && mColor.getAlpha() >= 0) {
            tmpFilter.setColor(mColor, false, MTIKOutTouchType.MTIKOutTouchTypeMove);
        }

        if (mOffsetAngle >= 0 ) {
            tmpFilter.setOffsetAngle(mOffsetAngle, false, MTIKOutTouchType.MTIKOutTouchTypeMove);
        }
    }
}
