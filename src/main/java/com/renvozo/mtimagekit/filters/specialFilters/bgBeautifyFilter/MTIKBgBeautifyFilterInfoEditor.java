/*
 * Applies optional background-beautify settings to a background beautify filter. It validates the
 * filter and attaches a manager if the filter has none. It then applies blank length, display
 * size, beautify info and locate status in that order. Each setting is skipped while it holds its
 * unset marker: -1 for mBlankLength and null for the rest.
 */
package com.renvozo.mtimagekit.filters.specialFilters.bgBeautifyFilter;

import android.util.Size;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKBgBeautifyInfo;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

public class MTIKBgBeautifyFilterInfoEditor extends MTIKFilterInfoEditor {

    private final String TAG = "MTIKBgBeautifyInfoEditor";
    public MTIKBgBeautifyInfo mBgBeautifyInfo = null;
    public MTIKFilterLocateStatus mBgLocateStatus = null;
    /**
     * -1 marks unset; 0 is a valid value and is applied.
     */
    public int mBlankLength = -1;
    public Size mViewSize = null;

    @Override
    public void apply(MTIKManager mtikManager) {
        // Casting null succeeds, so a missing filter still reaches the null check on the next
        // line.
        MTIKBgBeautifyFilter filter = (MTIKBgBeautifyFilter) mFilter;
        if (filter == null || filter.getFilterType() != MTIKFilterType.MTIKFilterTypeBgBeautify) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        // Only a filter without a manager takes mtikManager; otherwise the argument is ignored.
        if (filter.getMTIKManager() == null) {
            if (mtikManager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }

            filter.setManager(mtikManager);
            filter.setManagerInner(mtikManager.getManagerInner());
        }

        //设置边框宽度
        if (mBlankLength >= 0) {
            // The int widens to the float parameter, e.g. 12 becomes 12.0f.
            filter.setBlankLength(mBlankLength);
        }
        //设置显示区域宽高
        if (mViewSize != null) {
            // The Size is split into width and height, e.g. 1080x1920 passes 1080 and 1920.
            filter.setDisplayWH(mViewSize.getWidth(), mViewSize.getHeight());
        }
        // 设置背景美化的数据信息
        if (mBgBeautifyInfo != null) {
            // Applied without synchronous rendering, with the Up touch type and no callback.
            filter.setBgInfo(mBgBeautifyInfo, false, MTIKOutTouchType.MTIKOutTouchTypeUp, null);
        }
        if(mBgLocateStatus != null){
            filter.setFormulaLocateStatus(mBgLocateStatus);
        }
    }

    @Override
    public void dispose() {
        // Only the superclass cleanup runs; the info, status, blank length and size fields keep
        // their values.
        super.dispose();
    }
}
