/*
 * Buffers text-layer settings in a data object and pushes them onto an attached text filter in
 * apply. The setters only write into data, so nothing reaches the filter until apply runs. apply
 * checks the filter type and the material path, and attaches a manager if the filter lacks one. It
 * then writes the material, knockout, masks, per-text attributes keyed by mTextIndex, animations,
 * locate status and watermark, in that order, each call passing false where the filter accepts a
 * flag. dispose clears the buffered data and the watermark, while the data object itself is kept.
 */
package com.renvozo.mtimagekit.filters.specialFilters.textFilter;

import android.text.TextUtils;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct;
import com.renvozo.mtimagekit.param.MTIKWaterMarkInfo;

import java.util.ArrayList;

public class MTIKTextInfoEditor extends MTIKFilterInfoEditor {
    private final static String TAG = "MTIKTextInfoEditor";
    /**
     * Final, so the same buffer lives as long as the editor; dispose empties it rather than
     * replacing it.
     */
    public final MTIKTextAllData data = new MTIKTextAllData();
    /**
     * Null means leave the filter's cycle as it is; only a non-null value reaches setCycle.
     */
    public Boolean animationCycle = null;
    /**
     * Sent to the filter on every apply, so the default false actively turns live cover off.
     */
    public boolean mIsLiveCoverEnabled = false;
    /**
     * Applied with the move touch type, and only when non-null; dispose resets it to null.
     */
    public MTIKWaterMarkInfo watermarkData;

    /**
     * The filter must be an MTIKTextFilter, because apply casts it to that type before any check
     * runs.
     */
    public MTIKTextInfoEditor(MTIKFilter mFilter) {
        super();
        this.mFilter = mFilter;
    }

    public String getMaterialPath() {
        return data.materialPath;
    }

    public void setMaterialPath(String materialPath) {
        data.materialPath = materialPath;
    }

    /**
     * Returns the live list, so edits to it change what apply will write.
     */
    public ArrayList<MTIKTextInteractionStruct> getTextInteractionStructs() {
        return data.subTexts;
    }

    public void setTextInteractionStructs(ArrayList<MTIKTextInteractionStruct> textInteractionStructs) {
        // Without this identity check, clear would empty the caller's list before addAll, losing
        // every entry when the argument is this same list.
        if (textInteractionStructs == data.subTexts) {
            return;
        }
        data.subTexts.clear();
        // A null argument just leaves the list empty.
        if (textInteractionStructs != null) {
            data.subTexts.addAll(textInteractionStructs);
        }
    }

    public MTIKFilterLocateStatus getLocateStatus() {
        return data.locateStatus;
    }

    /**
     * A null status makes apply skip locating entirely.
     */
    public void setLocateStatus(MTIKFilterLocateStatus locateStatus) {
        data.locateStatus = locateStatus;
    }

    public void setBgMirror(boolean bgMirror) {
        data.bgMirror = bgMirror;
    }

    public boolean getBgMirror() {
        return data.bgMirror;
    }

