/*
 * Wraps one native layer through the long handle nativeInstance. Every public method passes that
 * handle and its arguments straight to a matching private native method, so all layer state lives
 * on the native side and nothing is cached in Java: size, transform, colour, blend mode,
 * animations, text entries and watermark. Instances come back from
 * ARKernelPublicInteractionService.findLayer. Nothing in this class assigns nativeInstance or
 * frees native memory. The nested classes supply the int codes for setBlendMode and the config
 * object exchanged by GetWatermarkConfig and SetWatermarConfig.
 */
package com.renvozo.mtlab.arkernelinterface.interaction;

import android.graphics.PointF;

public class ARKernelLayerInteraction {

    /**
     * The constructor does nothing, so nativeInstance keeps its 0 initializer. Being protected, it
     * can only be called from this package or a subclass, and whoever creates the object must set
     * the handle before any method is useful.
     */
    protected ARKernelLayerInteraction(){}

    /**
     * Each getter re-enters native code on every call, so two calls in a row can differ if native
     * state changed in between.
     */
    public long getTag() { return nativeGetTag(nativeInstance); }

    /**
     * Width and height go over as two ints, but getOriginalSize returns an int[] built natively,
     * so the order of elements in that array is fixed by the native side.
     */
    public void setOriginalSize(int width, int height) { nativeSetOriginalSize(nativeInstance, width, height); }

    public int[] getOriginalSize() { return nativeGetOriginalSize(nativeInstance); }

    /**
     * Of the original, final and default sizes, only the original size has a setter in this class;
     * the final and default sizes are read-only from Java.
     */
    public int[] getFinalSize() { return nativeGetFinalSize(nativeInstance); }

    public int[] getDefaultSize() { return nativeGetDefaultSize(nativeInstance); }

    /**
     * The timestamp is a long here, while getTextInTimestamp returns a float, so the two cannot be
     * compared without a conversion.
     */
    public void setTimestamp(long timestamp) { nativeSetTimestamp(nativeInstance, timestamp); }

    public long getTimestamp() { return nativeGetTimestamp(nativeInstance); }

    /**
     * setTrans takes a pair of ints and getTrans reads them back as an int[]; getCurrentFinalTrans
     * is a separate native query, not a read of this stored pair.
     */
    public void setTrans(int x, int y) { nativeSetTrans(nativeInstance, x, y); }

    public int[] getTrans() { return nativeGetTrans(nativeInstance); }

    /**
     * A single uniform scale; setScaleXY is a separate native entry point taking a float[], and
     * this class does not keep the two in step.
     */
    public void setScale(float scale) { nativeSetScale(nativeInstance, scale); }

    public float getScale() { return nativeGetScale(nativeInstance); }

    public void setRotate(float rotate) { nativeSetRotate(nativeInstance, rotate); }

    public float getRotate() { return nativeGetRotate(nativeInstance); }

    public void setMirror(boolean mirror) { nativeSetMirror(nativeInstance, mirror); }

    public boolean getMirror() { return nativeGetMirror(nativeInstance); }

    public void setVisibility(boolean visibility) { nativeSetVisibility(nativeInstance, visibility); }

    public boolean getVisibility() { return nativeGetVisibility(nativeInstance); }

    public void setAreaLimit(boolean areaLimit) { nativeSetAreaLimit(nativeInstance, areaLimit); }

    public boolean getAreaLimit() { return nativeGetAreaLimit(nativeInstance); }

    public void setAlpha(float alpha) { nativeSetAlpha(nativeInstance, alpha); }

    public float getAlpha() { return nativeGetAlpha(nativeInstance); }

    /**
     * The colour and its enable flag are set through separate native calls, so in this class
     * setting a colour does not switch on setEnableGlobalColor.
     */
    public void setGlobalColor(float red, float green, float blue) { nativeSetGlobalColor(nativeInstance, red, green, blue); }

    public float[] getGlobalColor() { return nativeGetGlobalColor(nativeInstance); }

    public void setEnableGlobalColor(boolean enableGlobalColor) { nativeSetEnableGlobalColor(nativeInstance, enableGlobalColor); }

