/*
 * Holds a snapshot of watermark settings as public fields and replays them onto a watermark filter
 * in apply. apply binds the filter to the given manager if it has none, then sets the template,
 * fullscreen mode, layout values, locate box and text styling in that order. The watermark setters
 * are called with render false or a Down touch, so none of them triggers a render.
 */
package com.renvozo.mtimagekit.filters.specialFilters.watermarkFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextFilter;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct;

public class MTIKWatermarkInfoEditor extends MTIKFilterInfoEditor {
    /**
     * Log tag for the error messages in apply.
     */
    private String TAG = "MTIKWatermarkInfoEditor";

    /**
     * When set, this template path takes priority in apply, and mMaterialPath and mTexts are
     * ignored.
     */
    public String mCustomizePath = null;
    public String mMaterialPath = null;
    public String[] mTexts = null;
    /**
     * apply changes this object's center when mFullscreen is true, and dispose clears it.
     */
    public MTIKFilterLocateStatus mFilterLocateStatus = null;
    public boolean mFullscreen = false;
    /**
     * The layout values from here to mMoveOffsetY are applied only when mFullscreen is true.
     */
    public float mWidthRatio = 0;
    public float mSpacing = 0;
    public float mRotate = 0;
    public float mStaggered = 0;
    public float mMoveOffsetX = 0;
    public float mMoveOffsetY = 0;

    /**
     * Font and color applied to the watermark's single text child, if it has one.
     */
    public MTIKTextInteractionStruct textInteractionStruct = null;
    public boolean mColorApplyToAll = false;

    @Override
    public void apply(MTIKManager inputCurrentManager) {
        // mFilter is cast first, and the type check below rejects nulls and non-watermark filters.
        MTIKWatermarkFilter filter = (MTIKWatermarkFilter) mFilter;
        if (filter == null || filter.getFilterType() != MTIKFilterType.MTIKFilterTypeWatermark) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        // A filter with no manager is bound to inputCurrentManager, both the outer manager and its
        // inner one. If both are null, apply logs and stops before changing anything.
        if (filter.getMTIKManager() == null) {
            if (inputCurrentManager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }

            filter.setManager(inputCurrentManager);
            filter.setManagerInner(inputCurrentManager.getManagerInner());
        }

        // Only one template source is applied: customize path first, else material path. Texts are
        // replaced only with a material path and a non-empty array, so a customize path keeps the
        // template's own texts.
        if (mCustomizePath != null) {
            filter.setCustomizePath(mCustomizePath, false, null);
        } else if (mMaterialPath != null) {
            filter.setMaterialPath(mMaterialPath, false, null);

            if (mTexts != null && mTexts.length > 0) {
                filter.setTexts(mTexts, false, null);
            }
        }

        // Applied every time, so a false field switches fullscreen off on a filter that had it on.
        filter.setFullscreen(mFullscreen, false, null);

        if (mFullscreen) {
            //全屏模式下定位框居中
            if (mFilterLocateStatus != null) {
                // Overwrites the stored center with (0.5, 0.5) before setLocateStatus below sends
                // it. The snapshot stays centered even if mFullscreen is later cleared.
                mFilterLocateStatus.mCenterX = 0.5f;
                mFilterLocateStatus.mCenterY = 0.5f;
            }

            // Down makes checkProcessRender skip rendering, so the four values are stored without
            // a render per call.
            filter.setWidthRatio(mWidthRatio, MTIKOutTouchType.MTIKOutTouchTypeDown);
            filter.setSpacing(mSpacing, MTIKOutTouchType.MTIKOutTouchTypeDown);
            filter.setRotate(mRotate, MTIKOutTouchType.MTIKOutTouchTypeDown);
            filter.setStaggered(mStaggered, MTIKOutTouchType.MTIKOutTouchTypeDown);
            filter.setMoveOffsetX(mMoveOffsetX);
            filter.setMoveOffsetY(mMoveOffsetY);
        }

        // Sent after the layout values. setLocateStatus still drops it if mBaseTexOrView is false.
        if (mFilterLocateStatus != null) {
            filter.setLocateStatus(mFilterLocateStatus);
        }

        MTIKTextFilter textFilter = filter.getTextFilter();
        if (this.textInteractionStruct != null && textFilter != null) {
            // An empty array stands in when the struct has no fallback fonts, so setTextFont never
            // gets null for that argument.
            String[] fallbackFontPathList = new String[0];

            if (this.textInteractionStruct.mTextFallbackFontPaths != null && this.textInteractionStruct.mTextFallbackFontPaths.length > 0) {
                fallbackFontPathList = this.textInteractionStruct.mTextFallbackFontPaths;
            }

            textFilter.setTextFont(MTIKTextFilter.TEXT_INDEX_TYPE.ALL, this.textInteractionStruct.mTextIndex, this.textInteractionStruct.mTextFont, fallbackFontPathList, false);
            textFilter.setTextORGBA(MTIKTextFilter.TEXT_INDEX_TYPE.ALL, this.textInteractionStruct.mTextIndex, this.textInteractionStruct.mTextORgba, MTIKOutTouchType.MTIKOutTouchTypeUp, false);

            // The flag is always passed on. The texture color is also set only when the flag is
            // true, and then it uses the same RGBA as the text.
            textFilter.setWatermarkColorApplyToAll(mColorApplyToAll);
            if (mColorApplyToAll) {
                textFilter.setWatermarkTextureColor(this.textInteractionStruct.mTextORgba, MTIKOutTouchType.MTIKOutTouchTypeUp, false);
            }
        }
    }

    @Override
    public void dispose() {
        // The base class cleans up first, then the locate box reference is cleared. The other
        // fields keep their values.
        super.dispose();

        mFilterLocateStatus = null;
    }
}