    @Override
    public void apply(MTIKManager manager) {
        MTIKTextFilter mTextFilter = (MTIKTextFilter) mFilter;
        if (mTextFilter == null || mTextFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeText) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        //检查materialPath
        if (TextUtils.isEmpty(data.materialPath)) {
            // If the editor has no material path, the filter's own path must be non-empty; it is
            // only checked here and is not written again below.
            String path = mTextFilter.getMaterialPath();
            if (path == null || path.isEmpty()) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
        }
        MTIKTextFilter filter = (MTIKTextFilter) mFilter;
        // A manager is attached only when the filter has none; otherwise the argument is ignored
        // and may be null.
        if (filter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }

            filter.setManager(manager);
            filter.setManagerInner(manager.getManagerInner());
        }
        // The mirror flag is pushed only together with a material path.
        if (!TextUtils.isEmpty(data.materialPath)) {
            filter.setMaterialPath(data.materialPath, false);
            filter.setBgMirror(data.bgMirror, false);
        }
        // An empty knockout path clears any existing knockout, so apply always overwrites this
        // state.
        if (!TextUtils.isEmpty(data.knockoutBgPath)) {
            filter.setKnockoutBg(data.knockoutBgPath, false);
        } else {
            filter.clearKnockoutBg(false);
        }
        if (!TextUtils.isEmpty(data.fullscreenMaskPath)) {
            filter.setFullscreenMask(data.fullscreenMaskPath);
        } else {
            // An empty string is passed to reset the fullscreen mask when none is set.
            filter.setFullscreenMask("");
        }
        // The mask path is written only in mask-clear mode; otherwise the filter's mask is left
        // untouched.
        if (data.enableMaskClearMode) {
            filter.setMaskPath(data.maskPath, false);
        }
        //写入调整信息
        ArrayList<MTIKTextInteractionStruct> structs = data.subTexts;
        // 更新textData
        if (structs.size() > 0) {
            // Read once before the loop; an index outside 0 to count-1 is logged and skipped, e.g.
            // with 2 layer texts index 2 is rejected.
            int textCount = filter.getLayerTextsCount();
            for (int i = 0; i < structs.size(); i++) {
                MTIKTextInteractionStruct struct = structs.get(i);

                if (struct.mTextIndex >= 0 && struct.mTextIndex < textCount) {
                    // Clears any selection effect before the text's attributes are rewritten.
                    filter.nClearTextSelectEffect(filter.nativeHandle(), struct.mTextIndex);
                    // A special config takes precedence, and the path and warp configs are then
                    // ignored even if set.
                    if (struct.mTextSpecialConfig != null) {
                        filter.setTextSpecialConfig(struct.mTextIndex, struct.mTextSpecialConfig, false);
                    } else {
                        if (struct.mTextPathConfig != null) {
                            filter.setTextPathConfig(struct.mTextIndex, struct.mTextPathConfig, false);
                        }
                        if (struct.mTextWarpConfig != null) {
                            filter.setTextWarpConfig(struct.mTextIndex, struct.mTextWarpConfig, false);
                        }
                    }

                    filter.nSetTextString(filter.nativeHandle(), struct.mTextIndex, struct.mTextString);
                    filter.nSetTextFont(filter.nativeHandle(), struct.mTextIndex, struct.mTextFont, false);
                    // An empty array stands for "no fallback fonts", so a null or empty field
                    // still replaces the earlier fallback list.
                    String[] tempPaths = new String[0];
                    if (struct.mTextFallbackFontPaths != null && struct.mTextFallbackFontPaths.length > 0) {
                        tempPaths = struct.mTextFallbackFontPaths;
                    }
                    filter.nSetTextFallbackFontLibraries(filter.nativeHandle(), struct.mTextIndex, tempPaths, false);
                    // mTextORgba is dereferenced, so each struct must carry a non-null colour.
                    filter.nSetTextORGBA(
                            filter.nativeHandle(),
                            struct.mTextIndex,
                            struct.mTextORgba.o,
                            struct.mTextORgba.r,
                            struct.mTextORgba.g,
                            struct.mTextORgba.b,
                            struct.mTextORgba.a,
                            false);

                    filter.setTextStroke(struct.mTextIndex, struct.mStrokeConfig, false);
                    filter.nSetTextStrokeConfigArray(filter.nativeHandle(), struct.mTextIndex, struct.mStrokeConfigArray, false);
                    filter.setTextShadow(struct.mTextIndex, struct.mShadowConfig, false);
                    filter.setTextBackground(struct.mTextIndex, struct.mBgConfig, false);
                    filter.setTextGlow(struct.mTextIndex, struct.mGlowConfig, false);
                    filter.nSetTextBold(filter.nativeHandle(), struct.mTextIndex, struct.mBold, false);
                    filter.nSetTextItalic(filter.nativeHandle(), struct.mTextIndex, struct.mItalic, false);
                    filter.nSetTextUnderline(filter.nativeHandle(), struct.mTextIndex, struct.mUnderline, false);
                    filter.nSetTextStrikeThrough(filter.nativeHandle(), struct.mTextIndex, struct.mStrikeThrough, false);
                    // mJustify, mSequence and mTextBgImageLocateMode are dereferenced through
                    // getValue and must be non-null.
                    filter.nSetTextJustify(filter.nativeHandle(), struct.mTextIndex, struct.mJustify.getValue());
                    filter.nSetTextSequenceStyle(filter.nativeHandle(), struct.mTextIndex, struct.mSequence.getValue());
                    filter.nSetTextIconSequenceStyle(filter.nativeHandle(), struct.mTextIndex, struct.mIconSequence);
                    filter.nSetTextCharSVGBackgroundConfig(filter.nativeHandle(), struct.mTextIndex, struct.mCharSVGBackground);
                    filter.nSetTextHorizontal(filter.nativeHandle(), struct.mTextIndex, struct.mHorizontal);
                    filter.nSetTextLeftToRight(filter.nativeHandle(), struct.mTextIndex, struct.mLeftToRight);
                    filter.nSetTextWrap(filter.nativeHandle(), struct.mTextIndex, struct.mWrap);
                    filter.nSetTextShrink(filter.nativeHandle(), struct.mTextIndex, struct.mShrink);
                    filter.nSetTextSpacing(filter.nativeHandle(), struct.mTextIndex, struct.mSpacing);
                    filter.nSetTextLineSpacing(filter.nativeHandle(), struct.mTextIndex, struct.mLineSpacing);
                    filter.nSetTextHardLineSpacing(filter.nativeHandle(), struct.mTextIndex, struct.mHardLineSpacing);
                    filter.setTextGradient(struct.mTextIndex, struct.mGradientConfig);
                    filter.nSetTextSizeForce(filter.nativeHandle(), struct.mTextIndex, struct.mTextSize, false);
                    filter.nSetBgImageLocateMode(filter.nativeHandle(), struct.mTextIndex, struct.mTextBgImageLocateMode.getValue());
                    filter.setTextSelectUnionConfigs(struct.mTextIndex, struct.mTextSelectUnionConfig, false);
                    // Unlike the union configs above, which are always passed, the select-text
                    // background is written only when present.
                    if (struct.mTextSelectTextBGConfig != null) {
                        filter.setSelectTextBGConfigs(struct.mTextIndex, struct.mTextSelectTextBGConfig, false);
                    }
                } else {
                    MTIKLog.e(TAG, "error: index %d.", struct.mTextIndex);
                }
            }
        }
        // Animations are replaced only when the list is non-null; an empty list is still passed
        // on.
        if (data.animationInfos != null) {
            filter.setAnimationInfos(data.animationInfos);
        }
        filter.setLiveCoverEnabled(mIsLiveCoverEnabled);
        if (animationCycle != null) {
            filter.setCycle(animationCycle);
        }
        if (data.locateStatus != null) {
            // Runs before the status is set, and only when a status exists.
            filter.setLoadAndSetLocate();
            filter.setLocateStatus(data.locateStatus);
        }
        if (watermarkData != null) {
            filter.setWaterMarkInfo(watermarkData, MTIKOutTouchType.MTIKOutTouchTypeMove, false);
        }
    }

    @Override
    public void dispose() {
        // The parent is disposed first, then the buffered settings and watermark are dropped.
        super.dispose();
        data.clear();
        watermarkData = null;
    }
}