    public boolean getEnableGlobalColor() { return nativeGetEnableGlobalColor(nativeInstance); }

    /**
     * Expects one of the LayerBlendModeEnum codes, 0 to 28. Java does no range check, so any int
     * reaches native code unchanged.
     */
    public void setBlendMode(int blendMode) { nativeSetBlendMode(nativeInstance, blendMode); }

    public int getBlendMode() { return nativeGetBlendMode(nativeInstance); }

    /**
     * The index i is forwarded with no bounds test in Java, so out-of-range handling is entirely
     * native. The same holds for GetBorderPadding below.
     */
    public float[] GetBorderVertexPosition(int i) { return nativeGetBorderVertexPosition(nativeInstance, i); }

    public float GetBorderPadding(int i) { return nativeGetBorderPadding(nativeInstance,i); }

    /**
     * Returns a long for the appended animation. subtractAnimation, getAnimation and animationList
     * all work in long keys for this layer's animations.
     */
    public long appendAnimation() { return nativeAppendAnimation(nativeInstance); }

    public void subtractAnimation(long k) { nativeSubtractAnimation(nativeInstance, k); }

    public long[] animationList() { return nativeAnimationList(nativeInstance); }

    /**
     * The result object is built by native code; globalId is passed as the native parameter k.
     */
    public ARKernelLayerAnimationInteraction getAnimation(long globalId) { return nativeGetAnimation(nativeInstance, globalId); }

    /**
     * The array and its ARKernelTextInteraction elements are created natively on each call.
     */
    public ARKernelTextInteraction[] getTextFuncStructVector() { return nativeGetTextFuncStructVector(nativeInstance); }

    public void setEnableFlip(boolean enableFlip) { nativeSetEnableFlip(nativeInstance, enableFlip); }

    public boolean getEnableFlip() { return nativeGetEnableFlip(nativeInstance); }

    public void setIsCurrentRenderThumbnail(boolean isCurrentRenderThumbnail) { nativeSetIsCurrentRenderThumbnail(nativeInstance, isCurrentRenderThumbnail); }

    public boolean getIsCurrentRenderThumbnail() { return nativeGetIsCurrentRenderThumbnail(nativeInstance); }

    public int[] getCurrentFinalTrans() { return nativeGetCurrentFinalTrans(nativeInstance); }

    public float getTouchTransScale() { return nativeGetTouchTransScale(nativeInstance); }

    /**
     * Passes the array reference itself to native code; a null array is not checked here.
     */
    public void setScaleXY(float[] scaleXY) { nativeSetScaleXY(nativeInstance, scaleXY); }

    public float[] getScaleXY() { return nativeGetScaleXY(nativeInstance); }

    /**
     * The int[] is handed to native code as-is, with no length or null check in Java.
     */
    public void setScissorRect(int[] scissorRect) { nativeSetScissorRect(nativeInstance,scissorRect); }

    public int[] getScissorRect() { return nativeGetScissorRect(nativeInstance); }

    /**
     * The five outline-border values from here down are write-only: this class has no getters for
     * them.
     */
    public void setLocalLayerOutlineBorderMinValue(int minValue) { nativeSetLocalLayerOutlineBorderMinValue(nativeInstance, minValue); }

    public void setLocalLayerOutlineBorderMarginLeft(int marginLeft) { nativeSetLocalLayerOutlineBorderMarginLeft(nativeInstance, marginLeft); }

    public void setLocalLayerOutlineBorderMarginRight(int marginRight) { nativeSetLocalLayerOutlineBorderMarginRight(nativeInstance, marginRight); }

    public void setLocalLayerOutlineBorderMarginTop(int marginTop) { nativeSetLocalLayerOutlineBorderMarginTop(nativeInstance, marginTop); }

    public void setLocalLayerOutlineBorderMarginBottom(int marginBottom) { nativeSetLocalLayerOutlineBorderMarginBottom(nativeInstance, marginBottom); }

    public void setEnableSelected(boolean enableSelected) { nativeSetEnableSelected(nativeInstance, enableSelected); }

    public boolean getEnableSelected() { return nativeGetEnableSelected(nativeInstance); }

