/*
 * Editor that collects sticker settings in an MTIKStickerAllData and pushes them onto a sticker
 * filter in one apply call. The constructor seeds the mask paths from the filter, and callers then
 * fill data. apply checks the filter and attaches a manager if one is missing. It then sets plain
 * properties, loads one material source by priority, and finally sets masks, locate states, blend
 * mode, effect chain and scale. dispose clears data and drops it, so apply must not follow
 * dispose.
 */
package com.renvozo.mtimagekit.filters.specialFilters.stickerFilter;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKStickerSpecialStyle;
import com.renvozo.mtimagekit.param.MTIKStickerSpecialType;

public class MTIKStickerInfoEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKStickerInfoEditor";
    public MTIKStickerAllData data = new MTIKStickerAllData();

    public MTIKStickerInfoEditor(MTIKFilter sticker_filter) {
        mFilter = sticker_filter;
        MTIKStickerFilter filter = (MTIKStickerFilter) mFilter;
        if (filter == null) {
            return;
        }

        if (filter.getFilterType() != MTIKFilterType.MTIKFilterTypeSticker) {
            return;
        }

        // Seeding these keeps the current masks on apply; with empty paths, apply would pass an
        // empty string instead of the filter's current path.
        data.shapeMaskImagePath = filter.getShapeMaskPath();
        data.mFullscreenMaskImagePath = filter.getFullscreenMaskPath();
    }

    public void apply(MTIKManager manager) {
        MTIKStickerFilter sticker_filter = (MTIKStickerFilter) mFilter;
        if (sticker_filter == null) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        if (sticker_filter.getFilterType() != MTIKFilterType.MTIKFilterTypeSticker) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        // attach the manager if the filter has none yet
        if (sticker_filter.getMTIKManager() == null) {
            if ((manager == null)) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            // The filter takes the manager and its inner manager together. If the filter has no
            // manager and the argument is null, apply returns before changing anything.
            sticker_filter.setManager(manager);

            // set inner manager
            sticker_filter.setManagerInner(manager.getManagerInner());
        }

        {// set other property
            // mDoChangeShow and mIsShow come from the base editor, and visibility changes only
            // when the flag is set.
            if (mDoChangeShow) {
                mFilter.setShow(mIsShow, false);
            }
            sticker_filter.setLoadType(data.mLoadType);
            sticker_filter.setStretchType(data.mStretchType);
            sticker_filter.setFullRect(data.fullRect);

            sticker_filter.setEnableShapeMaskMinBox(data.mEnableShapeMaskMinBox);
            sticker_filter.setShapeMaskBlur(data.mShapeMaskBlurAlpha, false, MTIKOutTouchType.MTIKOutTouchTypeUp);

            sticker_filter.setCutoutForeExtract(data.cutoutForeExtract);

            sticker_filter.setIsCoverByMagicPen(data.mIsCoverByMagicPen);
        }

        // Only the first available source loads: in-memory image, then image path, then color card
        // config with extract color, then fixInfo, then a special type and style that are both not
        // the Num value. For example, with both fullImage and fullImagePath set, only fullImage
        // loads.
        if (data.fullImage != null) {
            NativeBitmap fullTex = NativeBitmap.createBitmap(data.fullImage);
            NativeBitmap showTex = null;
            if (data.showImage != null) {
                showTex = NativeBitmap.createBitmap(data.showImage);
            }
            // Clearing the bitmaps means a repeated apply skips this branch and falls through to
            // the next source, such as fullImagePath.
            data.fullImage = null;
            data.showImage = null;
            sticker_filter.setMaskChannel(data.maskChannel);
            sticker_filter.loadMaterialImage(fullTex, showTex, true, false, false);
        } else if (data.fullImagePath != null && !data.fullImagePath.isEmpty()) {
            sticker_filter.loadMaterialForecastEffectPath(data.fullImagePath, data.forecastEffectPath, data.showImagePath, data.maskChannel, false, false);
        } else if (data.mColorCardConfigPath != null && !data.mColorCardConfigPath.isEmpty()
                && data.mSrcExtractColor != null) {
            sticker_filter.setSticker(data.mColorCardConfigPath, data.mSrcExtractColor, data.showImagePath, data.maskChannel);
        } else if (data.fixInfo != null) {
            sticker_filter.loadNewFixInfoSticker(data.fixInfo, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
        } else if (data.specialType != MTIKStickerSpecialType.MTIKStickerSpecialTypeNum
                && data.specialStyle != MTIKStickerSpecialStyle.MTIKStickerSpecialStyleNum) {
            sticker_filter.loadSpecialMaterial(data.specialType, data.specialStyle, false);
        }

        // A decoded shape mask image takes priority over a path. With neither, the empty-string
        // call is used.
        if (data.shapeMaskImage != null) {
            sticker_filter.setShapeMask(NativeBitmap.createBitmap(data.shapeMaskImage), true, true, false);
        } else if (data.shapeMaskImagePath != null && !data.shapeMaskImagePath.isEmpty()) {
            sticker_filter.setShapeMask(data.shapeMaskImagePath, false, false);
        } else {
            sticker_filter.setShapeMask("", false);
        }

        if (data.mFullscreenMaskImagePath != null && !data.mFullscreenMaskImagePath.isEmpty()) {
            sticker_filter.setFullscreenMask(data.mFullscreenMaskImagePath);
        } else {
            sticker_filter.setFullscreenMask("");
        }
        // A null locate status leaves the filter's current one untouched.
        if (data.filterLocateStatus != null) {
            sticker_filter.setLocateStatus(data.filterLocateStatus);
        }
        if (data.textureLocateStatus != null) {
            sticker_filter.setTextureLocateStatus(data.textureLocateStatus);
        }

        sticker_filter.setStickerBlendMode(data.blendMode);

        if (data.mEffectChainOrder != null) {
            sticker_filter.setEffectChainOrder(data.mEffectChainOrder);
        }

        if (data.mAddToEffectGroup != null) {
            sticker_filter.setEffectChain(data.mAddToEffectGroup, false);
        }

        // The threshold sits just above 1.0, so 1.0 or anything within about 1e-6 of it is
        // skipped, while 1.5 is applied.
        if (data.expandCanvasFactor > 1.0000009999999975) {
            sticker_filter.setExpandCanvasFactor(data.expandCanvasFactor);
        }

        // Unlike the guarded fields above, the repeat scale is set on every apply with no check.
        sticker_filter.setFilterRepeatTexScale(data.filterRepeatTexScale);

        return;
    }

    public void dispose() {
        super.dispose();
        data.clear();
        data = null;
    }
}
