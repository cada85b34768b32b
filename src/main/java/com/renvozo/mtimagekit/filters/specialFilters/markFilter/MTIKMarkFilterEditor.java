/*
 * Holds optional settings for a smear filter and copies them onto an MTIKMarkFilter in apply.
 * apply first checks that mFilter is a mark-type filter. It then attaches the filter to the given
 * manager if the filter has none yet. Finally it pushes each setting, skipping any that were left
 * null.
 */
package com.renvozo.mtimagekit.filters.specialFilters.markFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKMarkParams;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTextureLocateStatus;

public class MTIKMarkFilterEditor extends MTIKFilterInfoEditor {

    private String TAG = "MTIKMarkFilterEditor";

    /**
     * 橡皮擦要素参数
     */
    public MTIKMarkParams markParams;

    /**
     * 放大镜图片路径
     */
    public String magnPath = null;

    /**
     * 是否绘制笔刷
     */
    public boolean enbaleStroke = true;

    /**
     * 要素定位方式
     */
    public MTIKFilterLocateStatus locateStatus = null;

    /**
     * 橡皮擦纹理定位方式
     */
    public MTIKTextureLocateStatus textureLocateStatus = null;

    @Override
    public void apply(MTIKManager manager) {
        // Logs and returns without changing anything when there is no filter or it is not a mark
        // filter, so the cast below cannot fail.
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeMark) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        MTIKMarkFilter markFilter = (MTIKMarkFilter) mFilter;

        /**
         * 判断滤镜是否被添加
         */
        boolean isAdd = markFilter.getMTIKManager() != null;
        // When the filter already has a manager, the argument is ignored and may be null; only an
        // unattached filter needs it.
        if (!isAdd) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            markFilter.setManager(manager);
            markFilter.setManagerInner(manager.getManagerInner());
        }

        // markParams is only passed when non-null, because setMarkParam reads each of its fields inside a
        // queued task.
        if (null != markParams) {
            markFilter.setMarkParam(markParams, MTIKOutTouchType.MTIKOutTouchTypeUp, false);
        }

        if (null != magnPath) {
            markFilter.setMagnifierMaskPath(magnPath, false);
        }

        // enbaleStroke is a primitive with a default of true, so it is always applied and turns
        // the stroke on even when the caller never set it.
        markFilter.setEnableStroke(enbaleStroke);

        if (null != locateStatus) {
            markFilter.setLocateStatus(locateStatus);
        }

        if (null != textureLocateStatus) {
            markFilter.setTextureLocateStatus(textureLocateStatus);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