    /**
     * Lock-screen and designed-draggable are read-only flags from Java; no setters exist in this
     * class.
     */
    public boolean getLockScreen() { return nativeGetLockScreen(nativeInstance); }

    public boolean getDesignedDraggable() { return nativeGetDesignedDraggable(nativeInstance); }

    public float getTextInTimestamp() { return nativeGetTextInTimestamp(nativeInstance); }

    /**
     * The config returned is an object built natively. SetWatermarConfig passes the Java object
     * itself, so native code decides which of its public fields it reads.
     */
    public ARKernelWatermarkConfig GetWatermarkConfig() { return nativeGetWatermarConfig(nativeInstance); }

    public void SetWatermarConfig(ARKernelWatermarkConfig config) { nativeSetWatermarConfig(nativeInstance, config); }

    /**
     * The first parameter of every native method is the layer handle, named ceilanceBase or
     * nativeInstance, and every public wrapper passes the field nativeInstance there.
     */
    private native void nativeSetOriginalSize(long ceilanceBase, int width, int height);

    private native float nativeGetRotate(long ceilanceBase);

    private native void nativeSetRotate(long ceilanceBase, float rotate);

    private native float nativeGetScale(long ceilanceBase);

    private native void nativeSetScale(long ceilanceBase, float scale);

    private native float    nativeGetAlpha(long ceilanceBase);

    private native void nativeSetAlpha(long ceilanceBase, float alpha);

    private native ARKernelLayerAnimationInteraction nativeGetAnimation(long ceilanceBase, long k);

    private native long[] nativeAnimationList(long ceilanceBase);

    private native void nativeSubtractAnimation(long ceilanceBase, long k);

    private native long nativeAppendAnimation(long ceilanceBase);

    private native float[] nativeGetBorderVertexPosition(long ceilanceBase, int i);

    private native float nativeGetBorderPadding(long ceilanceBase, int i);

    private native int nativeGetBlendMode(long ceilanceBase);

    private native void nativeSetBlendMode(long ceilanceBase, int blendMode);

    private native float[] nativeGetGlobalColor(long ceilanceBase);

    private native void nativeSetGlobalColor(long ceilanceBase, float red, float green, float blue);

    private native void nativeSetVisibility(long ceilanceBase, boolean visibility);

    private native boolean nativeGetVisibility(long ceilanceBase);

    private native int[] nativeGetOriginalSize(long ceilanceBase);

    private native int[] nativeGetFinalSize(long ceilanceBase);

    private native void nativeSetTimestamp(long ceilanceBase, long timestamp);

    private native long nativeGetTimestamp(long ceilanceBase);

    private native int[] nativeGetTrans(long ceilanceBase);

    private native void nativeSetTrans(long ceilanceBase, int x, int y);

    private native int[] nativeGetDefaultSize(long ceilanceBase);

    private native long nativeGetTag(long ceilanceBase);

    private native boolean nativeGetEnableFlip(long ceilanceBase);

    private native void nativeSetEnableFlip(long ceilanceBase, boolean enableFlip);

    private native void nativeSetIsCurrentRenderThumbnail(long ceilanceBase, boolean isCurrentRenderThumbnail);

    private native boolean nativeGetIsCurrentRenderThumbnail(long ceilanceBase);

    private native int[] nativeGetCurrentFinalTrans(long ceilanceBase);

    private native float nativeGetTouchTransScale(long ceilanceBase);

    private native void nativeSetScaleXY(long nativeInstance, float[] floats);

    private native float[] nativeGetScaleXY(long nativeInstance);

    private native void nativeSetScissorRect(long nativeInstance, int[] scissorRect);

    private native int[] nativeGetScissorRect(long nativeInstance);

    private native void nativeSetLocalLayerOutlineBorderMinValue(long nativeInstance, int minValue);

    private native void nativeSetLocalLayerOutlineBorderMarginLeft(long nativeInstance, int marginLeft);

    private native void nativeSetLocalLayerOutlineBorderMarginRight(long nativeInstance, int marginRight);

    private native void nativeSetLocalLayerOutlineBorderMarginTop(long nativeInstance, int marginTop);

