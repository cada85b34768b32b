/*
 * Filter subclass for background beautify whose setters all have empty bodies and whose getters
 * return fixed values: false for getBeRotate and null for the info, ratio and locate-status
 * getters. Callers of those getters must handle null.
 */
package com.renvozo.mtimagekit.filters.specialFilters.bgBeautifyFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKBackGroundRatio;
import com.renvozo.mtimagekit.param.MTIKBgBeautifyInfo;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

public class MTIKBgBeautifyFilter extends MTIKFilter {

    public MTIKBgBeautifyFilter() {
        super();
    }

    public MTIKBgBeautifyFilter(long nativeInstance) {
        super(nativeInstance);
    }

    /**
     * 设置显示宽高
     *
     * @param width  宽
     * @param height 高
     */
    public void setDisplayWH(final int width, final int height) {
    }

    /**
     * 设置白边宽度
     *
     * @param blankLength 白边长度
     */
    public void setBlankLength(final float blankLength) {
    }

    /**
     * 设置背景比例类型
     *
     * @param ratio
     */
    public void setBgRatioType(MTIKBackGroundRatio ratio, boolean isRender) {
    }

    /**
     * Always false, independent of any state.
     */
    public boolean getBeRotate() {
        return false;
    }

    /**
     * 设置背景美化的数据信息
     *
     * @param bgBeautifyInfo 背景美化的数据信息
     */
    @Deprecated
    public void setBgInfo(MTIKBgBeautifyInfo bgBeautifyInfo, boolean isRenderSync, MTIKOutTouchType touchType) {
    }

    /**
     * The completion callback is never invoked here, so callers waiting on it are not notified.
     */
    public void setBgInfo(MTIKBgBeautifyInfo bgBeautifyInfo, boolean isRenderSync, MTIKOutTouchType touchType, MTIKComplete.completeWithVoid completeWithVoid) {
    }

    /**
     * Package-private and always null.
     */
    MTIKBgBeautifyInfo getBgInfo() {
        return null;
    }

    MTIKBackGroundRatio getBgRatioType() {
        return null;
    }

    /**
     * Always null, even after setFormulaLocateStatus.
     */
    public MTIKFilterLocateStatus getFormulaLocateStatus() {
        return null;
    }

    public void setFormulaLocateStatus(final MTIKFilterLocateStatus status) {
    }
}
