package com.renvozo.mtimagekit.filters.specialFilters.textFilter;

import android.graphics.RectF;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKSmearInterface;
import com.renvozo.mtimagekit.inOut.MTIKDisplayView;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKLayerRectStruct;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filter over the texts of one layer. Setters are queued with runAsync on the manager context.
 * Getters block on it with runSync and return a default when the native handle is 0.
 * Single-element arrays carry each result out of the runnable.
 */
public class MTIKTextFilter extends MTIKFilter implements MTIKSmearInterface {

    /**
     * CURRENT means the selected text, INDEX means the given index, and ALL means every text in
     * the layer.
     */
    public enum TEXT_INDEX_TYPE {
        CURRENT,
        INDEX,
        ALL
    }

    void setTextBackground(int mTextIndex, MTIKTextInteractionStruct.BgConfig bgConfig, boolean isNeedSelectText){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null config still reaches native and turns the background off for this text.
                // It does not leave the previous background in place. The non-null branch below
                // checks the handle first.
                if(bgConfig == null) {
                    nSetTextBackgroundColor(nativeHandle(false), mTextIndex, false, isNeedSelectText);
                    MTIKLog.e("MTIKTextFilter", "bgConfig is null.");
                }else {
                    if (nativeHandle() == 0) {
                        MTIKLog.e("MTIKTextFilter", "native is null.");
                    } else {
                        nSetTextBackgroundColor(nativeHandle(false), mTextIndex, bgConfig.enable, isNeedSelectText);
                        nSetTextBackgroundColorRGBA(nativeHandle(false), mTextIndex, bgConfig.r, bgConfig.g, bgConfig.b, bgConfig.a, isNeedSelectText);
                        nSetTextBackgroundColorMargin(nativeHandle(false), mTextIndex, bgConfig.margin, isNeedSelectText);
                        // Native reads these six floats by position: left, right, top, bottom,
                        // then X and Y. Keep this order if fields are added or reordered.
                        nSetTextBackgroundColorMarginExtends(nativeHandle(false), mTextIndex,
                                new float[]{bgConfig.marginExtendLeft, bgConfig.marginExtendRight, bgConfig.marginExtendTop, bgConfig.marginExtendBottom,
                                        bgConfig.marginExtendX, bgConfig.marginExtendY}, isNeedSelectText);
                        nSetTextBackgroundColorRoundWeight(nativeHandle(false), mTextIndex, bgConfig.roundWeight, isNeedSelectText);
                        // Two floats, X then Y, read by position.
                        nSetTextBackgroundColorMarginShifts(nativeHandle(false), mTextIndex, new float[]{bgConfig.marginShiftX, bgConfig.marginShiftY}, isNeedSelectText);
                        nSetTextBackgroundColorFillType(nativeHandle(false), mTextIndex, bgConfig.fillType, isNeedSelectText);
                    }
                }
            }
        }, getManagerContext());
    }

    void setTextGlow(int mTextIndex, MTIKTextInteractionStruct.GlowConfig glowConfig, boolean isNeedSelectText) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if(glowConfig == null) {
                    nSetTextGlow(nativeHandle(false), mTextIndex, false, isNeedSelectText);
                    MTIKLog.e("MTIKTextFilter", "glowConfig is null.");
                }else{
                    if (nativeHandle() == 0) {
                        MTIKLog.e("MTIKTextFilter", "native is null.");
                    }else{
                        nSetTextGlow(nativeHandle(false), mTextIndex, glowConfig.enable, isNeedSelectText);
                        nSetTextGlowRGBA(nativeHandle(false), mTextIndex, glowConfig.r, glowConfig.g, glowConfig.b, glowConfig.a, isNeedSelectText);
                        nSetTextGlowBlur(nativeHandle(false), mTextIndex, glowConfig.blur, isNeedSelectText);
                        nSetTextGlowStrokeWidth(nativeHandle(false), mTextIndex, glowConfig.strokeWidth,isNeedSelectText);
                    }
                }
            }
        }, getManagerContext());
    }

    public void setTextGradient(int mTextIndex, MTIKTextInteractionStruct.GradientConfig gradientConfig) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if(gradientConfig == null) {
                    // Unlike background and glow, a null gradient config changes nothing. It is
                    // only logged.
                    MTIKLog.e("MTIKTextFilter", "gradientConfig is null.");
                }else {
                    if (nativeHandle() == 0) {
                        MTIKLog.e("MTIKTextFilter", "native is null.");
                    }else {
                        // The lists are flattened for native: x,y pairs and r,g,b,a quads. For
                        // example, 3 points give 6 point floats and 12 color floats. colors must
                        // hold at least as many entries as points, or get(i) throws
                        // IndexOutOfBoundsException.
                        float [] points = new float[gradientConfig.points.size()*2];
                        float [] colors = new float[gradientConfig.points.size()*4];
                        for (int i = 0 ; i < gradientConfig.points.size() ; i ++){
                            points[i*2] = gradientConfig.points.get(i).x;
                            points[i*2+1] = gradientConfig.points.get(i).y;
                            colors[i*4] = gradientConfig.colors.get(i).r;
                            colors[i*4+1] = gradientConfig.colors.get(i).g;
                            colors[i*4+2] = gradientConfig.colors.get(i).b;
                            colors[i*4+3] = gradientConfig.colors.get(i).a;
                        }
                        // The count passed is the number of points, so native sizes both arrays
                        // from it.
                        nSetTextGradient(nativeHandle(false), mTextIndex, points, colors, gradientConfig.angle, gradientConfig.points.size());
                    }
                }
            }
        }, getManagerContext());
    }

    @Override
    public MTIKLayerRectStruct getLayerStruct(MTIKDisplayView displayView) {
        MTIKLayerRectStruct mtRectStruct = super.getLayerStruct(displayView);
        // Without a view, the base struct is returned with no inner text rects.
        if(displayView != null) {
            int count = getLayerTextsCount();
            for(int i = 0; i < count; i++) {
                MTIKLayerRectStruct.FEBorder teBorder = getTextBorderOnTex(i);
                displayView.getFEBorderOnView(teBorder);
                // Borders are appended in text-index order, so mInnerRectSelectIndex below indexes
                // straight into mInnerRectArray.
                mtRectStruct.mInnerRectArray.add(teBorder);
            }

            mtRectStruct.mInnerRectSelectIndex = getSelectedTextIndex();
        }
        return mtRectStruct;
    }

    public void setLoadAndSetLocate() {
        // Called directly on the calling thread, not queued on the manager context.
        nSetLoadAndSetLocate(nativeHandle(), true);
    }

    public int getSelectedTextIndex() {
        // Stays -1 when there is no native handle.
        final int[] selectIndex = {-1};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    selectIndex[0] = nGetCurSelectTextIndex(nativeHandle(false));
                }
            }
        }, getManagerContext());
        return selectIndex[0];
    }

    public void setSelectedTextIndex(int selectIndex) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    nSetCurSelectTextIndex(nativeHandle(false), selectIndex);
                }
            }
        }, getManagerContext());
    }

    public ArrayList<MTIKTextInteractionStruct> getTextInteractionStruts(TEXT_INDEX_TYPE type, int mTextIndex){
        ArrayList<MTIKTextInteractionStruct> mTextInteractionStructs = new ArrayList<>();
        switch (type) {
            case INDEX:
                // An out-of-range index yields an empty list rather than null.
                if(mTextIndex < 0 || mTextIndex > getLayerTextsCount()){
                    MTIKLog.e("MTIKTextFilter", "error type index %d(max %d).", mTextIndex, getLayerTextsCount());
                    return mTextInteractionStructs;
                }
                break;
            case ALL:{
                int count = getLayerTextsCount();
                for (int item = 0; item < count; item++) {
                    ArrayList<MTIKTextInteractionStruct> tempStruct = getTextInteractionStruts(MTIKTextFilter.TEXT_INDEX_TYPE.INDEX, item);
                    // Each index must yield exactly one struct. On any failure the list is
                    // cleared, so the caller gets either every text or nothing.
                    if (tempStruct == null || tempStruct.size() != 1) {
                        MTIKLog.e("MTIKTextFilter", "getTextInteractionStruct return error.");
                        mTextInteractionStructs.clear();
                        break;
                    }
                    mTextInteractionStructs.addAll(tempStruct);
                }
            }
            // ALL returns here and never reaches the single-struct build below.
            return mTextInteractionStructs;
            case CURRENT: {
                // CURRENT is turned into an explicit INDEX here, so every getter below reads the
                // same text even if the selection changes meanwhile. With no native handle the
                // index is -1.
                type = TEXT_INDEX_TYPE.INDEX;
                mTextIndex = getSelectedTextIndex();
                break;
            }
        }

        MTIKTextInteractionStruct interactionStruct = new MTIKTextInteractionStruct();
        interactionStruct.mTextIndex = mTextIndex;
        interactionStruct.mTextEnum = getTextEnum(type, mTextIndex);
        interactionStruct.mTextString = getTextString(type, mTextIndex);
        interactionStruct.mInputFlag = getInputFlag(mTextIndex);
        interactionStruct.mTextFont = getTextFont(type, mTextIndex, false);
        interactionStruct.mTextFallbackFontPaths = getTextFallbackFontLibraries(mTextIndex, false);
        interactionStruct.mTextSize = getTextSize(type, mTextIndex, false);
        interactionStruct.mTextORgba = getTextORGBA(type, mTextIndex, false);
        interactionStruct.mStrokeConfig = getTextStroke(type, mTextIndex, false);
        interactionStruct.mStrokeConfigArray = getTextStrokeConfigArray(mTextIndex, false);
        interactionStruct.mShadowConfig = getTextShadow(type, mTextIndex, false);
        interactionStruct.mBgConfig = getTextBackground(type, mTextIndex, false);
        interactionStruct.mGlowConfig = getTextGlow(type, mTextIndex, false);
        interactionStruct.mBold = getTextBold(type, mTextIndex, false);
        interactionStruct.mItalic = getTextItalic(type, mTextIndex, false);
        interactionStruct.mUnderline = getTextUnderline(type, mTextIndex, false);
        interactionStruct.mStrikeThrough = getTextStrikeThrough(type, mTextIndex, false);
        interactionStruct.mJustify = getTextJustify(type, mTextIndex);
        interactionStruct.mSequence = getTextSequenceStyle(type, mTextIndex);
        interactionStruct.mIconSequence = getTextIconSequenceStyle(mTextIndex);
        interactionStruct.mCharSVGBackground = getTextCharSVGBackgroundConfig(mTextIndex);
        interactionStruct.mHorizontal = getTextHorizontal(type, mTextIndex);
        interactionStruct.mLeftToRight = getTextLeftToRight(type, mTextIndex);
        interactionStruct.mWrap = getTextWrap(type, mTextIndex);
        interactionStruct.mShrink = getTextShrink(type, mTextIndex);
        interactionStruct.mSpacing = getTextSpacing(type, mTextIndex);
        interactionStruct.mLineSpacing = getTextLineSpacing(type, mTextIndex);
        interactionStruct.mHardLineSpacing = getTextHardLineSpacing(type, mTextIndex);
        interactionStruct.mEditableConfig = getTextEditableConfig(mTextIndex);
        interactionStruct.mGradientConfig = getTextGradient(type, mTextIndex);
        interactionStruct.mTextSpecialConfig = getTextSpecialConfig(mTextIndex);
        // Path and warp configs are read only when the special config is not valid. Otherwise
        // those fields keep the struct's defaults.
        if(!interactionStruct.mTextSpecialConfig.isVaild()) {
            interactionStruct.mTextPathConfig = getTextPathConfig(mTextIndex);
            interactionStruct.mTextWarpConfig = getTextWarpConfig(mTextIndex);
        }
        interactionStruct.mTextSelectUnionConfig = getTextSelectUnionConfigs(mTextIndex);
        interactionStruct.mTextSelectTextBGConfig = getSelectTextBGConfigs(mTextIndex);
        interactionStruct.mRenderMode = getRenderMode(mTextIndex);
        interactionStruct.mContainMask = getTextContainMask(type, mTextIndex);
        interactionStruct.mTextBgImageLocateMode = getBgImageLocateMode(type, mTextIndex);
        mTextInteractionStructs.add(interactionStruct);
        return mTextInteractionStructs;
    }

    public int getTextEnum(TEXT_INDEX_TYPE type, int textIndex) {
        // -1 is returned when there is no native handle.
        final int[] tEnum = new int[]{-1};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int index = convertIndexDependType(type, textIndex);
                    tEnum[0] = nGetTextEnum(nativeHandle(false), index);
                }
            }
        }, getManagerContext());
        return tEnum[0];
    }

    public String getInputFlag(int textIndex) {
        // Empty string when there is no handle or native returns null.
        final String [] inputFlag = new String[]{""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    String temp = nGetInputFlag(nativeHandle(false), textIndex);
                    if(temp != null){
                        inputFlag[0] =temp;
                    }

                }
            }
        }, getManagerContext());
        return inputFlag[0];
    }

    public int getLayerTextsCount() {
        // No handle check here. The value comes straight from native, and 0 is only the starting
        // value.
        final int[] count = new int[]{0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                count[0] = nGetLayerTextsCount(nativeHandle());
            }
        }, getManagerContext());
        return count[0];
    }

    public MTIKLayerRectStruct.FEBorder getTextBorderOnTex(int textIndex) {
        // Null when there is no handle or native returns no border.
        final MTIKLayerRectStruct.FEBorder[]  teBorder = new MTIKLayerRectStruct.FEBorder[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    float[] border = nGetTextBorder(nativeHandle(), textIndex);
                    if(border != null){
                        teBorder[0] = new MTIKLayerRectStruct.FEBorder(border);
                    }
                }
            }
        }, getManagerContext());
        return teBorder[0];
    }

    public RectF getTextRectOnLayer(TEXT_INDEX_TYPE type, int textIndex) {
        // Runs on the calling thread, not on the manager context. Native must return at least four
        // floats: left, top, right, bottom in RectF order.
        int index = convertIndexDependType(type, textIndex);
        float [] temp = nGetTextRect(nativeHandle(), index);
        return new RectF(temp[0], temp[1], temp[2], temp[3]);
    }

    public String [] getTextStringAll() {
        // Stays null when there is no handle. Otherwise the length equals the text count.
        final String [][] stringAll = new String[1][];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int count = nGetLayerTextsCount(nativeHandle(false));
                    stringAll[0] = new String[count];
                    for(int i = 0; i < count; i++){
                        stringAll[0][i] = getTextString(TEXT_INDEX_TYPE.INDEX, i);
                    }
                }
            }
        }, getManagerContext());
        return stringAll[0];
    }

    public String getTextString(TEXT_INDEX_TYPE type, int textIndex) {
        // Empty string when there is no handle or native returns null.
        final String [] textString = new String[]{""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int index = convertIndexDependType(type, textIndex);
                    String temp = nGetTextString(nativeHandle(false), index);
                    if(temp != null){
                        textString[0] =temp;
                    }

                }
            }
        }, getManagerContext());
        return textString[0];
    }

    public void setTextString(TEXT_INDEX_TYPE type, int textIndex, String textString, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int index = convertIndexDependType(type, textIndex, false);
                nSetTextString(nativeHandle(), index, textString);
            }
        }, getManagerContext());
        // The render request is made on the calling thread right after the string update is
        // queued.
        processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    public void loadMissGlyphText(TEXT_INDEX_TYPE type, int textIndex, String text, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int index = convertIndexDependType(type, textIndex, false);
                nLoadMissGlyphText(nativeHandle(), index, text);
            }
        }, getManagerContext());
        super.processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    public List<String> getTextMissGlyph(int index, boolean isSync) {
        final List<String> glyphs = new ArrayList<String>();
        // With isSync the lookup runs on the manager context and waits. Otherwise native is called
        // on the calling thread. Either way the result is an empty list when nothing is missing.
        if(isSync) {
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    String[] result = nGetTextMissGlyph(nativeHandle(), index);
                    if (result != null && result.length > 0) {
                        glyphs.addAll(Arrays.asList(result));
                    }
                }
            }, getManagerContext());
        }else {
            String[] result = nGetTextMissGlyph(nativeHandle(), index);
            if (result != null && result.length > 0) {
                glyphs.addAll(Arrays.asList(result));
            }
        }
        return glyphs;
    }

    public String[] getTextFallbackFontLibraries(int index){
        // Defaults isNeedSelectText to true.
        return getTextFallbackFontLibraries(index, true);
    }

    public String[] getTextFallbackFontLibraries(int index, boolean isNeedSelectText) {
        // Stays null when there is no native handle.
        final String [][] fontPaths = new String[1][];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    fontPaths[0] = nGetTextFallbackFontLibraries(nativeHandle(false), index, isNeedSelectText);
                }
            }
        }, getManagerContext());
        return fontPaths[0];
    }

    public String getTextFont(TEXT_INDEX_TYPE type, int textIndex) {
        // Defaults isNeedSelectText to true.
        return getTextFont(type, textIndex, true);
    }

    public String getTextFont(TEXT_INDEX_TYPE type, int textIndex, boolean isNeedSelectText) {
        // Empty string is returned only when there is no handle. Otherwise the native result is
        // returned as is.
        final String [] fontPath = new String[]{""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int index = convertIndexDependType(type, textIndex);
                    fontPath[0] = nGetTextFont(nativeHandle(false), index, isNeedSelectText);
                }
            }
        }, getManagerContext());
        return fontPath[0];
    }

    public void setTextFont(TEXT_INDEX_TYPE type, int textIndex, String fontPath, boolean needRender) {
        // Sets the font with no fallback font paths.
        setTextFont(type, textIndex, fontPath, new String[0], needRender);
    }

}
