/*
 * Bundles the options for fetching a filter's composited result. The constructor turns every
 * boolean off except mApplyAlpha, sets mLimitLength to -1 and leaves bgColor null.
 */
package com.renvozo.mtimagekit.param;

/**
 * Class : MTIKFilterGetResultOption.java
 * Description : 获取组件叠加结果的选项
 */

public class MTIKFilterGetResultOption {
    public boolean mGetResultOnCanvas;
    public boolean mGetMaskEffect;
    public boolean mTransparentOnNoEffect;
    public boolean mUseOriginalSize;
    public int mLimitLength;
    public boolean mClickWH;
    public boolean mApplyAlpha;
    public boolean mDisableCanvasContent;   // 是否屏蔽主图渲染
    public boolean mStripEmptyArea;
    public MTIKColor bgColor;

    public MTIKFilterGetResultOption() {
        mGetResultOnCanvas = false;
        mGetMaskEffect = false;
        mTransparentOnNoEffect = false;
        mUseOriginalSize = false;
        mLimitLength = -1;
        mClickWH = false;
        mApplyAlpha = true;
        mStripEmptyArea = false;
        // Starts null, so readers must handle the case where no background color was set.
        bgColor = null;
        mDisableCanvasContent = false;
    }
}
