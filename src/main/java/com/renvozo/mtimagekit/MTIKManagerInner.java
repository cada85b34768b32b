/*
 * Wraps one native image-editing engine object, reached through the handle in nativeInstance, and
 * exposes its operations as plain Java calls that forward to native methods. Instance methods
 * always pass that handle as the first native argument. Static methods configure engine-wide
 * settings and take no handle. Enum arguments mostly cross the boundary as ordinal() integers, so
 * the order of enum constants fixes the numbers the native side receives. The required call order
 * is: construct (which creates the native object), initialize, configure and render, then
 * uninitialized, which zeroes the handle for any later call.
 */
package com.renvozo.mtimagekit;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKDisplayView;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKButtonCapabilityType;
import com.renvozo.mtimagekit.param.MTIKCapabilityType;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKDeviceGrade;
import com.renvozo.mtimagekit.param.MTIKFilterButtonConfig;
import com.renvozo.mtimagekit.param.MTIKFilterGetResultOption;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterMoveType;
import com.renvozo.mtimagekit.param.MTIKFilterSelectMode;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKGLPushType;
import com.renvozo.mtimagekit.param.MTIKManagerMode;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKMockGroupState;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKProjectType;
import com.renvozo.mtimagekit.param.MTIKStickerFixInfo;
import com.renvozo.mtimagekit.param.MTIKStickerStretchType;
import com.renvozo.mtimagekit.param.MTIKTextEditMode;
import com.renvozo.mtimagekit.param.MTIKTimeConsumingInfo;
import com.renvozo.mtimagekit.param.MTIKTransitionInfo;
import com.renvozo.mtimagekit.param.MTIKViewCapabilityType;
import com.renvozo.mtimagekit.param.MTIKViewVibrationCapabilityPosition;
import com.renvozo.mtimagekit.param.MTIKWatermarkType;
import com.renvozo.mtimagekit.util.MTIKContext;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelGlobalInterfaceJNI;

import java.util.ArrayList;

/**
 * Extends NativeBaseClass; every native method below is reached through this class, and instance
 * calls are only meaningful while nativeInstance holds a live handle.
 */
public class MTIKManagerInner extends NativeBaseClass {

    private static final String TAG = "MTIKManagerInner";
    /**
     * Zero before nativeCreate returns and again after uninitialized; every instance method
     * forwards this value unchecked, so a call made after teardown passes 0 to native code.
     */
    private long nativeInstance = 0; // c++对象的指针
    /**
     * The outer manager, handed to each filter in addFilter and read for its private context in
     * setInterruptWithRender; it is cleared to null by uninitialized, so both of those calls need
     * it to run before teardown.
     */
    private MTIKManager mManager = null;

    /**
     * Creates the native object first and only then stores the manager, so the handle exists from
     * construction even though initialize has not yet been called.
     */
    public MTIKManagerInner(MTIKManager manager) {
        nativeInstance = nativeCreate();
        mManager = manager;
    }

    /**
     * The single-element array only carries the nativeGLInit result; the ARKernel builtin
     * directory and the MTImageKit.bundle resource path are set after it whether GL init succeeded
     * or not, and the returned value reflects only the GL step.
     */
    protected static boolean glInit() {
        MTIKLog.i(TAG, "mtikMgr gl init start.");
        boolean[] bl = new boolean[]{false,};
        bl[0] = nativeGLInit();
        ARKernelGlobalInterfaceJNI.setDirectory("ARKernelBuiltin", 0);
        setResPath("MTImageKit.bundle");
        MTIKLog.i(TAG, "mtikMgr gl init end.");
        return bl[0];
    }

    /**
     * Static synchronized locks on the class object; glInit is not synchronized, so this check
     * does not wait for a running glInit to finish.
     */
    protected static synchronized boolean isGLInitDone() {
        return nativeIsGLInitDone();
    }

    protected static void registerArFont(String fontName, String fontPath) {
        nativeRegisterArFont(fontName, fontPath);
    }

    protected static void setResPath(String path) {
        nativeSetResPath(path);
    }

    protected static void setTempPath(String path) {
        nativeSetTempPath(path);
    }

    /**
     * Engine-wide counterpart of setAppMaxLength: it calls the static native overload that takes
     * only the length, with no instance handle.
     */
    protected static void setGlobalAppMaxLength(int length) {
        nativeSetAppMaxLength(length);
    }

    /**
     * Converts with value() rather than ordinal(), and getMTIKProjectType converts back with
     * fromInt, so the pair round-trips through that explicit integer and not through constant
     * order.
     */
    protected static void setMTIKProjectType(MTIKProjectType projectType) {
        nSetMTIKProjectType(projectType.value());
    }

    protected static MTIKProjectType getMTIKProjectType() {
        return MTIKProjectType.fromInt(nGetMTIKProjectType());
    }

    /**
     * Stored per filter type and engine-wide, keyed by the type's ordinal; getUndoredoOptimize
     * reads the same key back.
     */
    protected static void setUndoredoOptimize(MTIKFilterType mtikFilterType, boolean enable) {
        nSetUndoredoOptimize(mtikFilterType.ordinal(), enable);
    }

    protected static boolean getUndoredoOptimize(MTIKFilterType mtikFilterType) {
        return nGetUndoredoOptimize(mtikFilterType.ordinal());
    }

    protected static void setNeedProcessByImageDark(boolean needProcess) {
        nSetNeedProcessByImageDark(needProcess);
    }

    protected static void addHitAbcode(int abCode) {
        nAddHitAbcode(abCode);
    }

    protected static void setRealtimeOptimize(boolean need) {
        nSetRealtimeOptimize(need);
    }

    protected static void setIsMagicHouse(boolean isMagicHouse) {
        nSetIsMagicHouse(isMagicHouse);
    }

    /**
     * Same keying as setUndoredoOptimize (filter type ordinal, no instance handle), but for the
     * smear-area variant; the matching getter below reads this setting.
     */
    protected static void setUndoredoSmearAreaOptimize(MTIKFilterType mtikFilterType, boolean enable) {
        nSetUndoredoSmearAreaOptimize(mtikFilterType.ordinal(), enable);
    }

