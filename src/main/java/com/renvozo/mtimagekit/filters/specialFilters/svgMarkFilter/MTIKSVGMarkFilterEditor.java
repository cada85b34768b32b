/*
 * Holds saved parameters for an SVG mark filter and replays them onto it. apply first checks that
 * the wrapped filter has the SVGMark type and attaches the given manager if the filter has none.
 * It then sets the source size and applies either SVG brush data, with an optional material path,
 * or markup data. Finally it restores both locate statuses, while dispose only defers to the
 * superclass.
 */
package com.renvozo.mtimagekit.filters.specialFilters.svgMarkFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKMarkupDrawData;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKSVGMarkData;
import com.renvozo.mtimagekit.param.MTIKTextureLocateStatus;

public class MTIKSVGMarkFilterEditor extends MTIKFilterInfoEditor {

    /**
     * When non-null with a nonzero mSvgMarkBrushType, this takes priority over markup.
     */
    public MTIKSVGMarkData svgMarkParams;
    public MTIKTextureLocateStatus texlocate;
    public MTIKFilterLocateStatus locate;
    public MTIKMarkupDrawData markup;
    public int srcW;
    public int srcH;
    /**
     * Material directory for loadMaterialPath, used only on the SVG brush branch and only when
     * non-empty.
     */
    public String Path;
    private String TAG = "MTIKSVGMarkFilterEditor";

    public MTIKSVGMarkFilterEditor(MTIKFilter filter) {
        super();
        mFilter = filter;
    }


    @Override
    public void apply(MTIKManager manager) {
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeSVGMark) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        MTIKSVGMarkFilter svgMarkFilter = ((MTIKSVGMarkFilter) mFilter);

        // A filter without a manager receives both the manager and its inner object; if no manager
        // is supplied either, apply stops before changing the filter.
        if (svgMarkFilter.getMTIKManager() == null) {
            if (manager != null) {
                svgMarkFilter.setManager(manager);
                svgMarkFilter.setManagerInner(manager.getManagerInner());
            } else {
                MTIKLog.e(TAG, "param error.");
                return;
            }
        }

        svgMarkFilter.setSrcFboWH(srcW, srcH);
        // Example: brush type 0 with markup.markupType 2 takes the markup branch, while with
        // svgMarkParams and markup both null only the size and locate statuses are applied.
        if (svgMarkParams != null && svgMarkParams.mSvgMarkBrushType != 0) {
            if (Path != null && Path.length() > 0) {
                svgMarkFilter.loadMaterialPath(Path, srcW, srcH);
            }
            // Both branches replay with a false mark flag and a touch-up type.
            svgMarkFilter.setSVGMarkDataInfo(svgMarkParams, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
        } else {
            if (markup != null && markup.markupType >= 0) {
                svgMarkFilter.setMarkupDrawDataInfo(markup, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
            }
        }

        svgMarkFilter.setLocateStatus(locate);
        svgMarkFilter.setTextureLocateStatus(texlocate);

    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
