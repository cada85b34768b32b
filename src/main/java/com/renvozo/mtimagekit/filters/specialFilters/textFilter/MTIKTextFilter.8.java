package com.renvozo.mtimagekit.filters.specialFilters.textFilter;

import android.graphics.Bitmap;
import com.renvozo.mtimagekit.business.formula.bean.MTIKTextModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKSmearInterface;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKAnimationInfo;
import com.renvozo.mtimagekit.param.MTIKFilterGetResultOption;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct;
import com.renvozo.mtimagekit.param.MTIKWaterMarkInfo;

import java.util.ArrayList;

/**
 * Text filter that forwards almost every call to native code. Instance natives take the filter's
 * native handle as their first argument. The shown wrappers call nativeHandle() inside the
 * runnable, so the handle is read on the manager context when the task runs, not when the wrapper
 * is called.
 */
public class MTIKTextFilter extends MTIKFilter implements MTIKSmearInterface {

    @Override
    public void setCachePath(final String path) {
        // Synchronous, unlike setLiveCoverEnabled. The path reaches native code before this method
        // returns, so a following operation on the same filter can rely on it.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCachePath(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    @Override
    public void setUseSrcAlpha(boolean useSrcAlpha) {
    }

    public void setLiveCoverEnabled(boolean enabled) {
        // Asynchronous: this method returns before native code has seen the new value. Callers
        // must not assume the change is in effect on return. Use a synchronous call on the same
        // context if ordering matters.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetLiveCoverEnabled(nativeHandle(), enabled);
            }
        }, getManagerContext());
    }

    public boolean isLiveCoverEnabled() {
        // A one-element array is used because the anonymous runnable can only capture effectively
        // final locals. The result is written into the slot rather than into a local variable.
        final boolean[] enabled = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                enabled[0] = nIsLiveCoverEnabled(nativeHandle());
            }
        }, getManagerContext());
        // This is valid only because runSync has already run the runnable by now. If the runnable
        // never writes the slot, the initial false is returned.
        return enabled[0];
    }

    /**
     * 文本作用范围
     */
    public enum TEXT_INDEX_TYPE {
        /**
         * The three values pick the scope of an edit: the current position, an index the caller
         * supplies, or every position.
         */
        CURRENT, //仅作用于当前坐标
        INDEX, //仅作用于指定坐标
        ALL //作用于所有坐标
    }

    //---------------JNI interface---------------
    private native long nCreate();

    /**
     * These two return Java objects that native code builds from the filter's current state.
     */
    private native MTIKTextPlist nGetTextPlist(long handle);

    private native MTIKTextAllData nGetTextAllData(long handle);

    private native void nSetCachePath(long jFilter, String jCachePath);

    private native void nSetLiveCoverEnabled(long jFilter, boolean jEnable);

    private native boolean nIsLiveCoverEnabled(long jFilter);

    private native void nSetFilterData(long jFilter, MTIKTextModel jTextModel);

    private native MTIKTextModel nFilter2Model(long jFilter);

    private native void nSetWidthRatio(long jFilter, float jWidthRatio);

    private native void nSetSpacingX(long jFilter, float jSpacingX);

    private native void nSetSpacingY(long jFilter, float jSpacingY);

    private native void nSetStaggered(long jFilter, float jStaggered);

    private native float nGetSpacingX(long jFilter);

    private native float nGetSpacingY(long jFilter);

    private native float nGetStaggered(long jFilter);

    /**
     * Some setters in this block return a boolean result and others are void. The void ones give
     * the caller nothing to check.
     */
    private native boolean nSetMaterialPath(long jFilter, String jMaterialPath, String jMaterialName);

    private native String nGetMaterialPath(long jFilter);

    private native void nSetRenderMode(long jFilter, int jCompIndex, int jRenderMode);

    private native int nGetRenderMode(long jFilter, int jCompIndex);

    private native void nSetFullscreen(long jFilter, boolean jFullscreen);

    private native boolean nGetFullscreen(long jFilter);

    private native void nSetSingleLine(long jFilter, boolean jSingleLine);

    private native boolean nGetSingleLine(long jFilter);

    private native void nSetCycle(long jFilter, boolean jCycle);

    private native boolean nGetCycleStatus(long jFilter);

    private native Bitmap nGetMask(long jFilter);

    private native void nSetRenderThumbnail(long jFilter, boolean jRender);

    private native boolean nGetRenderThumbnail(long jFilter);

    private native boolean nSetBgMirror(long jFilter, boolean jMirror);

    private native boolean nGetBgMirror(long jFilter);

    private native boolean nSetMaskPath(long jFilter, String jMaskPath);

    private native void nEnablePlaying(long jFilter, boolean jEnable, long jTime);

    private native boolean nGetEnablePlaying(long jFilter);

    private native void nPlayOnce(long jFilter);

    private native void nSetAnimation(long jFilter, String jAnimation);

    private native void nSetAnimationInfos(long jFilter, ArrayList<MTIKAnimationInfo> jAnimationInfos);

    private native MTIKAnimationInfo[] nGetAnimationInfos(long jFilter);

    private native boolean nSetKnockoutBg(long jFilter, String jKnockoutBg);

    private native long nGetDuration(long jFilter);

    private native void nSetWaterMarkInfo(long jFilter, MTIKWaterMarkInfo jEncryptionInfo);

    private native MTIKWaterMarkInfo nGetWaterMarkInfo(long jFilter);

    /**
     * This one is public, so code outside the class can call it with any handle. Every other
     * native here is private or package-access.
     */
    public native void nClearTextSelectEffect(long jFilter, int jType);

    private native float nGetWidthRatio(long jFilter);

    private native String nGetInputFlag(long jFilter, int jType);

    private native int nGetBlendMode(long jFilter);

    private native int nGetBgImageLocateMode(long jFilter, int imageType);

    /**
     * Setters declared without "private" have package access. Other classes in this package can
     * call them directly instead of going through a wrapper in this class. They must still pass
     * the handle from nativeHandle().
     */
    native boolean nSetBgImageLocateMode(long jFilter, int imageType, int mode);

    private native void nSetLoadAndSetLocate(long jFilter, boolean isLoad);

    private native void nOnly4ParsePlist(long jFilter, String plistPath);

    private native int nGetLayerTextsCount(long nativeHandle);

    /**
     * These write into a bitmap the caller passes in as a long, instead of returning a Bitmap
     * object as nGetResultBitmapWithoutSmear and nGetResultBitmapLimit4Knockout do.
     */
    private native boolean nGetResultNativeBitmapWithoutSmear(long jFilter, int jTextIndex, long jBitmap);

    private native boolean nGetResultNativeBitmapAtTimestamp(long jFilter,
                                                             MTIKFilterGetResultOption jFrameOption,
                                                             long jBitmap,
                                                             long jTimeStamp);

    private native float[] nGetTextRect(long nativeHandle, int index);

    private native int nGetTextEnum(long nativeHandle, int index);

    native boolean nSetTextWrap(long jFilter, int jTextIndex, boolean jWrap);

    private native boolean nGetTextWrap(long jFilter, int jTextIndex);

    /**
     * Static natives like this one take no filter handle. They can run without a filter instance.
     */
    private static native String[] nGetGraphemeSplitResult(String jString);

    private native boolean nGetTextPinyin(long nativeHandle, int index);

    /**
     * The actual render size is a float, but nConvertActualRenderFontSizeToFontSize takes and
     * returns ints. A fractional render size must be rounded or truncated before conversion.
     */
    private native float nGetTextActualRenderFontSize(long nativeHandle, int index);

    private native boolean nSetTextActualRenderFontSize(long nativeHandle, int index, float jRenderFontSize);

    private native int nConvertActualRenderFontSizeToFontSize(long nativeHandle, int index, int jRenderFontSize);

    native boolean nSetTextString(long nativeHandle, int index, String jString);

    private native String nGetTextString(long nativeHandle, int index);

    native boolean nSetTextFont(long nativeHandle, int index, String jFont, boolean jIsSpecialText2);

    private native String nGetTextFont(long nativeHandle, int index, boolean jIsSpecialText2);

    /**
     * nSetTextSize and nSetTextSizeForce both take an int size. Keep the same units when switching
     * between them.
     */
    native boolean nSetTextSize(long nativeHandle, int index, int jSize, boolean isSpecialText2);

    private native int nGetTextSize(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextSpacing(long nativeHandle, int index, float jSpacing);

    private native float nGetTextSpacing(long nativeHandle, int index);

    private native boolean nGetTextHorizontal(long nativeHandle, int index);

    native boolean nSetTextHorizontal(long nativeHandle, int index, boolean jHorizontal);

    private native boolean nGetTextLeftToRight(long nativeHandle, int index);

    native boolean nSetTextLeftToRight(long nativeHandle, int index, boolean jLeftToRight);

    private native int nGetTextJustify(long nativeHandle, int index);

    native boolean nSetTextJustify(long nativeHandle, int index, int jJustify);

    private native MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig nGetTextIconSequenceStyle(long nativeHandle, int index);

    native boolean nSetTextIconSequenceStyle(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig config);

    private native float[] nGetTextBackgroundColorRGBA(long nativeHandle, int index, boolean isSpecialText2);

    private native int nGetTextBackgroundColorFillType(long nativeHandle, int index, boolean isSpecialText2);

    private native int nGetTextBackgroundColorMargin(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextBackgroundColorMargin(long nativeHandle, int index, int jMargin, boolean isSpecialText2);

    native boolean nSetTextBackgroundColorFillType(long nativeHandle, int index, int jFillType, boolean isSpecialText2);

    private native boolean nSetTextBackgroundColorMarginExtends(long nativeHandle, int index, float[] extend, boolean isSpecialText2);

    private native float[] nGetTextBackgroundColorMarginExtends(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nSetTextBackgroundColorMarginShifts(long nativeHandle, int index, float[] shifts, boolean isSpecialText2);

    private native float[] nGetTextBackgroundColorMarginShifts(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextBackgroundColorRGBA(long nativeHandle, int index, float jR, float jG, float jB, float jA, boolean isSpecialText2);

    private native float nGetTextBackgroundColorRoundWeight(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextBackgroundColorRoundWeight(long nativeHandle, int index, float round, boolean isSpecialText2);

    private native boolean nIsEnableTextBackgroundColor(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextBackgroundColor(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    private native float[] nGetTextORGBA(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextORGBA(long nativeHandle, int index, float jR, float jG, float jB, float jA, float jW, boolean isSpecialText2);

    private native int nGetTextSequenceStyle(long nativeHandle, int index);

    native boolean nSetTextSequenceStyle(long nativeHandle, int index, int sequenceStyle);

    private native float nGetTextLineSpacing(long nativeHandle, int index);

    native boolean nSetTextLineSpacing(long nativeHandle, int index, float spacing);

    private native float nGetTextHardLineSpacing(long nativeHandle, int index);

    native boolean nSetTextHardLineSpacing(long nativeHandle, int index, float spacing);

    native boolean nSetTextStroke(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    private native float[] nGetTextStrokeRGBA(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextStrokeRGBA(long nativeHandle, int index, float jR, float jG, float jB, float jA, boolean isSpecialText2);

    native boolean nSetTextShadow(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    private native float nGetTextShadowBlur(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextShadowBlur(long nativeHandle, int index, float jBlur, boolean isSpecialText2);

    private native float[] nGetTextShadowOffset(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextShadowOffset(long nativeHandle, int index, float jOffsetX, float jOffsetY, boolean isSpecialText2);

    private native float[] nGetTextShadowRGBA(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextShadowRGBA(long nativeHandle, int index, float jR, float jG, float jB, float jA, boolean isSpecialText2);

    native boolean nSetTextGlow(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    private native float nGetTextGlowBlur(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextGlowBlur(long nativeHandle, int index, float jBlur, boolean isSpecialText2);

    private native float[] nGetTextGlowRGBA(long nativeHandle, int index, boolean isSpecialText2);

    private native float nGetTextGlowStrokeWidth(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextGlowStrokeWidth(long nativeHandle, int index, float width, boolean isSpecialText2);

    native boolean nSetTextGlowRGBA(long nativeHandle, int index, float jR, float jG, float jB, float jA, boolean isSpecialText2);

    private native float nGetTextStrokeSize(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextStrokeSize(long nativeHandle, int index, float width, boolean isSpecialText2);

    native boolean nSetTextItalic(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    native boolean nSetTextBold(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    native boolean nSetTextUnderline(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    native boolean nSetTextStrikeThrough(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    private native float nGetTextGradientAngle(long nativeHandle, int index);

    private native float[] nGetTextGradientColor(long nativeHandle, int index);

    private native float[] nGetTextGradientPoints(long nativeHandle, int index);

    native boolean nSetTextGradient(long nativeHandle, int index, float[] colors, float[] points, float angle, int gradientType);

    /**
     * Unlike the per-text getters, this takes no text index. The four enable flags and
     * isSpecialText2 are passed explicitly rather than read from a selected text.
     */
    private native float[] nGetTextBoxSpacing(long nativeHandle, boolean isEnableBackground, boolean isEnableGlow, boolean isEnableStroke, boolean isEnableShadow,
                                              boolean isSpecialText2);

    private native String nGetKnockoutBgPath(long nativeHandle);

    private native float[] nGetTextBorder(long nativeHandle, int index);

    private native boolean nGetTextShrink(long nativeHandle, int index);

    native boolean nSetTextShrink(long nativeHandle, int index, boolean enable);

    private native boolean[] nGetTextEditableConfig(long nativeHandle, int index);

    private native boolean nIsBubbleBoxEnabled(long nativeHandle, int index);

    private native float nGetMonadRotate(long nativeHandle);

    private native void nSetMonadRotate(long nativeHandle, float rotate);

    private native boolean nStartEditMode(long nativeHandle, float[] onInputRelativeViewPoint, float[] position, int scene);

    private native boolean nStopEditMode(long nativeHandle, boolean bEffective, int scene);

    private native boolean nIsEditingMode(long nativeHandle);

    /**
     * Static, so a config plist can be checked before it is applied to any filter.
     */
    private static native int nCheckConfigPlist(String jConfigPlistPath);

    private native int nCalculateActualFontSizeInTargetRatio(long nativeHandle, int minWidth, float oldFontSize);

    private native Bitmap nGetResultBitmapLimit4Knockout(long nativeHandle, int jLen);

    private native Bitmap nGetResultBitmapWithoutSmear(long nativeHandle, int width);

    /**
     * Smear natives: nStartSmear takes a component index, nStopSmear ends the session, and
     * nGetIsSmearing reports whether a session is active.
     */
    private native boolean nStartSmear(long nativeHandle, int jCompIndex);

    private native boolean nStopSmear(long nativeHandle);

    private native boolean nGetIsSmearing(long nativeHandle);

    private native float[] nGetLastSmearViewPoint(long nativeHandle);

    private native Bitmap nGetSmearMaskBitmap(long nativeHandle);

    private native boolean nIsEnableTextStroke(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextItalic(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextBold(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextShadow(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextGlow(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextGlowContainMask(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextContainMask(long nativeHandle, int index);

    private native boolean nIsEnableTextUnderline(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextStrikeThrough(long nativeHandle, int index, boolean isSpecialText2);


    private native boolean nIsTextGlowEditable(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsTextShadowEditable(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsTextStrokeEditable(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsTextBackgroundEditable(long nativeHandle, int index, boolean isSpecialText2);

    private native float nGetSmearSize(long nativeHandle);

    private native boolean nSetSmearSize(long nativeHandle, float radiusPixel);

    private native boolean nSetSmearPenHalfSize(long nativeHandle, float halfRadiusPixel);

    private native float nGetSmearHardness(long nativeHandle);

    private native boolean nSetSmearHardness(long nativeHandle, float hardness);

    /**
     * The selected-text index is native state. nSetCurSelectTextIndex has package access and
     * returns a boolean result.
     */
    private native int nGetCurSelectTextIndex(long nativeHandle);

    native boolean nSetCurSelectTextIndex(long nativeHandle, int index);

    native boolean nResetWatermarkTextureColor(long nativeHandle);

    private native float[] nGetWatermarkTextureColor(long nativeHandle);

    native boolean nGetWatermarkColorApplyToAll(long nativeHandle);

    native boolean nSetWatermarkColorApplyToAll(long nativeHandle, boolean enable);

    /**
     * Takes a limitScale in addition to the four color channels. The matching getter returns only
     * a float array.
     */
    native boolean nSetWatermarkTextureColor(long nativeHandle, float r, float g, float b, float a, float limitScale);

    private native boolean nGetWatermarkTextureColorEnable(long nativeHandle);

    native boolean nSetTextSizeForce(long nativeHandle, int index, int size, boolean jIsSpecialText2);

    private native MTIKTextInteractionStruct.MTIKTextLocation[] nGetCurrentTextLocations(long nativeHandle, int index);

    private native MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] nGetSelectHighlightConfigs(long nativeHandle, int index);

    private native boolean nSetSelectHighlightConfigs(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] configs);

    private native MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] nGetSelectNoteConfigs(long nativeHandle, int index);

    private native boolean nSetSelectNoteConfigs(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] configs);

    private native MTIKTextInteractionStruct.MTIKTextSelectTextBGConfig[] nGetSelectTextBGConfigs(long nativeHandle, int index);

    private native boolean nSetSelectTextBGConfigs(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSelectTextBGConfig[] configs);

    private native MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[] nGetTextSelectUnionConfigs(long nativeHandle, int index);

    private native boolean nSetCurrentTextLocations(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextLocation[] configs);

    private native boolean nSetCurrentSelectStatusEnable(long nativeHandle, boolean enable, boolean enableDisplay);

    private native MTIKTextInteractionStruct.MTIKTextSelectNoteConfig nGetCurrentSelectNoteConfig(long nativeHandle, int index);

    private native boolean nSetCurrentSelectNoteConfig(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSelectNoteConfig config);

    private native boolean nCreatTextNoteFontSize(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] configs);

    /**
     * Both conversions need the text itself, because actual and visual indices differ by string
     * content. Pass the same string the locations were computed for.
     */
    private static native MTIKTextInteractionStruct.MTIKTextLocation[] nConvertActualIndexToVisualIndex(String text, MTIKTextInteractionStruct.MTIKTextLocation[] configs);

    private static native MTIKTextInteractionStruct.MTIKTextLocation[] nConvertVisualIndexToActualIndex(String text, MTIKTextInteractionStruct.MTIKTextLocation[] configs);

    private native MTIKTextInteractionStruct.TextPathConfig nGetTextPathConfig(long nativeHandle, int index);

    private native boolean nSetTextPathConfig(long nativeHandle, int index, MTIKTextInteractionStruct.TextPathConfig config);

    /**
     * The static parse functions read a plist from a path without touching any filter. Their
     * results can then be applied through the matching setters that take a handle.
     */
    private static native MTIKTextInteractionStruct.TextPathConfig nParseTextPlistFromPath(String plistPath);

    private native String nGetTextPlistPath(long nativeHandle, int index);

    private native boolean nSetTextPlistPath(long nativeHandle, int index, String plistPath);

    private native MTIKTextInteractionStruct.TextWarpConfig nGetTextWarpConfig(long nativeHandle, int index);

    private native boolean nSetTextWarpConfig(long nativeHandle, int index, MTIKTextInteractionStruct.TextWarpConfig config);

    private static native MTIKTextInteractionStruct.TextWarpConfig nParseTextWarpPlistFromPath(String plistPath);

    private native String nGetTextWarpPlistPath(long nativeHandle, int index);

    private native boolean nSetTextWarpPlistPath(long nativeHandle, int index, String plistPath);

    private native MTIKTextInteractionStruct.MTIKTextSpecialTextConfig nGetTextSpecialConfig(long nativeHandle, int index);

    private native boolean nSetTextSpecialConfig(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSpecialTextConfig config);

    /**
     * Unlike the other parsers, this one takes a text index. The matching path getter and setter
     * also take a replaceIndex.
     */
    private static native MTIKTextInteractionStruct.MTIKTextSpecialTextConfig nParseTextSpecialPlistFromPath(String plistPath, int textIndex);

    private native String nGetTextSpecialPlistPath(long nativeHandle, int index, int replaceIndex);

    private native boolean nSetTextSpecialPlistPath(long nativeHandle, int index, String plistPath, int replaceIndex);

    private static native MTIKTextInteractionStruct.MTIKTextSelectNoteConfig nParseTextNoteConfig(String plistPath, boolean cleanTextForStatus);

    private native boolean nLoadMissGlyphText(long nativeHandle, int index, String text);

    private native void nClearKnockoutBg(long nativeHandle);

    private native void nSetPenMaskPath(long nativeHandle, String texturePath);

    private native boolean nSetSmearType(long nativeHandle, int smearType);

    private native int nGetSmearType(long nativeHandle);

    private native boolean nHasBackgroundImage(long jFilter);

    private native boolean nHasSmear(long nativeHandle);

    private native boolean nDidSmearThisTime(long nativeHandle);

    private native void nClearSmear(long nativeHandle);

    /**
     * Redo and undo return a boolean result. nCanRedo and nCanUndo can be queried first to learn
     * whether either step is available.
     */
    private native boolean nRedoSmear(long jFilter);

    private native boolean nUndoSmear(long jFilter);

    private native boolean nCanRedo(long jFilter);

    private native boolean nCanUndo(long jFilter);

    /**
     * Stroke configs are an array per text. nModifyTextStrokeConfigArrayAtIndex replaces the entry
     * at strokeIndex, while nSetTextStrokeConfigArray replaces the whole array.
     */
    native MTIKTextInteractionStruct.StrokeConfig[] nGetTextStrokeConfigArray(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nModifyTextStrokeConfigArrayAtIndex(long nativeHandle, int index, MTIKTextInteractionStruct.StrokeConfig config, int strokeIndex, boolean isSpecialText2);

    native boolean nSetTextStrokeConfigArray(long nativeHandle, int index, MTIKTextInteractionStruct.StrokeConfig[] configs, boolean isSpecialText2);

    private native String[] nGetTextFallbackFontLibraries(long nativeHandle, int index, boolean isSpecialText2);

    private native String[] nGetTextMissGlyph(long nativeHandle, int index);

    private native MTIKTextInteractionStruct.MTIKTextCharSVGBackgroundConfig nGetTextCharSVGBackgroundConfig(long nativeHandle, int index);

    native boolean nSetTextCharSVGBackgroundConfig(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextCharSVGBackgroundConfig charSVGBackgroundConfig);

    native boolean nSetTextFallbackFontLibraries(long nativeHandle, int index, String[] libraries, boolean isSpecialText2);

    private native boolean nGetSpotMode(long nativeHandle);

    private native MTIKTextInteractionStruct.LineLayoutConfig[] nGetLineLayoutConfig(long nativeHandle, int index);

    @Override
    public void undoSmear(boolean useSrcAlpha, MTIKComplete.completeWithVoid callback) {

    }

    @Override
    public void redoSmear(boolean useSrcAlpha, MTIKComplete.completeWithVoid callback) {

    }

    @Override
    public void cancelSmear() {

    }

    @Override
    public void pushSmearQueue(Bitmap bitmap) {

    }
}
