/*
 * Holds SVG data, a material path and two locate states, and pushes them onto an SVG filter when
 * apply is called. apply checks the filter type and attaches the manager if the filter has none.
 * It then sets the data without drawing, loads the material only in some cases, and finally sets
 * both locate states.
 */
package com.renvozo.mtimagekit.filters.specialFilters.svgFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKSVGDataInfo;
import com.renvozo.mtimagekit.param.MTIKTextureLocateStatus;

public class MTIKSVGFilterEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKSVGFilterEditor";

    public MTIKSVGDataInfo          svgParams;
    public String                   Path;
    public MTIKFilterLocateStatus   locate;
    public MTIKTextureLocateStatus texlocate;

    public MTIKSVGFilterEditor (MTIKFilter mTIKFilter) {
        super();
        mFilter                     = mTIKFilter;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void apply(MTIKManager mtikManager) {

        // The type check runs before the cast, so only a filter reporting the SVG type is ever
        // cast to MTIKSVGFilter.
        if (mFilter == null ||
                mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeSVG) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        MTIKSVGFilter tmpFilter = (MTIKSVGFilter)mFilter;
        if (tmpFilter.getMTIKManager() == null) {
            if (mtikManager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            tmpFilter.setManager(mtikManager);
            tmpFilter.setManagerInner(mtikManager.getManagerInner());
        }
        // The data is handed off before the material load, with reDraw false and the Up touch
        // type.
        tmpFilter.setSVGDataInfo(svgParams, MTIKOutTouchType.MTIKOutTouchTypeUp, false);
        // Material loads only for a non-empty path and a vectorType above 1; vectorType 1 skips
        // loading even when a path is set. svgParams must be non-null whenever Path is non-empty,
        // since vectorType is read from it.
        if (Path != null && Path.length() > 0 && svgParams.vectorType > 1) {
            tmpFilter.loadSvgMaterial(Path);
        }
        // Both locate states are set as held, null included, after the data and material calls
        // have been handed off.
        tmpFilter.setLocateStatus(locate);
        tmpFilter.setTextureLocateStatus(texlocate);
    }

}
