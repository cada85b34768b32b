/*
 * Carries a mask image path and applies it to an MTIKMaskFilter. apply validates the filter type
 * and attaches the filter to the manager when it has none. It then loads the material when the
 * path is non-empty, and calls applyBase last.
 */
package com.renvozo.mtimagekit.filters.specialFilters.maskFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;

public class MTIKMaskFilterInfoEditor extends MTIKFilterInfoEditor {

    private String TAG = "MTIKMaskFilterEditor";

    /**
     * 遮罩布置图片路径
     */
    public String maskImagePath = null;

    @Override
    public void apply(MTIKManager mtikManager) {

        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeMask) {
            MTIKLog.e(TAG, "param error: invalid filter or filter type");
            return;
        }

        MTIKMaskFilter maskFilter = (MTIKMaskFilter) mFilter;

        /**
         * 判断滤镜是否被添加
         */
        boolean isAdd = maskFilter.getMTIKManager() != null;
        // An already attached filter keeps its existing manager, and the argument is not checked
        // in that case.
        if(!isAdd){
            if (mtikManager == null) {
                MTIKLog.e(TAG, "param error: no manager provided");
                return;
            }
            maskFilter.setManager(mtikManager);
            maskFilter.setManagerInner(mtikManager.getManagerInner());
        }

        // Both null and empty paths are skipped here, so apply never hands an empty string to
        // loadMaskMaterial.
        if(maskImagePath != null && !maskImagePath.isEmpty()){
            maskFilter.loadMaskMaterial(maskImagePath);
        }
        // applyBase runs only after every validation has passed and after the material load has
        // been handed off.
        applyBase();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The path is cleared after super.dispose, so reusing this editor without setting
        // maskImagePath again loads no material.
        maskImagePath = null;
    }
}