    protected static boolean getUndoredoSmearAreaOptimize(MTIKFilterType mtikFilterType) {
        return nGetUndoredoSmearAreaOptimize(mtikFilterType.ordinal());
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    public boolean initialize() {
        return nativeInitialize(nativeInstance);
    }

    /**
     * A null context is sent as handle 0; otherwise the context's own native handle is passed, not
     * the Java object.
     */
    public void setPrivateContext(MTIKContext ctx) {
        long temp = 0;
        if (ctx != null) {
            temp = ctx.getContext();
        }

        nativeSetPrivateContext(nativeInstance, temp);
    }

    /**
     * Captures the native result before clearing state, then zeroes the handle and drops the
     * manager even when native teardown returns false; the boolean returned is the native result
     * only.
     */
    public boolean uninitialized() {
        boolean bl = nativeUninitialized(nativeInstance);
        nativeInstance = 0;
        mManager = null;
        return bl;
    }

    public void setGLPushType(MTIKGLPushType type) {
        nativeSetGLPushType(nativeInstance, type.ordinal());
    }

    /**
     * The native call returns 0 on failure; that case is only logged with the path, and the caller
     * gets no status back.
     */
    public void initMTAiEngine(Context appContext, String aiEngineDeepPath) {
        long result = nativeInitMTAiEngine(nativeInstance, appContext, aiEngineDeepPath);
        if (result == 0) {
            MTIKLog.e(TAG, "init fail, path %s.", aiEngineDeepPath);
        }
    }

    public void initFace3DInterface(String configFilePath) {
        nativeInitFace3DInterface(nativeInstance, configFilePath);
    }

    /**
     * These four getters return raw handles of sub-objects looked up from the engine object, as
     * longs that other native wrappers can take.
     */
    public long getNativeAiManageInstance() {
        return nativeGetAiManager(nativeInstance);
    }

    public long getNativeVideoManageInstance() {
        return nativeGetVideoManager(nativeInstance);
    }

    public long getNativePuzzleInstance() {
        return nativeGetPuzzleManager(nativeInstance);
    }

    public long getNativeDoubleBufferInstance() {
        return nativeGetDoubleBuffer(nativeInstance);
    }

    /**
     * The three setSrcImage overloads pick the native entry by source kind: file path, Android
     * Bitmap, or (below) a NativeBitmap handle or a generated fixed image.
     */
    public boolean setSrcImage(String path) {
        return nativeSetSrcImagePath(nativeInstance, path);
    }

    public boolean setSrcImage(Bitmap bitmap) {
        return nativeSetSrcBitmap(nativeInstance, bitmap);
    }

    /**
     * A null NativeBitmap returns false without calling native code; otherwise only the bitmap's
     * native handle crosses the boundary.
     */
    public boolean setSrcNativeImage(NativeBitmap bitmap) {
        if (bitmap == null) {
            return false;
        }

        long inBitmap = bitmap.nativeInstance();
        return nativeSetSrcNativeBitmap(nativeInstance, inBitmap);
    }

    /**
     * Builds a generated source image from the sticker info. The source is chosen by precedence:
     * bitmap, then image path, then a start/end color pair; only the winning source is filled in,
     * and the others stay 0, null or all-zero RGBA arrays. For example, if both mBitmap and
     * mImagePath are set, only the bitmap handle is sent and imagePath stays null. Invalid or null
     * info is logged and returns false.
     */
    public boolean setSrcImage(MTIKStickerFixInfo info) {
        if (info == null || !info.isValid()) {
            MTIKLog.e(TAG, "param error.");
            return false;
        }

        // Defaults of four zeros keep the native argument non-null when the color-pair branch is
        // not taken.
        float[] colorStart = new float[]{0, 0, 0, 0};
        float[] colorEnd = new float[]{0, 0, 0, 0};
        long nativeBitmap = 0;
        String imagePath = null;
        if (info.mBitmap != null) {
            nativeBitmap = info.mBitmap.nativeInstance();
        } else if (info.mImagePath != null) {
            imagePath = info.mImagePath;
        } else if (info.mColorStart != null && info.mColorEnd != null) {
            // Colors are flattened in red, green, blue, alpha order into four floats, which is the
            // layout the native side receives for both ends.
            colorStart = new float[]{info.mColorStart.getRed(),
                    info.mColorStart.getGreen(),
                    info.mColorStart.getBlue(),
                    info.mColorStart.getAlpha()
            };
            colorEnd = new float[]{info.mColorEnd.getRed(),
                    info.mColorEnd.getGreen(),
                    info.mColorEnd.getBlue(),
                    info.mColorEnd.getAlpha()
            };
        }

        // Size and rotation are read for every source kind, not just the color-pair one.
        int width = info.mSize.getWidth();
        int height = info.mSize.getHeight();
        float rotate = info.mRotate;
        MTIKStickerStretchType stretchType = info.mStretchType;
        // A missing stretch type is replaced by the MTIKStickerStretchTypeNum constant, so the
        // native side always receives a valid ordinal.
        if (stretchType == null) {
            stretchType = MTIKStickerStretchType.MTIKStickerStretchTypeNum;
        }

        // mColors and mColorsWeight are forwarded unchanged whatever source branch was taken.
        return nativeSetFixSrcImage(nativeInstance, width, height, colorStart, colorEnd, rotate, imagePath, stretchType.ordinal(),
                info.mColors, info.mColorsWeight, nativeBitmap);
    }

    public boolean setSrcImageWithResult() {
        return nativeSetSrcImageWithResult(nativeInstance);
    }

    public boolean replaceSrcWithFBA(boolean existOtherFilter, boolean imageResult) {
        return nReplaceSrcWithFBA(nativeInstance, existOtherFilter, imageResult);
    }

    public boolean setCompareImageByPath(String path) {
        return nativeSetCompareImageByPath(nativeInstance, path);
    }

    public boolean setCompareMaterialByInfo(MTIKMaterialInfo materialInfo) {
        return nativeSetCompareMaterialInfo(nativeInstance, materialInfo);
    }

    /**
     * Dispatches on the runtime type: null sends handle 0 to the native handle variant, a
     * NativeBitmap sends its handle, an Android Bitmap goes to the Bitmap variant, and any other
     * type returns false without a native call.
     */
    public <T> boolean setCompareImage(T bitmap) {
        boolean ret = false;
        if (bitmap == null) {
            ret = nativeSetCompareImage(nativeInstance, 0);
        } else if (bitmap instanceof NativeBitmap) {
            NativeBitmap mtKitBitmap = (NativeBitmap) bitmap;
            long temp = mtKitBitmap.nativeInstance();
            ret = nativeSetCompareImage(nativeInstance, temp);
        } else if (bitmap instanceof Bitmap) {
            ret = nativeSetCompareBitmap(nativeInstance, (Bitmap) bitmap);
        }

        return ret;
    }

    public void setCompareAB(boolean compareAB) {
        nativeSetCompareAB(nativeInstance, compareAB);
    }

    public void setCompareABAlpha(float alpha) {
        nativeSetCompareABAlpha(nativeInstance, alpha);
    }

    public Bitmap getCompareABAlphaImage() {
        return nativeGetCompareABAlphaImage(nativeInstance);
    }

    public void setCompareWithSrc(boolean compareSrc) {
        nativeSetCompareWithSrc(nativeInstance, compareSrc);
    }

    public void setCompareWithPrioritySrc(boolean compareSrc) {
        nativeSetCompareWithPrioritySrc(nativeInstance, compareSrc);
    }

    public boolean hasDoEffect() {
        return nativeHasDoEffect(nativeInstance);
    }

    public MTIKTimeConsumingInfo getMTIKTimeConsumingInfo() {
        return nativeGetTimeConsumingInfo(nativeInstance);
    }

    public void resetMTIKTimeConsumingInfo() {
        nativeResetTimeConsumingInfo(nativeInstance);
    }

    public boolean setShowBitmap(Bitmap bitmap) {
        return nativeSetShowBitmap(nativeInstance, bitmap);
    }

    public void loadSpecialPicture(String filePath) {
        nativeLoadSpecialPicture(nativeInstance, filePath);
    }

    public void setABCreateStatus(boolean normal, boolean sync) {
        nativeSetABCreateStatus(nativeInstance, normal, sync);
    }

    public void recycleDoubleBufferAB(boolean normal, boolean sync) {
        nativeRecycleDoubleBufferAB(nativeInstance, normal, sync);
    }

    public void processRenderCompare() {
        nativeProcessRenderCompare(nativeInstance);
    }

    /**
     * Default chain: processRender() becomes processRender(true, MTIKOutTouchTypeUp); the boolean
     * is forwarded unchanged, and the touch type crosses as its ordinal.
     */
    public void processRender() {
        processRender(true);
    }

    public void processRender(boolean isMultiTouch) {
        processRender(isMultiTouch, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    public void processRender(boolean inSide, MTIKOutTouchType type) {
        nativeProcessRender(nativeInstance, inSide, type.ordinal());
    }

    /**
     * Allocates an empty NativeBitmap and lets native code fill it through its handle; on failure
     * null is returned and the allocated bitmap is simply dropped.
     */
    public NativeBitmap getResultNativeBitmap() {
        NativeBitmap mirrorBitmap = NativeBitmap.createBitmap();
        long result = mirrorBitmap.nativeInstance();
        boolean ok = nativeGetResultNativeBitmap(nativeInstance, result);
        return ok ? mirrorBitmap : null;
    }

    /**
     * Same fill-by-handle pattern, but the native side also receives maxLength to scale the
     * result.
     */
    public NativeBitmap getResultNativeBitmap(final int maxLength) {
        NativeBitmap bitmap = NativeBitmap.createBitmap();
        long instance = bitmap.nativeInstance();
        boolean ok = nativeGetResultNativeBitmapWithScale(nativeInstance, instance, maxLength);
        return ok ? bitmap : null;
    }

    public Bitmap getResultBitmap() {
        return getResultBitmap(null);
    }

    /**
     * Sets the caller's color alpha to 1 in place before use, so the passed object is modified; a
     * null color is forwarded as null, and scale is fixed at 0.
     */
    public Bitmap getResultBitmap(MTIKColor color) {
        if (color != null) {
            color.mAlpha = 1;
        }
        return nativeGetResultBitmap(nativeInstance, color, 0);
    }

    public Bitmap getResultBitmapWithOption(MTIKFilterGetResultOption option) {
        return nativeGetResultBitmapWithOption(nativeInstance, option);
    }

    public NativeBitmap getSrcNativeBitmapWithOption(MTIKFilterGetResultOption option) {
        NativeBitmap nativeBitmap = NativeBitmap.createBitmap();
        long instance = nativeBitmap.nativeInstance();
        boolean ok = nativeGetSrcNativeBitmapWithOption(nativeInstance, instance, option);
        return ok ? nativeBitmap : null;
    }

    public Bitmap getSrcBitmapWithOption(MTIKFilterGetResultOption option) {
        return nativeGetSrcBitmapWithOption(nativeInstance, option);
    }

    /**
     * Passes a null background color with the given length, so a length of 0 produces the same
     * native call as getResultBitmap().
     */
    public Bitmap getResultBitmapWithScale(int maxScaleLength) {
        MTIKColor backgroundColor = null;
        return nativeGetResultBitmap(nativeInstance, backgroundColor, maxScaleLength);
    }

    public Bitmap newResultBitmap() {
        return nativeNewResultBitmap(nativeInstance);
    }

    /**
     * Despite its name this is a Java wrapper; a null view is sent as handle 0, otherwise the
     * view's native input handle is passed.
     */
    public void nativeSetDisplayView(MTIKDisplayView displayView) {
        long temp = 0;
        if (displayView != null) {
            temp = displayView.nativeInput();
        }

        nativeSetDisplayView(nativeInstance, temp);
    }

    public void enableRender2View(boolean bl, boolean enableOesOutput) {
        nativeEnableRenderToView(nativeInstance, bl, enableOesOutput);
    }

    public boolean getEnableRender2View() {
        return nativeGetEnableRenderToView(nativeInstance);
    }

    /**
     * A null filter is ignored silently. Before its handle is given to native code, the filter is
     * set to weak hold, bound to the outer manager and given its destroy callback, so the manager
     * must not yet be torn down.
     */
    public void addFilter(MTIKFilter filter, long position, boolean isSelect) {
        if (filter != null) {
            filter.setIsWeakHold(true);
            filter.setManager(mManager);
            filter.setDestroyCallBack();
            nativeAddFilter(nativeInstance, filter.nativeHandle(), position, isSelect);
        }
    }

    public void moveFilter(long destFilterId, MTIKFilterMoveType type) {
        nativeMoveFilter(nativeInstance, destFilterId, type.ordinal());
    }

    /**
     * The long argument is forwarded as-is; the native declaration names it filter, so callers
     * pass whatever filter value the engine expects.
     */
    public void removeFilter(long position) {
        nativeRemoveFilter(nativeInstance, position);
    }

    public void removeFilterOrDelete(long position, boolean inition) {
        nativeRemoveFilterOrDelete(nativeInstance, position, inition);
    }

    public void setSelectFilter(long position) {
        nativeSetSelectFilter(nativeInstance, position);
    }

    public void unSelectFilter(long position) {
        nativeUnSelectFilter(nativeInstance, position);
    }

    public long getSelectFilter() {
        return nativeGetSelectFilter(nativeInstance);
    }

    public long getHoverFilter() {
        return nativeGetHoverFilter(nativeInstance);
    }

    public void setHoverFilter(long position) {
        nativeSetHoverFilter(nativeInstance, position);
    }

    public long[] getSelectFilters() {
        return nativeGetSelectFilters(nativeInstance);
    }

    /**
     * Limits are stored per filter type, keyed by ordinal; three separate floats are sent for max,
     * min and border minimum.
     */
    public void setFilterSizeLimit(MTIKFilterType type, float maxLimit, float minLimit, float borderMinLimit) {
        nativeSetFilterSizeLimit(nativeInstance, type.ordinal(), maxLimit, minLimit, borderMinLimit);
    }

    public void setTextSizeLimitRatio(float maxLimit, float minLimit) {
        nativeSetTextSizeLimitRatio(nativeInstance, maxLimit, minLimit);
    }

    public void setFilterClickLimit(MTIKFilterType type, float clickLimit) {
        nativeSetFilterClickLimit(nativeInstance, type.ordinal(), clickLimit);
    }

    /**
     * Null returns false without a native call; otherwise both the native handle and the filter
     * identifier string are sent for the lookup.
     */
    public boolean hasFilterInManager(MTIKFilter filter) {
        if (filter == null) {
            return false;
        }

        return nativeHasFilterInManager(nativeInstance, filter.nativeHandle(), filter.getFilterIdentifier());
    }

    /**
     * The primitive native result is autoboxed, so the returned Boolean is never null.
     */
    public Boolean currentResultHasTransparent() {
        return nCurrentResultHasTransparent(nativeInstance);
    }

    public void setFEMode(MTIKManagerMode.MTIK_MODE_TYPE inType) {
        nativeSetFEMode(nativeInstance, inType.ordinal());
    }

    /**
     * Falls back to MTIK_MODE_MAIN when the native value lies outside 0 to MTIK_MODE_TYPE_NUM's
     * ordinal minus one; for example, -1 or the NUM ordinal itself both yield MAIN, while an
     * in-range value maps through values().
     */
    public MTIKManagerMode.MTIK_MODE_TYPE getFEMode() {
        MTIKManagerMode.MTIK_MODE_TYPE feMode = MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_MAIN;
        int ret = nativeGetFEMode(nativeInstance);
        if (ret >= 0 && ret < MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_TYPE_NUM.ordinal()) {
            feMode = MTIKManagerMode.MTIK_MODE_TYPE.values()[ret];
        }
        return feMode;
    }

    public void setFETextEditMode(MTIKTextEditMode textEditMode) {
        nativeSetFETextEditMode(nativeInstance, textEditMode.ordinal());
    }

    /**
     * Indexes values() directly with the native integer, so a value outside the enum's range
     * throws ArrayIndexOutOfBoundsException rather than falling back as getFEMode does.
     */
    public MTIKTextEditMode getFETextEditMode() {
        int enumValue = nativeGetFETextEditMode(nativeInstance);
        return MTIKTextEditMode.values()[enumValue];
    }

    public void resetFEViewCapability() {
        nativeResetFEViewCapability(nativeInstance);
    }

    /**
     * View capabilities are addressed by ordinal and are boolean switches; button capabilities and
     * general capabilities below carry an int value instead.
     */
    public void setFEViewCapability(MTIKViewCapabilityType type, boolean open) {
        nativeSetFEViewCapability(nativeInstance, type.ordinal(), open);
    }

    public boolean getFEViewCapability(MTIKViewCapabilityType type) {
        return nativeGetFEViewCapability(nativeInstance, type.ordinal());
    }

    public void resetButtonCapability() {
        nativeResetButtonCapability(nativeInstance);
    }

    public void setButtonCapability(MTIKButtonCapabilityType type, int value) {
        nativeSetButtonCapability(nativeInstance, type.ordinal(), value);
    }

    public int getButtonCapability(MTIKButtonCapabilityType type) {
        return nativeGetButtonCapability(nativeInstance, type.ordinal());
    }

    public void resetCapability() {
        nativeResetCapability(nativeInstance);
    }

    public void setCapability(MTIKCapabilityType type, int value) {
        nativeSetCapability(nativeInstance, type.ordinal(), value);
    }

    public void setAlignVibrationCapability(MTIKViewVibrationCapabilityPosition position, boolean open) {
        nativeSetAlignVibrationCapability(nativeInstance, position.ordinal(), open);
    }

    public void resetAlignVibrationCapability() {
        nativeResetAlignVibrationCapability(nativeInstance);
    }

    public void closeAlignVibrationCapability() {
        nativeCloseAlignVibrationCapability(nativeInstance);
    }

    public void setArPublicParamsPlist(String plistPath) {
        nativeSetArPublicParamsPlist(nativeInstance, plistPath);
    }

    public int getCapability(MTIKCapabilityType type) {
        return nativeGetCapability(nativeInstance, type.ordinal());
    }

    /**
     * Converts the list into an array of filter UUIDs in list order; for two filters the native
     * side gets a long[2] with their UUIDs. A null or empty list sends null rather than an empty
     * array, and a null element would throw while reading its UUID.
     */
    public void flashFilters(ArrayList<MTIKFilter> filters) {
        long[] longs = null;
        if (filters != null && filters.size() > 0) {
            longs = new long[filters.size()];
            for (int i=0; i < filters.size(); i++) {
                MTIKFilter filter = filters.get(i);
                longs[i] = filter.getFilterUUID();
            }
        }

        nativeFlashFilters(nativeInstance, longs);
    }

    public int getSrcImageType() {
        return nativeGetSrcImageType(nativeInstance);
    }

    public void setAlignMinRotate(float rotate) {
        nSetAlignMinRotate(nativeInstance, rotate);
    }

    public int[] getResultBitmapWH() {
        return nativeGetResultBitmapWH(nativeInstance);
    }

    public long[] getFiltersUUID() {
        return nativeGetFiltersUUID(nativeInstance);
    }

    /**
     * Uses getValue() of the state rather than its ordinal.
     */
    public void updateMockGroupFilter(MTIKMockGroupState type, long filterID) {
        nativeUpdateMockGroupFilter(nativeInstance, type.getValue(), filterID);
    }

    public void setWatermark(String imagePath, MTIKWatermarkType positionType) {
        nativeSetWatermark(nativeInstance, imagePath, positionType.ordinal());
    }

    public void setAIWatermark(String imagePath) {
        nativeSetAIWatermark(nativeInstance, imagePath);
    }

    /**
     * Builds a parallel array of position ordinals so that type[i] goes with path[i]; the lengths
     * of the two arrays are not compared here, and a null entry in type throws.
     */
    public void setWatermarks(String[] path, MTIKWatermarkType[] type, float width) {
        int[] PositionType = new int[type.length];
        for (int i = 0; i < type.length; i++) {
            PositionType[i] = type[i].ordinal();
        }
        nativeSetWatermarks(nativeInstance, path, PositionType, width);
    }

    public void setShowWatermarkOnResult(boolean showResult) {
        nativeSetShowWatermarkOnResult(nativeInstance, showResult);
    }

    public void setShowAIWatermarkOnResult(boolean isShow) {
        nativeSetShowAIWatermarkOnResult(nativeInstance, isShow);
    }

    /**
     * The boolean array is forwarded as-is; it lines up with the watermark order given to
     * setWatermarks, since no mapping is done here.
     */
    public void setShowWatermarksOnResult(boolean[] showResult) {
        nativeSetShowWatermarksOnResult(nativeInstance, showResult);
    }

    public boolean hasDisplayViewWatermark() {
        return nativeHasDisplayViewWatermark(nativeInstance);
    }

    public void setDisplayViewWatermark(String smallIconPath, String largeIconPath, MTIKWatermarkType positionType, boolean defaultShow, float contrastRatio) {
        nativeSetDisplayViewWatermark(nativeInstance, smallIconPath, largeIconPath, positionType.ordinal(), defaultShow, contrastRatio);
    }

    public void setDisplayViewWatermarkShowInCompare(boolean needShowWatermarkInCompare) {
        nativeSetDisplayViewWatermarkShowInCompare(nativeInstance, needShowWatermarkInCompare);
    }

    public void setEnableClickWatermarks(boolean[] enableClick) {
        nativeSetEnableClickWatermarks(nativeInstance, enableClick);
    }

    public void setFilterSelectMode(MTIKFilterSelectMode mode) {
        nativeSetFilterSelectMode(nativeInstance, mode.ordinal());
    }

    /**
     * Like getFETextEditMode, this indexes values() without a range check, so an out-of-range
     * native value throws.
     */
    public MTIKFilterSelectMode getFilterSelectMode() {
        int modeIndex = nativeGetFilterSelectMode(nativeInstance);
        return MTIKFilterSelectMode.values()[modeIndex];
    }

    public void setPreBufferState(boolean isRecycle, boolean releaseBuffer) {
        nativeSetPreBufferState(nativeInstance, isRecycle, releaseBuffer);
    }

    public void setCreateFBPre() {
        nativeSetCreateFBPre(nativeInstance);
    }

    public boolean getIsInRendering() {
        return nativeGetIsInRendering(nativeInstance);
    }

    public void interruptRendering(boolean isInterrupt) {
        nativeInterruptRendering(nativeInstance, isInterrupt);
    }

    public void setMinSrcLength(int length) {
        nativeSetMinSrcLength(nativeInstance, length);
    }

    /**
     * Per-instance form of setGlobalAppMaxLength; it calls the native overload that takes the
     * handle.
     */
    public void setAppMaxLength(int length) {
        nativeSetAppMaxLength(nativeInstance, length);
    }

    public void viewFresh() {
        nativeViewFresh(nativeInstance);
    }

    public boolean existAnimator() {
        return nativeExistAnimator(nativeInstance);
    }

    /**
     * Static, so the screen size and dp/pt ratio apply without an instance handle.
     */
    public static void setFullScreenSize(float width, float height) {
        nSetFullScreenSize(width, height);
    }

    public static void setDpPtRatio(float ratio) {
        nSetDpPtRatio(ratio);
    }

    /**
     * Returns native pointers to the filters, not UUIDs; getFiltersUUID gives the UUID list
     * instead.
     */
    public long[] getAllFilters() {
        return nGetAllFiltersPtr(nativeInstance);
    }

    public long getFilterWithUUID(String uuid) {
        return nGetFilterWithUUID(nativeInstance, uuid);
    }

    public long getFilterWithLongId(long id) {
        return nGetFilterWithLongId(nativeInstance, id);
    }

    public void cancelAllAnimations(boolean isRecycle) {
        nCancelAllAnimations(nativeInstance, isRecycle);
    }

    public void setFilterRenderResultCb(MTIKComplete.completeWithBitmapAndTag completeWithBitmapAndTag) {
        nSetFilterRenderResultCb(nativeInstance, completeWithBitmapAndTag);
    }

    public void doTransitionAnimator(MTIKTransitionInfo info) {
        nDoTransitionAnimator(nativeInstance, info);
    }

    public static void enableLogSize(boolean enable) {
        nEnableLogSize(enable);
    }

    public static void setDeviceGrade(MTIKDeviceGrade grade) {
        nSetDeviceGrade(grade.ordinal());
    }

    public static void enableMTAiEngineCache(boolean enable) {
        nEnableMTAiEngineCache(enable);
    }

    public static void clearMTAiEngineCache() {
        nClearMTAiEngineCache();
    }

    /**
     * Sets or clears the interrupt flag directly; setInterruptWithRender below sets it and
     * schedules the clear.
     */
    public void setInterrupt(boolean isInterrupt) {
        nSetInterrupt(nativeInstance, isInterrupt);
    }

    /**
     * Sets the interrupt flag synchronously, then hands a task that clears it to MTIKFunc.runAsync
     * with the manager's private context. The task reads nativeInstance when it runs, not when it
     * is scheduled, so if uninitialized runs in between, 0 is passed. mManager must be non-null at
     * call time.
     */
    public void setInterruptWithRender() {
        nSetInterrupt(nativeInstance, true);
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetInterrupt(nativeInstance, false);
            }
        }, mManager.getPrivateContext());
    }