    private native void nativeSetLocalLayerOutlineBorderMarginBottom(long nativeInstance, int marginBottom);

    private native void nativeSetEnableSelected(long nativeInstance, boolean enableSelected);

    private native boolean nativeGetEnableSelected(long nativeInstance);

    private native void nativeSetEnableGlobalColor(long nativeInstance, boolean enableGlobalColor);

    private native boolean nativeGetEnableGlobalColor(long nativeInstance);

    private native boolean nativeGetLockScreen(long nativeInstance);

    private native boolean nativeGetMirror(long nativeInstance);

    private native void nativeSetMirror(long nativeInstance, boolean mirror);

    private native boolean nativeGetDesignedDraggable(long nativeInstance);

    private native boolean nativeGetAreaLimit(long nativeInstance);

    private native void nativeSetAreaLimit(long nativeInstance, boolean areaLimit);

    private native float nativeGetTextInTimestamp(long nativeInstance);

    private native ARKernelTextInteraction[] nativeGetTextFuncStructVector(long nativeInstance);

    private native ARKernelWatermarkConfig nativeGetWatermarConfig(long nativeInstance);

    private native void nativeSetWatermarConfig(long nativeInstance, ARKernelWatermarkConfig config);

    /**
     * A handle of 0 is what the constructor leaves. Being protected, the field can be set by
     * subclasses or by code in this package.
     */
    protected long nativeInstance = 0;

    /**
     * Blend-mode codes for setBlendMode, numbered consecutively from 0 (LayerBlendNone) to 28
     * (LayerBlendIntensity).
     */
    public static class LayerBlendModeEnum{
        public static final int LayerBlendNone = 0;
        public static final int LayerBlendNormal = 1;
        public static final int LayerBlendDissolve = 2;
        public static final int LayerBlendDarken = 3;
        public static final int LayerBlendMultiply = 4;
        public static final int LayerBlendColorBurn = 5;
        public static final int LayerBlendLinearBurn = 6;
        public static final int LayerBlendDarkerColor = 7;
        public static final int LayerBlendLighten = 8;
        public static final int LayerBlendScreen = 9;
        public static final int LayerBlendColorDodge = 10;
        public static final int LayerBlendLinearDodgeAdd = 11;
        public static final int LayerBlendLighterColor = 12;
        public static final int LayerBlendOverlay = 13;
        public static final int LayerBlendSoftLight = 14;
        public static final int LayerBlendHardLight = 15;
        public static final int LayerBlendVividLight = 16;
        public static final int LayerBlendLinearLight = 17;
        public static final int LayerBlendPinLight = 18;
        public static final int LayerBlendHardMix = 19;
        public static final int LayerBlendDifference = 20;
        public static final int LayerBlendExlusion = 21;
        public static final int LayerBlendSubtract = 22;
        public static final int LayerBlendDivide = 23;
        public static final int LayerBlendHue = 24;
        public static final int LayerBlendSaturation = 25;
        public static final int LayerBlendColor = 26;
        public static final int LayerBlendLuminosity = 27;
        public static final int LayerBlendIntensity = 28;
    };

    /**
     * Codes for ARKernelWatermarkConfig.type, 0 to 3.
     */
    public static class WatermarkTypeEnum {
        public static final int WatermarkNone = 0;												//无水印
        public static final int WatermarkNormal = 1;												//普通水印
        public static final int WatermarkFullscreen = 2;											//全屏水印
        public static final int WatermarkSingleline = 3;											//单线水印
    }

    /**
     * A plain holder with public mutable fields. A new config is type WatermarkNone with scale
     * 1.0, every angle and distance 0, and intersects null.
     */
    public static class ARKernelWatermarkConfig
    {
        public int type = WatermarkTypeEnum.WatermarkNone;										//水印类型
        public float scale = 1.0f;																//缩放
        public float rotate = 0.0f;																	//旋转角度
        public float staggered = 0.0f;															//错位距离
        public float space = 0.0f;																	//水印间距
        public float allRotate = 0.0f;																//总体背景旋转角度
        /**
         * Null until assigned; no array is allocated by default.
         */
        public PointF[] intersects;																//单线水印的拟合曲线交点
    }
}
