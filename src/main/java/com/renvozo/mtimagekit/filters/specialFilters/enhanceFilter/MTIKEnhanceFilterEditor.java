/*
 * Pushes the editor's stored enhance settings onto an enhance filter. apply binds a manager when
 * the filter has none, initializes material paths, and sets global params. It then makes the
 * filter's part-param list match enhancePartParams in length and order, and sets or clears an
 * alpha smear mask. Every param call passes MTIKOutTouchTypeUp and false.
 */
package com.renvozo.mtimagekit.filters.specialFilters.enhanceFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKEnhanceParams;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

import java.util.LinkedList;

/*
 * 增强滤镜的Editor
 * */
public class MTIKEnhanceFilterEditor extends MTIKFilterInfoEditor {

    /**
     * 全局参数
     * */
    public MTIKEnhanceParams enhanceParams;
    /**
     * 局部参数
     * */
    public LinkedList<MTIKEnhanceParams> enhancePartParams;

    private String TAG = "MTIKEnhanceFilterEditor";

    public String   mAlphaSmearMask = null;

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void apply(MTIKManager manager) {
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeEnhance) {
            MTIKLog.e(TAG, "param error.");

            return;
        }
        MTIKEnhanceFilter enhance_filter = (MTIKEnhanceFilter)mFilter;
        // A manager is only required when the filter is not yet bound; an already-bound filter
        // keeps its own manager and ignores the argument.
        if (enhance_filter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }

            enhance_filter.setManager(manager);
             enhance_filter.setManagerInner(manager.getManagerInner());
        }

        enhance_filter.materialPathInit();
        enhance_filter.setParams(enhanceParams, MTIKOutTouchType.MTIKOutTouchTypeUp, false);
        // enhancePartParams must be set before apply, since a null list throws
        // NullPointerException here.
        int count = enhancePartParams.size();
        // 删除多余的局部参数，从末尾开始
        while (count < enhance_filter.getPartParamsSize()) {
            enhance_filter.deletePartParams(enhance_filter.getPartParamsSize() - 1, MTIKOutTouchType.MTIKOutTouchTypeUp, false);
        }
        for (int i = 0; i < count; i++) {
            // Overwrites by index, so entry i of the editor list lands in slot i of the filter.
            enhance_filter.setPartParams(enhancePartParams.get(i), i, MTIKOutTouchType.MTIKOutTouchTypeUp, false);
        }
        // An empty string counts as no mask and clears it, just like null.
        if(this.mAlphaSmearMask != null && !this.mAlphaSmearMask.isEmpty()) {
            enhance_filter.setAlphaSmearMask(this.mAlphaSmearMask);
        } else {
            enhance_filter.clearAlphaSmearMask();
        }
    }
}