    /**
     * Runs the native call through MTIKFunc.runSync with a null context; count is captured as a
     * final local and forwarded unchanged.
     */
    protected static void doOOM(final int count) {
        MTIKLog.i(TAG, "doOOM");
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nDoOOM(count);
            }
        }, null);
    }

    /**
     * Flattens the config into positional primitives: enums become ordinals, and the size is split
     * into width and height. mInUp lands in the native parameter named enableHightResolution and
     * mDismissPosition in the one named gravity, so argument order must match the native
     * declaration exactly. The config and its enum and size fields must be non-null.
     */
    public void setFilterButtonConfig(MTIKFilterButtonConfig buttonConfig) {
        nSetFilterButtonConfig(nativeInstance, buttonConfig.mFilterType.ordinal(), buttonConfig.mButtonPosition.ordinal(),
                               buttonConfig.mEventType.ordinal(), buttonConfig.mEventId, buttonConfig.mPath, buttonConfig.mMinorPath,
                               buttonConfig.mEdgeDetectionEnable, buttonConfig.mFollowRotation, buttonConfig.mButtonSize.getWidth(),
                               buttonConfig.mButtonSize.getHeight(),
                               buttonConfig.mEnforceButtonSize, buttonConfig.mClickButton, buttonConfig.mInTouchFillColor,
                               buttonConfig.mInUp, buttonConfig.mDismissPosition.ordinal());
    }

    public void setControlMargin(float width, float height, float topGap, float bottomGap, boolean isControl) {
        nSetControlMargin(nativeInstance, width, height, topGap, bottomGap, isControl);
    }

    /**
     * A null filter type is ignored with no native call.
     */
    public void resetFilterButtonConfig(MTIKFilterType filterType) {
        if (filterType != null) {
            nResetFilterButtonConfig(nativeInstance, filterType.ordinal());
        }
    }

    public void resetAllFilterButtonConfigs() {
        nResetAllFilterButtonConfigs(nativeInstance);
    }

    public void tryRefreshCurSelectedFilterButtonConfig() {
        nTryRefreshCurSelectedFilterButtonConfig(nativeInstance);
    }

    /**
     * The color array is forwarded unchecked; its length and channel layout are whatever the
     * native side reads.
     */
    public void setControlAlignmentColor(float[] in_color) {
        nSetControlAlignmentColor(nativeInstance, in_color);
    }

    public void setControlGridAlignmentColor(float[] in_color) {
        nSetControlGridAlignmentColor(nativeInstance, in_color);
    }

    public void setIsUsePuzzle(boolean isUsePuzzle) {
        nSetIsUsePuzzle(nativeInstance, isUsePuzzle);
    }

    public void setCurrentFBForSrc(float degress) {
        nSetCurrentFBForSrc(nativeInstance, degress);
    }

    public void setEnablebuttonAnimator(boolean enable) {
        nEnablebuttonAnimator(nativeInstance, enable);
    }

    public void setButtonMoveToView(boolean inMoveToView) {
        nSetButtonMoveToView(nativeInstance, inMoveToView);
    }

    public void setEnableMoveRenderControl(boolean enable) {
        nEnableMoveRenderControl(nativeInstance, enable);
    }

    /**
     * Frame colors cross as four separate floats in r, g, b, a order.
     */
    public void setFrameColor(float r, float g, float b, float a) {
        nSetFrameColor(nativeInstance, r, g, b, a);
    }

    public void setFrameDashColor(float r, float g, float b, float a) {
        nSetFrameDashColor(nativeInstance, r, g, b, a);
    }

    public void setFrameWidthScale(float scale) {
        nSetFrameWidthScale(nativeInstance, scale);
    }

    public void setRotateButtonDistance(float distance) {
        nSetRotateButtonDistance(nativeInstance, distance);
    }

    public void setRotateButtonOffset(float offset) {
        nSetRotateButtonOffset(nativeInstance, offset);
    }

    public void setDisableButtonThreshold(float maxv, float minv) {
        nSetDisableButtonThreshold(nativeInstance, maxv, minv);
    }

    public void setEnableRenderAlignmentOtherFilter(boolean enable) {
        nSetEnableRenderAlignmentOtherFilter(nativeInstance, enable);
    }

    public void setButtonChildMode(boolean enable) {
        nSetButtonChildMode(nativeInstance, enable);
    }

    public void setEnableExternButtonScale(boolean enable) {
        nSetEnableExternButtonScale(nativeInstance, enable);
    }

    public void setEnableMosaicDynamicState(boolean enable) {
        nSetEnableMosaicDynamicState(nativeInstance, enable);
    }

    public void dumpData() {
        nDumpData(nativeInstance);
    }

    public void enableDump(boolean enable) {
        nEnableDump(nativeInstance, enable);
    }

    public boolean isEnableDump() {
        return nIsEnableDump(nativeInstance);
    }

    /**
     * Returns null without a native call when view is null. Native code returns {centerX, centerY,
     * rotate}; only a length of exactly three is accepted, and any other length yields null. For
     * example, {120, 80, 30} builds a status with center (120, 80) and rotation 30, which the view
     * then converts to its own coordinates.
     */
    public MTIKFilterLocateStatus getSelectFilterLocate(MTIKDisplayView view) {
        if (view != null) {
            float[] temp = nGetCurFilterCenterAndRotate(nativeInstance);
            if (temp.length == 3) {
                MTIKFilterLocateStatus status = new MTIKFilterLocateStatus();
                status.mCenterX = temp[0];
                status.mCenterY = temp[1];
                status.mRotate = temp[2];
                return view.getFilterLocateStatusOnView(status);
            }
        }
        return null;
    }

    public void setRenderByTouchType(MTIKOutTouchType type) {
        nSetRenderByTouchType(nativeInstance, type.ordinal());
    }

    public void releaseFilterMemery() {
        nReleaseFilterMemery(nativeInstance);
    }

    /**
     * Returns the raw native integer, not an enum; setCurFilterType sends MTIKFilterType's
     * ordinal, so the two use the same numbering.
     */
    public int getCurFilterType() {
        return nGetCurFilterType(nativeInstance);
    }

    public void setCurFilterType(MTIKFilterType filterType) {
        int type = filterType.ordinal();
        nSetCurFilterType(nativeInstance, type);
    }

    public void setIsOutSideRenderToA(boolean in_isOutSideRenderToA) {
        nSetIsOutSideRenderToA(nativeInstance, in_isOutSideRenderToA);
    }

    public void setDefaultMaterialPath(String path) {
        nSetDefaultMaterialPath(nativeInstance, path);
    }

    /**
     * Native declarations follow. Instance ones take the handle from nativeInstance as their first
     * argument, static ones take none, and this one alone is protected rather than private.
     */
    protected native boolean nativeExistAnimator(long ptr);

    private native void nativeViewFresh(long ptr);

    private static native boolean nativeGLInit();

    private static native boolean nativeIsGLInitDone();

    private static native void nativeRegisterArFont(String fontName, String fontPath);

    private static native void nativeSetResPath(String path);

    private static native void nativeSetTempPath(String path);

    /**
     * Overloaded with the next declaration: the int-only form is the engine-wide setting and the
     * (long, int) form is per instance.
     */
    private static native void nativeSetAppMaxLength(int maxLength);

    private native void nativeSetAppMaxLength(long ptr, int maxLength);

    private static native void nSetMTIKProjectType(int projectType);

    private static native int nGetMTIKProjectType();

    private static native void nSetRealtimeOptimize(boolean need);

    private static native void nSetIsMagicHouse(boolean isMagicHouse);

    private static native void nSetUndoredoOptimize(int filterType, boolean enable);

    private static native void nSetUndoredoSmearAreaOptimize(int filterType, boolean enable);

    private static native boolean nGetUndoredoSmearAreaOptimize(int filterType);

    private static native boolean nGetUndoredoOptimize(int filterType);

    /**
     * Non-static so that it can run during construction; its returned handle becomes
     * nativeInstance.
     */
    private native long nativeCreate();

    private native void nativeSetGLPushType(long ptr, int type);

    private native long nativeInitMTAiEngine(long ptr, Context appContext, String aiEngineDeepPath);

    private native boolean nativeInitFace3DInterface(long ptr, String configPath);

    private native long nativeGetAiManager(long nativeInstance);

    private native long nativeGetVideoManager(long nativeInstance);

    private native long nativeGetPuzzleManager(long nativeInstance);

    private native long nativeGetDoubleBuffer(long nativeInstance);

    private native void nativeSetDisplayView(long ptr, long view);

    private native int nativeGetSrcImageType(long ptr);

    private native boolean nativeInitialize(long ptr);

    private native boolean nativeUninitialized(long ptr);

    private native boolean nativeSetSrcImagePath(long ptr, String path);

    private native boolean nativeSetSrcBitmap(long ptr, Bitmap srcBm);

    private native boolean nativeSetSrcNativeBitmap(long ptr, long srcNativeBitmap);

    /**
     * Receives exactly one real image source from setSrcImage(MTIKStickerFixInfo): a bitmap
     * handle, a path, or the color pair, with the unused ones left at 0, null or zeros.
     */
    private native boolean nativeSetFixSrcImage(long ptr, int width, int height, float[] color_start, float[] color_end, float rotate,
                                                String path, int stretch_type, ArrayList<MTIKColor> colors, float[] colors_weight, long bitmap);

    private native boolean nativeSetSrcImageWithResult(long ptr);

    private native boolean nReplaceSrcWithFBA(long ptr, boolean existOtherFilter, boolean imageResult);


    private native boolean nativeSetCompareImageByPath(long nativeInstance, String path);
    
    private native boolean nativeSetCompareBitmap(long ptr, Bitmap srcBm);

    /**
     * Receives 0 when setCompareImage is given null.
     */
    private native boolean nativeSetCompareImage(long ptr, long srcBm);

    private native boolean nativeSetCompareMaterialInfo(long ptr, MTIKMaterialInfo info);

    private native void nativeSetCompareWithSrc(long ptr, boolean compareWithSrc);

    private native void nativeSetCompareWithPrioritySrc(long ptr, boolean compareWithSrc);

    private native boolean nativeHasDoEffect(long ptr);

    private native MTIKTimeConsumingInfo nativeGetTimeConsumingInfo(long ptr);

    private native void nativeResetTimeConsumingInfo(long ptr);

    private native boolean nativeSetShowBitmap(long ptr, Bitmap srcBm);

    private native void nativeSetABCreateStatus(long ptr, boolean isRecycle, boolean releaseBuffer);

    private native void nativeRecycleDoubleBufferAB(long ptr, boolean normal, boolean sync);

    private native void nativeSetCompareAB(long ptr, boolean comparePrevious);

    private native void nativeSetCompareABAlpha(long ptr, float alpha);

    private native Bitmap nativeGetCompareABAlphaImage(long ptr);

    private native void nativeLoadSpecialPicture(long ptr, String path);

    private native void nativeResetFEViewCapability(long ptr);

    private native void nativeResetButtonCapability(long ptr);

    private native void nativeResetAlignVibrationCapability(long ptr);

    private native void nativeResetCapability(long ptr);

    private native void nativeSetFEMode(long ptr, int inType);

    private native void nativeSetFETextEditMode(long ptr, int textEditMode);

    private native int nativeGetFEMode(long ptr);

    private native int nativeGetFETextEditMode(long ptr);

    private native void nativeSetFEViewCapability(long ptr, int type, boolean open);

    private native void nativeSetButtonCapability(long ptr, int type, int value);

    private native void nativeSetCapability(long ptr, int type, int value);

    private native void nativeSetAlignVibrationCapability(long ptr, int position, boolean open);

    private native void nativeCloseAlignVibrationCapability(long ptr);

    private native void nativeSetArPublicParamsPlist(long ptr, String plistPath);

    private native boolean nativeGetFEViewCapability(long ptr, int type);

    private native int nativeGetButtonCapability(long ptr, int type);

    private native int nativeGetCapability(long ptr, int type);

    /**
     * filterIds is null when flashFilters gets a null or empty list.
     */
    private native void nativeFlashFilters(long ptr, long[] filterIds);

    private native void nativeProcessRenderCompare(long ptr);

    /**
     * The isMultiTouch parameter receives the boolean named inSide in the three-argument
     * processRender.
     */
    private native void nativeProcessRender(long ptr, boolean isMultiTouch, int type);

    /**
     * surfaceBitmap is the handle of a freshly created NativeBitmap that this call fills; the
     * boolean reports whether it was filled.
     */
    private native boolean nativeGetResultNativeBitmap(long ptr, long surfaceBitmap);

    private native boolean nativeGetResultNativeBitmapWithScale(long ptr, long surfaceBitmap, int scale);

    /**
     * scale is 0 from getResultBitmap and maxScaleLength from getResultBitmapWithScale.
     */
    private native Bitmap nativeGetResultBitmap(long ptr, MTIKColor bgColor, int scale);

    private native Bitmap nativeGetResultBitmapWithOption(long ptr, MTIKFilterGetResultOption option);

    private native boolean nativeGetSrcNativeBitmapWithOption(long ptr, long surfaceBitmap, MTIKFilterGetResultOption option);

    private native Bitmap nativeGetSrcBitmapWithOption(long ptr, MTIKFilterGetResultOption option);

    private native Bitmap nativeNewResultBitmap(long ptr);

    private native void nativeEnableRenderToView(long ptr, boolean bl, boolean enableOesOutput);

    private native boolean nativeGetEnableRenderToView(long ptr);

    private native void nativeAddFilter(long ptr, long filter, long position, boolean isSelect);

    private native void nativeRemoveFilter(long ptr, long filter);

    /**
     * only_initon receives removeFilterOrDelete's inition flag.
     */
    private native void nativeRemoveFilterOrDelete(long ptr, long filterIndex, boolean only_initon);

    private native void nativeSetSelectFilter(long ptr, long index);

    private native void nativeUnSelectFilter(long ptr, long index);

    private native long nativeGetSelectFilter(long ptr);

    private native long nativeGetHoverFilter(long ptr);

    private native void nativeSetHoverFilter(long ptr, long index);

    private native long[] nativeGetSelectFilters(long ptr);

    private native void nativeMoveFilter(long ptr, long position, int type);

    private native void nativeSetFilterSizeLimit(long ptr, int filterTypeIndex, float maxLimit, float minLimit, float borderMinLimit);

    private native void nativeSetTextSizeLimitRatio(long ptr, float maxLimitMultiple, float minLimitMultiple);

    private native void nativeSetFilterClickLimit(long ptr, int filterTypeIndex, float clickLimit);

    /**
     * Takes both the filter's native handle and its identifier string.
     */
    private native boolean nativeHasFilterInManager(long ptr, long filter, String filterIdentifier);

    private native boolean nCurrentResultHasTransparent(long nativeInstance);

    private native long[] nativeGetFiltersUUID(long ptr);

    private native long[] nGetAllFiltersPtr(long ptr);

    /**
     * type carries MTIKMockGroupState.getValue(), not an ordinal.
     */
    private native void nativeUpdateMockGroupFilter(long nativeInstance, int type, long filterId);

    private native void nativeSetWatermark(long nativeInstance, String imagePath, int positionType);

    private native void nativeSetAIWatermark(long nativeInstance, String aiImagePath);

    private native void nativeSetWatermarks(long nativeInstance, String[] imagePath, int[] positionType, float width);

    private native void nativeSetShowWatermarkOnResult(long nativeInstance, boolean showResult);

    private native void nativeSetShowAIWatermarkOnResult(long nativeInstance, boolean showAIZIMGResult);

    private native void nativeSetShowWatermarksOnResult(long nativeInstance, boolean[] showResult);

    private native boolean nativeHasDisplayViewWatermark(long nativeInstance);

    private native void nativeSetDisplayViewWatermark(long nativeInstance, String smallIconPath, String largeIconPath, int positionType, boolean defaultShow, float contrastRatio);

    private native void nativeSetDisplayViewWatermarkShowInCompare(long nativeInstance, boolean needShowWatermarkInCompare);

    private native void nativeSetEnableClickWatermarks(long nativeInstance, boolean[] enableClick);

    private native void nativeSetFilterSelectMode(long nativeInstance, int mode);

    private native int nativeGetFilterSelectMode(long nativeInstance);

    private native void nativeSetPreBufferState(long nativeInstance, boolean isRecycle, boolean releaseBuffer);

    private native void nativeSetCreateFBPre(long nativeInstance);

    private native void nativeSetPrivateContext(long nativeInstance, long context);

    private native int[] nativeGetResultBitmapWH(long ptr);

    private native boolean nativeGetIsInRendering(long nativeInstance);

    private native void nativeInterruptRendering(long nativeInstance, boolean isInterrupt);

    private native void nativeSetMinSrcLength(long nativeInstance, int length);

    private static native void nSetFullScreenSize(float fullScreenWidth, float fullScreenHeight);

    private static native void nSetDpPtRatio(float ratio);

    private native long nGetFilterWithUUID(long ptr, String uuid);

    private native long nGetFilterWithLongId(long ptr, long id);

    private native void nCancelAllAnimations(long ptr, boolean isRecycle);

    /**
     * Receives the Java callback object itself; what native code does with it is not visible here.
     */
    private native void nSetFilterRenderResultCb(long ptr, MTIKComplete.completeWithBitmapAndTag completeWithBitmapAndTag);

    private native void nDoTransitionAnimator(long ptr, MTIKTransitionInfo params);

    private static native void nEnableLogSize(boolean enable);

    private static native void nSetDeviceGrade(int grade);

    private static native void nEnableMTAiEngineCache(boolean enable);

    private static native void nClearMTAiEngineCache();
    /**
     * Shared by setInterrupt and both steps of setInterruptWithRender.
     */
    private native void nSetInterrupt(long ptr, boolean isInterrupt);

    /**
     * Called only through MTIKFunc.runSync in doOOM.
     */
    private static native void nDoOOM(int count);

    /**
     * Positional counterpart of setFilterButtonConfig's flattened arguments; the trailing
     * enableHightResolution and gravity receive mInUp and the dismiss-position ordinal.
     */
    private native void nSetFilterButtonConfig(long nativeInstance, int filterType, int buttonPosition,
                                               int eventType, int eventId, String path, String minorPath,
                                               boolean edgeDetectionEnable, boolean followRotation,
                                               float buttonWidth, float buttonHeight, boolean enforceButtonSize,
                                               boolean clickButton, MTIKColor fillTouchInBackgroundEnable,
                                               boolean enableHightResolution, int gravity);

    private native void nSetControlMargin(long nativeInstance, float width, float height, float topGap, float bottomGap, boolean enable);

    private native void nResetFilterButtonConfig(long nativeInstance, int filterType);

    private native void nResetAllFilterButtonConfigs(long nativeInstance);

    private native void nTryRefreshCurSelectedFilterButtonConfig(long nativeInstance);

    private native void nSetControlAlignmentColor(long nativeInstance, float[] inv_color);

    private native void nSetControlGridAlignmentColor(long nativeInstance, float[] inv_color);

    private native void nSetIsUsePuzzle(long nativeInstance, boolean isUsePuzzle);

    private native void nSetCurrentFBForSrc(long nativeInstance, float degress);

    private native void nEnablebuttonAnimator(long ptr, boolean enable);

    private native void nSetButtonMoveToView(long ptr, boolean inMoveToView);


    private native void nEnableMoveRenderControl(long ptr, boolean enable);

    private native void nSetFrameColor(long ptr, float r, float g, float b, float a);

    private native void nSetFrameDashColor(long ptr, float r, float g, float b, float a);

    private native void nSetFrameWidthScale(long ptr, float scale);

    private native void nSetRotateButtonDistance(long ptr, float distance);

    private native void nSetRotateButtonOffset(long ptr, float offset);

    private native void nSetDisableButtonThreshold(long ptr, float maxv, float minv);

    private native void nSetEnableRenderAlignmentOtherFilter(long ptr, boolean enable);

    private native void nSetButtonChildMode(long ptr, boolean enable);

    private native void nSetEnableExternButtonScale(long ptr, boolean enable);

    private native void nSetEnableMosaicDynamicState(long ptr, boolean enable);

    private native void nDumpData(long ptr);

    private native void nEnableDump(long ptr, boolean enable);

    private native boolean nIsEnableDump(long ptr);

    /**
     * Expected to return three floats, center x, center y and rotation, which
     * getSelectFilterLocate checks by length.
     */
    private native float[] nGetCurFilterCenterAndRotate(long ptr);

    private native void nSetRenderByTouchType(long ptr, int type);

    private native void nSetIsOutSideRenderToA(long ptr, boolean value);

    private native void nSetDefaultMaterialPath(long ptr, String path);

    private native void nSetAlignMinRotate(long ptr, float degree);

    private native void nReleaseFilterMemery(long ptr);

    /**
     * Returns an integer filter type; nSetCurFilterType takes the same numbering as MTIKFilterType
     * ordinals.
     */
    private native int nGetCurFilterType(long ptr);

    private native void nSetCurFilterType(long ptr, int type);


    /**
     * Static, like the dark-image flag below, so it records an engine-wide value with no instance
     * handle.
     */
    private static native void nAddHitAbcode(int abCode);

    private static native void nSetNeedProcessByImageDark(boolean needProcess);
}
