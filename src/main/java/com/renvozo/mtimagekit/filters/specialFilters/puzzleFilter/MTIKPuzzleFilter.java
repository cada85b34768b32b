/*
 * Bridges a native puzzle (collage) engine to Java: nearly every method forwards to a native call
 * that takes this filter's handle from nativeHandle(), passing enums as ordinals and turning
 * returned ordinals back into enums. Setters are queued with MTIKFunc.runAsync on the manager
 * context. Queries mostly block in MTIKFunc.runSync and hand their result out through a
 * one-element array, because an anonymous class can only capture effectively final locals. Child
 * filters of the native chain reach Java through mFilterChainDict, which maps each native
 * identifier to one cached wrapper. Many setters then call processRender(true) inside the job, or
 * processRenderDependStatus on the caller's thread, to redraw. Editor objects snapshot the whole
 * puzzle state and replay it in a fixed order of mode, layout, frames and background.
 */
package com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Size;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKFilterChainInterface;
import com.renvozo.mtimagekit.MTIKGlobalInterface;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKVideoManager;
import com.renvozo.mtimagekit.business.formula.bean.MTIKStickerModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.containerFilter.MTIKContainerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.containerFilter.MTIKContainerFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.frameAnimationFilter.MTIKFrameAnimationFilter;
import com.renvozo.mtimagekit.filters.specialFilters.frameAnimationFilter.MTIKFrameAnimationFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextAllData;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextFilter;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.videoFilter.MTIKVideoFilter;
import com.renvozo.mtimagekit.filters.specialFilters.videoFilter.MTIKVideoFilterInfoEditor;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.MTIKManagerListener;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKDeviceGrade;
import com.renvozo.mtimagekit.param.MTIKError;
import com.renvozo.mtimagekit.param.MTIKFilterLayerType;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterMoveType;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKManagerMode;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKMaterialType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKPuzzleBgInfo;
import com.renvozo.mtimagekit.param.MTIKPuzzleBgRatio;
import com.renvozo.mtimagekit.param.MTIKPuzzleBgType;
import com.renvozo.mtimagekit.param.MTIKPuzzleConfig;
import com.renvozo.mtimagekit.param.MTIKPuzzleFrameType;
import com.renvozo.mtimagekit.param.MTIKPuzzleImgApplyType;
import com.renvozo.mtimagekit.param.MTIKPuzzleIntelligentMode;
import com.renvozo.mtimagekit.param.MTIKPuzzleMode;
import com.renvozo.mtimagekit.param.MTIKPuzzleTemplateMode;
import com.renvozo.mtimagekit.param.MTIKPuzzleViewMode;
import com.renvozo.mtimagekit.param.MTIKTimeConsumingInfo;
import com.renvozo.mtimagekit.param.MTIKVideoOperatorType;
import com.renvozo.mtimagekit.param.MTIKViewCapabilityType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

/**
 * A filter that owns an ordered native chain of child filters and exposes it through
 * MTIKFilterChainInterface: add, copy, move, swap, remove and bulk replace. It also carries the
 * puzzle-wide settings that native code applies to that chain, such as mode, template config,
 * frames, background and output size.
 */
public class MTIKPuzzleFilter extends MTIKFilter implements MTIKFilterChainInterface {
    private static final String TAG = "MTIKPuzzleFilter";
    /**
     * Cache from an identifier string, got from MTIKFilter.getIdentifier of a native pointer, to
     * the Java wrapper for that child. Repeated lookups of the same native child therefore return
     * the same Java object. getAllFilters rebuilds it to exactly the current chain, the other
     * lookups only add to it, and the remove methods drop entries before disposing the wrappers.
     */
    private HashMap<String, MTIKFilter> mFilterChainDict;

    /**
     * Wraps a native filter that already exists. The cache starts empty and fills on the first
     * lookup of a child.
     */
    public MTIKPuzzleFilter(long nativeFilter) {
        super(nativeFilter);
        mFilterChainDict = new HashMap<>();
    }

    /**
     * Creates a new native puzzle filter and stores its pointer in mNativeInstance. The cache is
     * set first, so it exists before any native work can call back into it.
     */
    public MTIKPuzzleFilter() {
        mFilterChainDict = new HashMap<>();
        mNativeInstance = nCreate();
    }

    /**
     * Native bridge. Every instance call takes the handle from nativeHandle() first. Enum
     * arguments cross as ordinals, and any enum result comes back as an ordinal that the Java
     * caller indexes into the matching values() array.
     */
    private native long nCreate();
    private native int nGetPuzzleMode(final long handle);
    private native int nGetPuzzleTemplateMode(final long handle);
    private native int nGetTemplateConfigCount(final long handle);
    private native void nSetForbidIntelligentModeCut(final long handle, final boolean forbidIntelligentModeCut);
    private native boolean nLoadSeamlessFusionPlistPath(final long handle, final String path);

    private native boolean nSetPuzzleBgPath(long handle, String bgPath, int mode);
    private native void nSetMarkSwapFilter(long handle, long filterUUID);
    private native long nGetMarkSwapFilter(long handle);
    private native void nSetSelectFilter(long handle, long filterUUID);
    public native void nEraseFilter(long handle, long filterUUID);
    private native long nGetSelectFilter(long handle);
    private native long nGetOperatorFilter(long handle);
    private native void nRemoveFilter(long handle, long filterUUID, boolean isReset);
    private native long[] nGetAllFilters(long handle);    // 返回所有filter
    private native long[] nGetAllExternFilters(long handle);
    private native long[] nGetOriginUserFilters(long handle, boolean replaceEffectUserFilter);
    private native long[] nGetFiltersUUID(long handle);
    private native long nGetFilter (long handle, long uuid);
    private native void nAddFilter (long handle, long filterUUID, long targetUUID, boolean isUpper, boolean isReset);
    private native void nMoveFilter (long handle, long uuid, int moveType);
    private native void nRawMoveFilter (long handle, long uuid, long targetUUID);
    private native void nSwapFilter(long handle, long uuid1, long uuid2);
    private native ArrayList<MTIKMaterialInfo> nGetPuzzleMaterialInfo(final long handle);

    private native boolean nSetFrameSize(long handle, float size, int type);
    private native float nGetFrameSizeExactSide(long handle, int type);
    private native boolean nSetFrameSizeExactSide(long handle, float size, int type);
    public native boolean nRecoverFrameSize(long handle, float size, int type);
    private native boolean nSetFrameRadius(long handle, float size);
    private native float nGetFrameRadius(long handle);

    private native boolean nSetTemplateSeamlessBorder(long handle, float border);
    private native boolean nSetSeamlessFeatherDegree(long handle, float degree);
    private native float nGetSeamlessFeatherDegree(long handle);
    private native float nGetTemplateSeamlessBorder(long handle);
    private native boolean nSetImageApplyType(final long handle, final int type);
    /**
     * The colour arrives as four floats in red, green, blue, alpha order, the layout setFrameColor
     * builds from an MTIKColor.
     */
    private native boolean nSetFrameColor(long handle, float[] arg, int mode);
    private native long nGetLastViewOperatorTime(long handle, int current);
    private native boolean nSetTemplateSeamlessMode(final long handle, final boolean seamlessMode);
    private native boolean nGetTemplateSeamlessMode(final long handle);
    private native boolean nSetSeamlessEffectAlpha(final long handle, final float alpha);
    private native float nGetSeamlessEffectAlpha(final long handle);
    private native boolean nSetTemplateARApplyFullScreen(final long handle, final boolean fullscreen);
    private native boolean nGetTemplateARApplyFullScreen(final long handle);

    /*智能拼接*/
    private native boolean nGetSpliceShowFull (final long nativeHandle);
    /**
     * The completion callback is handed straight to native code. This Java side adds no thread hop
     * and no null check around it.
     */
    private native void nSetSpliceShowFull(final long handle, final boolean showFull, final boolean animation, final boolean isForceGrey, final MTIKComplete.completeWithInt complete);
    public native boolean nSetSpliceSubtitleHeightRatio(final long handle, final float hRatio, final boolean animation);
    private native float nGetSpliceSubtitleHeightRatio(final long handle);
    private native boolean nGetSpliceOptimal(final long handle, final boolean showFull);
    private native void nSetSpliceResultLength(final long handle, final int num, final int length);

    private native boolean nSetPuzzleBgConfig(long handle, String configPath, int arToPuzzle);

    private native void nSetPuzzleViewMode(long handle, int mode); // 设置预览模式
    public native void nSetNewPuzzleBgInfo(long handle, int puzzleMode, MTIKPuzzleBgInfo bgInfo); // 统一的设置背景接口
    private native void nSetPuzzleBgRatio(long handle, int bgRatio, int puzzleMode); //设置背景比例
    private native void nSetPuzzleBgInfo(final long handle, final int puzzleMode, final int bgType, final int bgRatio, final float customBgRatio, final float[] colorStart,
                                         final float[] colorEnd, final float rotate, final String bgPath); // 扩展设置背景接口，提供更多特殊参数
    private native boolean nClearPuzzleBg(long nativeHandle, int intValue); // 清除背景
    private native boolean nSetPuzzleBgColor(long handle, float angle, float[] colorStart, float[] colorEnd, int puzzleMode); // 设置背景色

    public native int nSetPuzzleConfig(final long handle, final int puzzleMode, final String configPath, final int intelligenceMode, final boolean isResetAll, final MTIKPuzzleBgInfo bgInfo);
    /**
     * Read by getResultBitmapWH, whose default when the call is skipped is the pair {0, 0}.
     */
    private native int[] nGetResultBitmapWH(long handle);

    private native int[] nGetHDResultBitmapWH(long handle);
    private native boolean nativeGetResultNativeBitmap(long handle, long NativeBitmapInstance);
    // 可配置最大限定缩略图右边长和面积
    private native int[] nGetThumbnailResultBitmapWH(long handle, int limitLength, int limitArea);
    // 可配置最大限定缩略图右边长和面积
    private native Bitmap nativeGetThumbnailResultBitmap(long handle, int limitLength, int limitArea, int x, int y, int width, int height);

    private native Bitmap nativeGetResultBitmap(long handle);
    private native Bitmap nGetLiveCoverResultBitmap(long handle);
    private native int nSaveVideoResult(long handle, String path);
    private native boolean nRecoverFromEditor(long handle, MTIKPuzzleInfoEditor editor);
    private native boolean nRecoverLayoutFromEditor(long handle, MTIKPuzzleInfoEditor editor);
    private native boolean nGetEditorInfo(long handle, MTIKPuzzleInfoEditor editor);
    public native boolean nGetAllInfoEditor(long handle, MTIKPuzzleAllInfoEditor editor);
    public native boolean nSetAllInfoEditor(long handle, MTIKPuzzleAllInfoEditor editor);
    private native void nSetPuzzleMaterialInfo(long handle, ArrayList<MTIKMaterialInfo> materialInfo);
    private native boolean nUpdatePuzzleMaterialInfo(long handle, ArrayList<MTIKMaterialInfo> materialInfo, boolean calCurCenter, boolean spliceUpdate);
    /**
     * Returns flattened width/height pairs that getPuzzleMaterialSaveSize turns into Size objects.
     */
    private native int[] nGetPuzzleMaterialSaveSize(long handle);
    private native void nSetPuzzleEffectMaterialInfo(long handle, int userIndex, MTIKMaterialInfo material, int puzzleMode);

    public native void nAllowMoveToFilter(long handle, boolean allow);

    private native void nSetSpecialMode(long handle, boolean open);
    private native void nSetViewFrameColor(long handle, float[] colorArray);
    public native void nChangeCutoutModeInFreeMode(long handle, boolean isCutoutMode);
    private native void nSetCacheSmearImage(long handle, boolean cache, String imgPath);
    private native void nMoveToSelectFilter(long handle);
    private native void nLimitToMarginArea(long handle, long filterUUID);
    private native void nSetSelectFilterWithPoints(long handle, float[] coordinate);
    private native void nSetResultLength(long handle, int length);
    private native void nSetDefaultSelectFilter(long handle);

    public native void nReloadIntelligentSpliceFilter(long handle, boolean needReloadFilter, boolean useMaterialCfg);

    private native boolean nSetPuzzleMode(long handle, int mode);

    private native void nSetTransparentBg(long handle, int mode);
    private native void nEnableRenderExternFilter(long handle, boolean render);
    private native void nEnableDragBoundary(long handle, boolean enable);
    private native void nEnableContentRotate(long handle, boolean enable);
    private native void nEnableContentRebound(long handle, boolean enable);
    public native void nOpenAreaLimit(long handle, boolean open);

    private native void nSetFilterPath(long handle, String filterName, String materialPath);
    private native void nSetLayoutMoveStatus(long handle, boolean moved, boolean pointMoved);
    private native boolean nGetBoundaryMoved(final long nativeHandle);
    private native boolean nGetLayoutBoundaryMoved(final long nativeHandle);
    private native boolean nGetLayoutPointMoved(final long nativeHandle);
    private native void nSetUserFilterSort(final long handle, final int[] userIndexSort, final int puzzleMode, final boolean localLoaded);

    private native void nFilterChainSync(final long handle, final long[] uuids, final boolean masterToSlave);
    private native void nApplyConfig(final long handle, final MTIKPuzzleInfoEditor editor);
    private native boolean nContentISFullScreen(final long handle, final int mode); // 判断当前内容是否覆盖全屏
    private native void nSetOffscreenLoadImageLength(final long handle, final int length);
    private native void nSetHDSaveLimit(final long handle, final int length, final int area);
    private native void nSetRegularSaveLimit(final long handle, final int length, final int area);
    /**
     * Takes a minimum and a maximum value plus a completion callback. doRealtimeGradient calls it
     * directly, with no queueing.
     */
    private native boolean nDoRealtimeGradient(final long handle, final long filterUUID, final float ax, final float bx, final MTIKComplete.completeWithVoid complete);
    private native void nSetDeviceGrade(final long handle, final int grade);
    public native String nGetConfigPath(final long handle);
    public native int nGetIntelligenMode(final long handle);
    private native void nSetTemplateLayoutPreview(final long handle, final boolean enable);
    private native boolean nSetTemplateLayoutMode(final long handle, final boolean enable);
    private native void nResetTemplateLayout(final long handle);
    private native void nSetTemplateLayoutRandom(final long handle);
    private native boolean nGetLayoutContentMoved(final long handle);
    private native boolean nGetLayoutShapeForbidden(final long handle);
    private native void nSetSelectAppearAnimatorEnable(final long handle, final boolean enable);
    /**
     * Fills the given raw list in groups of four entries, which getLoadMaterialResult decodes.
     */
    private native void nGetLoadMaterialResult(final long handle, ArrayList arrayList);
    private native void nSetEnableSpliceOptimize(final long handle, final boolean value);
    private native void nGetPuzzleBgInfo(final long handle, MTIKPuzzleBgInfo info);
    private native boolean nIsPuzzleGroup(final long handle);
    private native int[] nConvertOrigIndexToEffectIndex(final long handle, final int[] pIndex);
    private native int[] nConvertEffectIndexToOrigIndex(final long handle, final int[] pIndex);
    private native boolean nStartSingleAIGCMode(final long handle);
    private native boolean nStopSingleAIGCMode(final long handle, final boolean success);
    private native boolean nSelectSingleAIGCFilter(final long handle, final int index);
    private native void nSetHDSaveStatus(final long handle, final boolean status);
    private native boolean nGetHDSaveStatus(final long handle);
    /**
     * Static, so these parse a config file without any puzzle instance. parseAIGCInfo and
     * parsePuzzleConfig use them.
     */
    private native static String[] nParseAIGCInfo(final String configPath, final int intelligenceMode);
    private native static MTIKPuzzleConfig nParsePuzzleConfig(final String configPath, final int puzzleMode);
    private native void nSetEuUsHomeNewPuzzle(final long handle, final boolean enable);

    /**
     * Queues the new result length. Nothing is rendered here, so the change only shows once some
     * later call renders.
     */
    public void setResultLength(final int length) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetResultLength(nativeHandle(), length);
            }
        }, getManagerContext());
    }

    /**
     * Queues both values unchanged to native code. Like setResultLength, it triggers no render.
     */
    public void setSpliceResultLength(int num, int length) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSpliceResultLength(nativeHandle(), num, length);
            }
        }, getManagerContext());
    }

    /*
    异步设置滤镜材质信息
     */
    public void setPuzzleMaterialInfo(final ArrayList<MTIKMaterialInfo> materialInfo) {
        // The queued job captures the list reference, not a copy. Any edit the caller makes to the
        // list before the job runs is what the native call receives.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPuzzleMaterialInfo(nativeHandle(), materialInfo);
            }
        }, getManagerContext());
    }

    /*
    更新滤镜材质信息
    @materialInfo   材质信息列表
    @isRender       更新成功后是否渲染
    @isDelete       材质更新时，是否是删除材质
    @complete       操作成功回调
     */
    public void updatePuzzleMaterialInfo(final ArrayList<MTIKMaterialInfo> materialInfo, final boolean isRender, final boolean isDelete, final MTIKComplete.completeWithBoolean complete) {
        // The native update is always asked to recompute the current centre (the true argument),
        // and isDelete is passed as its last flag. A render follows only when the update succeeded
        // and isRender is set. The callback, if given, receives the native result whether it
        // succeeded or not.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                boolean rtn = nUpdatePuzzleMaterialInfo(nativeHandle(), materialInfo, true, isDelete);
                if (rtn && isRender) {
                    processRender(true);
                }
                if (null != complete) {
                    complete.complete(rtn);
                }
            }
        }, getManagerContext());
    }

    public ArrayList<Size> getPuzzleMaterialSaveSize() {
        // A one-element array holding a list, so the job can fill it and the method can return it
        // after runSync.
        final ArrayList[] rtn = new ArrayList[]{new ArrayList()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int[] saveSize = nGetPuzzleMaterialSaveSize(nativeHandle());
                // The native result is a flat list of widths and heights. For example [1080, 1920,
                // 720, 1280] becomes 1080x1920 and 720x1280. An odd trailing value is dropped by
                // the length / 2 division. A null or empty result leaves the list empty, so the
                // caller gets an empty list, never null.
                if (saveSize != null && saveSize.length > 0) {
                    for (int i = 0; i < saveSize.length / 2; i++) {
                        Size size = new Size(saveSize[i * 2], saveSize[i * 2 + 1]);
                        rtn[0].add(size);
                    }
                }
            }
        }, getManagerContext());
        return rtn[0];
    }

    /**
     * Asynchronous config load. Pausing playing video and interrupting the render happen only when
     * the backend switch for that key is on and the manager is initialised. The native call then
     * runs in the queued job. Its int result is mapped to an MTIKError, a render follows only on
     * MTIKError_No_Error with isNeedRest set, and the callback always receives the error; with no
     * callback the method only logs.
     */
    public void setPuzzleConfig(final MTIKPuzzleMode puzzleMode, final String configPath, final MTIKPuzzleIntelligentMode IntelligenceMode, final boolean isResetAll,
            final MTIKPuzzleBgInfo info, boolean isNeedRest, final MTIKComplete.completeWithError cc) {

        // This pre-step runs on the caller's thread before the job is queued, so the current
        // render is interrupted ahead of the config change instead of after it.
        if (MTIKGlobalInterface.getBackendSwitchConfiguration("imageKit_setPuzzleConfig_opt") && mManager != null && mManager.initJudge()) {
            MTIKVideoManager videoManager = mManager.getVideoManager();
            //在源能加载视频的情况下，如果是开始播放状态，设置为暂停。
            if (videoManager != null && videoManager.existVideo() && videoManager.getVideoPlayStatus() == MTIKVideoOperatorType.Start) {
                videoManager.setVideoPlayStatusTo(MTIKVideoOperatorType.Pause);
            }
            //打断正在进行的渲染
            mManager.interruptRendering(true);
        }

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int ret = nSetPuzzleConfig(nativeHandle(), puzzleMode.ordinal(), configPath, IntelligenceMode.ordinal(), isResetAll, info);
                // The native result must be a valid MTIKError ordinal, because values()[ret]
                // indexes the enum array directly.
                MTIKError error = MTIKError.values()[ret];
                if(error == MTIKError.MTIKError_No_Error && isNeedRest) {
                    processRender(true);
                }
                MTIKLog.i(TAG,"setPuzzleConfig result %d." ,ret);
                if (null != cc) {
                    cc.complete(error);
                }else {
                    MTIKLog.i(TAG,"setPuzzleConfig complete2 is null.");
                }
            }
        }, getManagerContext());
    }

    //同步设置配置文件，返回配置失败原因
    public MTIKError setPuzzleConfig(final MTIKPuzzleMode puzzleMode, final String configPath, final MTIKPuzzleIntelligentMode IntelligenceMode, final boolean isResetAll,
            final MTIKPuzzleBgInfo info, boolean isNeedRest) {

        final MTIKError[] pRtn = new MTIKError[1];

        if (mManager != null && mManager.initJudge()) {
            MTIKVideoManager videoManager = mManager.getVideoManager();
            //在源能加载视频的情况下，如果是开始播放状态，设置为暂停。
            if (videoManager != null && videoManager.existVideo() && videoManager.getVideoPlayStatus() == MTIKVideoOperatorType.Start) {
                videoManager.setVideoPlayStatusTo(MTIKVideoOperatorType.Pause);
            }
            //打断正在进行的渲染
            mManager.interruptRendering(true);
        }


        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The error is stored in pRtn before the optional render, so the caller gets the
                // config outcome even if rendering takes a while.
                int ret = nSetPuzzleConfig(nativeHandle(), puzzleMode.ordinal(), configPath, IntelligenceMode.ordinal(), isResetAll, info);
                MTIKError error = MTIKError.values()[ret];
                pRtn[0] = error;
                if(error == MTIKError.MTIKError_No_Error && isNeedRest) {
                    processRender(true);
                }
                MTIKLog.i(TAG,"setPuzzleConfig result %d." ,ret);
            }
        }, getManagerContext());
        return pRtn[0];
    }

    /*
    设置当前拼图模式
     */
    public void setPuzzleMode(final MTIKPuzzleMode puzzleMode, final boolean isResetAll, final MTIKComplete.completeWithBoolean cb) {

        if (mManager != null && mManager.initJudge()) {
            MTIKVideoManager videoManager = mManager.getVideoManager();
            //在源能加载视频的情况下，如果是开始播放状态，设置为暂停。
            if (videoManager != null && videoManager.existVideo() && videoManager.getVideoPlayStatus() == MTIKVideoOperatorType.Start) {
                videoManager.setVideoPlayStatusTo(MTIKVideoOperatorType.Pause);
            }
            //打断正在进行的渲染
            mManager.interruptRendering(true);
        }

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                boolean ret = nSetPuzzleMode(nativeHandle(), puzzleMode.ordinal());
                if (ret && isResetAll) {
                    processRender(true);
                }
                if (cb != null) {
                    cb.complete(ret);
                }
            }
        }, getManagerContext());
    }

    /*
   获取当前拼图模式
   */
    public MTIKPuzzleMode getPuzzleMode() {
        // Read on the caller's thread without runSync, so a mode queued by setPuzzleMode that has
        // not run yet may not be reflected. The int is an ordinal of MTIKPuzzleMode.
        int rtn = nGetPuzzleMode(nativeHandle());
        return MTIKPuzzleMode.values()[rtn];
    }

    // 获取模板漫画模式
    public MTIKPuzzleTemplateMode getPuzzleTemplateMode() {
        // Same direct read as getPuzzleMode, mapped through MTIKPuzzleTemplateMode.values().
        int rtn = nGetPuzzleTemplateMode(nativeHandle());
        return MTIKPuzzleTemplateMode.values()[rtn];
    }

    // 获取当前的模板的配置文件个数
    public int getTemplateConfigCount() {
        return nGetTemplateConfigCount(nativeHandle());
    }

    /**
     * Queued flag only. Nothing is rendered and no result is reported.
     */
    public void setForbidIntelligentModeCut(final boolean forbidIntelligentModeCut) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetForbidIntelligentModeCut(nativeHandle(), forbidIntelligentModeCut);
            }
        }, getManagerContext());
    }

    /**
     * 缓存抹除图层
     */
    public void setCacheSmearImage(boolean cache, String imagePath) {
        // Forwards the cache flag and the image path together in one queued call, with no render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCacheSmearImage(nativeHandle(), cache, imagePath);
            }
        }, getManagerContext());
    }

    public void loadSeamlessFusionPlistPath(final String xmlPath, boolean isNeedRest, final MTIKComplete.completeWithBoolean cb) {
        // The path is forwarded as given. A render follows only when loading succeeded and
        // isNeedRest is set, and the callback receives the load result.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                boolean ret = nLoadSeamlessFusionPlistPath(nativeHandle(), xmlPath);
                if (ret && isNeedRest) {
                    processRender(true);
                }

                if (cb != null) {
                    cb.complete(ret);
                }
            }
        }, getManagerContext());
    }

    /*
      加载背景素材
     */
    public void setPuzzleBgPath(final String bgPath, final MTIKPuzzleMode puzzleMode, final boolean isResetAll, final MTIKComplete.completeWithBoolean cb) {
        // Loads a background image for the given mode. A render follows only on success with
        // isResetAll set, and the callback receives the native result.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                boolean ret = nSetPuzzleBgPath(nativeHandle(), bgPath, puzzleMode.ordinal());
                if (ret && isResetAll) {
                    processRender(true);
                }
                if (cb != null) {
                    cb.complete(ret);
                }
            }
        }, getManagerContext());
    }

    /**
     * 获取选择区域传来的滤镜
     */
    @Override
    public MTIKFilter getSelectFilter() {
        // Resolves the native selection to a wrapper. A zero pointer yields null. A cached wrapper
        // is rebound to the current pointer and marked weak-held. Otherwise a new wrapper is built
        // and cached, unless newSpecialFilterWithWeakNative returns null, in which case null is
        // returned.
        final MTIKFilter[] rtnFilter = new MTIKFilter[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long nativeFilter = nGetSelectFilter(nativeHandle());
                if(nativeFilter != 0) {
                    String identifier = MTIKFilter.getIdentifier(nativeFilter);
                    MTIKFilter filter = mFilterChainDict.get(identifier);
                    if (filter != null) {
                        filter.setNativeFilter(nativeFilter);
                        filter.setIsWeakHold(true);
                        rtnFilter[0] = filter;
                    } else {
                        rtnFilter[0] = MTIKFilter.newSpecialFilterWithWeakNative(nativeFilter, getMTIKManager());
                        if(rtnFilter[0] != null) {
                            mFilterChainDict.put(rtnFilter[0].getIdentifier(), rtnFilter[0]);
                        }
                    }
                }
            }
        }, getManagerContext());
        return rtnFilter[0];
    }
    /**
     * A null filter sends 0, which clears the mark. Otherwise the filter's nativeHandle() is what
     * native code receives as its filterUUID.
     */
    public void setMarkSwapFilter(final MTIKFilter filter) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                long uuid = 0;
                if (filter != null) {
                    uuid = filter.nativeHandle();
                }
                nSetMarkSwapFilter(nativeHandle(), uuid);
            }
        }, getManagerContext());
    }
    /**
     * Same lookup pattern as getSelectFilter, applied to the filter marked by setMarkSwapFilter.
     */
    public MTIKFilter getMarkSwapFilter() {
        final MTIKFilter[] rtnFilter = new MTIKFilter[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long nativeFilter = nGetMarkSwapFilter(nativeHandle());
                if(nativeFilter != 0) {
                    String identifier = MTIKFilter.getIdentifier(nativeFilter);
                    MTIKFilter filter = mFilterChainDict.get(identifier);
                    if (filter != null) {
                        filter.setNativeFilter(nativeFilter);
                        filter.setIsWeakHold(true);
                        rtnFilter[0] = filter;
                    } else {
                        rtnFilter[0] = MTIKFilter.newSpecialFilterWithWeakNative(nativeFilter, getMTIKManager());
                        if(rtnFilter[0] != null) {
                            mFilterChainDict.put(rtnFilter[0].getIdentifier(), rtnFilter[0]);
                        }
                    }
                }
            }
        }, getManagerContext());
        return rtnFilter[0];
    }

    /**
     * 被选择的filter
     */
    public void setSelectFilter(final MTIKFilter filter, final boolean isResetAll) {
        // A null filter sends 0 to clear the selection. The render only happens when a display
        // view is attached and isResetAll is set, so headless use never renders here.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                long uuid = 0;
                if(filter != null) {
                    uuid = filter.nativeHandle();
                }
                nSetSelectFilter(nativeHandle(), uuid);
                if (mManager != null && mManager.getDisplayView() != null && isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    /**
     * Finds the top-level filter to select for a UUID. A direct match selects that filter. An
     * entity group containing the UUID is selected and its own inner selection is set to the UUID.
     * A container whose inner filter has the UUID selects the container. With no match the
     * selection becomes null, which clears it. Every outcome goes through setSelectFilter with
     * isResetAll true.
     */
    @Override
    public void selectFilter(final long filterUUID) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKFilter selectFilter = null;
                // getAllFilters blocks inside this queued job and also refreshes the wrapper cache
                // as a side effect.
                ArrayList<MTIKFilter> allFilters = getAllFilters();
                for (MTIKFilter filter : allFilters) {
                    // A non-matching filter gets two checks in turn: membership in an entity
                    // group, then the inner filter of a container. Anything else is skipped with
                    // continue, so only a match reaches the assignment below.
                    if (filter.getFilterUUID() != filterUUID) {
                        if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
                            MTIKEntityGroupFilter groupFilter = (MTIKEntityGroupFilter) filter;
                            MTIKFilter f = groupFilter.getFilter(filterUUID);
                            if(f != null) {
                                groupFilter.setSelectFilter(filterUUID);
                                selectFilter = filter;
                                break;
                            }
                        }
                        if (filter.getFilterType() != MTIKFilterType.MTIKFilterTypeContainer) {
                            continue;
                        }
                        MTIKFilter f = ((MTIKContainerFilter) filter).getInnerFilter();
                        if (f == null || f.getFilterUUID() != filterUUID) {
                            continue;
                        }
                    }
                    selectFilter = filter;
                    break;
                }
                setSelectFilter(selectFilter, true);
            }
        }, getManagerContext());
    }

    @Override
    public void unSelectFilter(long filterUUID) {
        // The UUID argument is not used. Whatever is selected gets cleared, and no render is
        // requested.
        setSelectFilter(null, false);
    }

    /**
     * 被操作的filter
     */
    public MTIKFilter getOperatorFilter() {
        // Same cache-backed lookup as getSelectFilter, for the filter native code reports as
        // currently being operated on.
        final MTIKFilter[] filter = new MTIKFilter[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long nativeFilter = nGetOperatorFilter(nativeHandle());
                if(nativeFilter != 0) {
                    String identifier = MTIKFilter.getIdentifier(nativeFilter);
                    MTIKFilter rtnFilter = mFilterChainDict.get(identifier);
                    if (rtnFilter != null) {
                        rtnFilter.setNativeFilter(nativeFilter);
                        rtnFilter.setIsWeakHold(true);
                        filter[0] = rtnFilter;
                    } else {
                        filter[0] = MTIKFilter.newSpecialFilterWithWeakNative(nativeFilter, getMTIKManager());
                        if(filter[0] != null) {
                            mFilterChainDict.put(filter[0].getIdentifier(), filter[0]);
                        }
                    }
                }
            }
        }, getManagerContext());
        return  filter[0];
    }

    /**
     * 获取当前的过滤器列表
     */
    @Override
    public ArrayList<MTIKFilter> getAllFilters() {
        // Blocking snapshot of the whole native chain in chain order. Each pointer is mapped to
        // its cached wrapper, rebound and marked weak-held, or to a newly built wrapper. The cache
        // is then replaced with exactly these entries, which drops wrappers for filters no longer
        // in the chain.
        final ArrayList<MTIKFilter> rtnFilter = new ArrayList<> ();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long[] filterUUIDs = nGetAllFilters(nativeHandle());
                // The early return happens before the cache is cleared, so an empty or null native
                // chain returns an empty list and leaves any older cache entries in place.
                if(filterUUIDs == null || filterUUIDs.length == 0) {
                    return;
                }

                HashMap<String, MTIKFilter> newFilterChainDict = new HashMap<>();

                for (long filterUUID : filterUUIDs) {
                    String identifier = MTIKFilter.getIdentifier(filterUUID);
                    MTIKFilter filter = mFilterChainDict.get(identifier);
                    if (filter == null) {
                        filter = MTIKFilter.newSpecialFilterWithWeakNative(filterUUID, getMTIKManager());
                    } else {
                        filter.setNativeFilter(filterUUID);
                        filter.setIsWeakHold(true);
                    }
                    // A wrapper that could not be built is left out of both the returned list and
                    // the new cache, so the list can be shorter than the native array.
                    if (filter != null) {
                        rtnFilter.add(filter);
                        newFilterChainDict.put(identifier, filter);
                    }
                }
                // Clear plus putAll keeps the same HashMap instance, and no entry outside this
                // rebuild survives.
                mFilterChainDict.clear();
                mFilterChainDict.putAll(newFilterChainDict);
            }
        }, getManagerContext());
        return rtnFilter;
    }

    /**
     * Same mapping as getAllFilters, but it only adds to the cache and never prunes it. A new
     * wrapper is cached the moment it is built.
     */
    public ArrayList<MTIKFilter> getAllExternFilters() {
        final ArrayList<MTIKFilter> rtnFilter = new ArrayList<> ();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long[] filterUUIDs = nGetAllExternFilters(nativeHandle());
                if(filterUUIDs == null || filterUUIDs.length == 0) {
                    return;
                }
                for (long filterUUID : filterUUIDs) {
                    String identifier = MTIKFilter.getIdentifier(filterUUID);

                    MTIKFilter filter = mFilterChainDict.get(identifier);
                    if (filter == null) {
                        filter = MTIKFilter.newSpecialFilterWithWeakNative(filterUUID, getMTIKManager());
                        mFilterChainDict.put(identifier, filter);
                    } else {
                        filter.setNativeFilter(filterUUID);
                        filter.setIsWeakHold(true);
                    }
                    if (filter != null) {
                        rtnFilter.add(filter);
                    }
                }
            }
        }, getManagerContext());
        return rtnFilter;
    }

    public ArrayList<MTIKFilter> getOriginUserFilters() {
        // Defaults to not replacing effect user filters.
        return getOriginUserFilters(false);
    }

    /**
     * Same add-only cache mapping as getAllExternFilters. replaceEffectUserFilter goes straight to
     * the native query that picks which user filters are listed.
     */
    public ArrayList<MTIKFilter> getOriginUserFilters(final boolean replaceEffectUserFilter) {
        final ArrayList<MTIKFilter> rtnFilter = new ArrayList<> ();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long[] filterUUIDs = nGetOriginUserFilters(nativeHandle(), replaceEffectUserFilter);
                if(filterUUIDs == null || filterUUIDs.length == 0) {
                    return;
                }
                for (long filterUUID : filterUUIDs) {
                    String identifier = MTIKFilter.getIdentifier(filterUUID);

                    MTIKFilter filter = mFilterChainDict.get(identifier);
                    if (filter == null) {
                        filter = MTIKFilter.newSpecialFilterWithWeakNative(filterUUID, getMTIKManager());
                        mFilterChainDict.put(identifier, filter);
                    } else {
                        filter.setNativeFilter(filterUUID);
                        filter.setIsWeakHold(true);
                    }
                    if (filter != null) {
                        rtnFilter.add(filter);
                    }
                }
            }
        }, getManagerContext());
        return rtnFilter;
    }

    // 同时设置拼图的外边框和内边框
    public void setFrameSize(final float size, final MTIKPuzzleMode puzzleMode, final boolean isResetAll) {
        // The native result is ignored. A render follows only when isResetAll is set, inside the
        // same queued job.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetFrameSize(nativeHandle(), size, puzzleMode.ordinal());
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    // 漫画模式下设置无缝模板，true为无缝模式，false为非无缝模式
    public void setTemplateSeamlessMode(final boolean seamless, final boolean isResetAll) {
        // Queues the seamless flag and, if isResetAll is set, renders in the same job, with no
        // check of a native result.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTemplateSeamlessMode(nativeHandle(), seamless);
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    // 获取无缝模板的模式
    public boolean getTemplateSeamlessMode() {
        // Direct read on the caller's thread, with no runSync.
        return nGetTemplateSeamlessMode(nativeHandle());
    }

    // 设置滤镜的路径位置
    public void setFilterPath(String filterName, String materialPath){
        // Runs the native call directly on the caller's thread, unlike the queued setters around
        // it.
        nSetFilterPath(nativeHandle(), filterName, materialPath);
    }

    public boolean getSpliceOptimal(boolean showFull) {
        // Blocking query. showFull picks which layout the native side judges, and false is
        // returned if the job does not fill the array.
        final boolean[] rtn = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                rtn[0] = nGetSpliceOptimal(nativeHandle(), showFull);
            }
        }, getManagerContext());
        return rtn[0];
    }

    public void setSpliceShowFull(boolean showFull, final MTIKComplete.completeWithInt complete) {
        // Shorthand that always animates.
        setSpliceShowFull(showFull, true, complete);
    }

    public void setSpliceShowFull(boolean showFull, boolean animation, final MTIKComplete.completeWithInt complete) {
        // Never forces grey (false). The callback is passed to native code to report the result.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSpliceShowFull(nativeHandle(), showFull, animation, false, complete);
            }
        }, getManagerContext());
    }

    public void setSpliceShowFull(final boolean showFull, final boolean animation, final boolean isForceGrey, final MTIKComplete.completeWithInt complete) {
        // Full form exposing the force-grey flag. Like the other overloads, it reports only
        // through the callback.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSpliceShowFull(nativeHandle(), showFull, animation, isForceGrey, complete);
            }
        }, getManagerContext());
    }

    public boolean getSpliceShowFull() {
        // Direct read on the caller's thread.
        return nGetSpliceShowFull(nativeHandle());
    }

    // 设置智能拼接模式分离高度的大小
    public void setSpliceSubtitleHeightRatio(final float heightRatio, final boolean isAnimation, final MTIKOutTouchType type) {
        // While a render is in progress, every update that is not a touch-up is dropped.
        // Intermediate drag values can be skipped, but the final touch-up value always gets
        // queued.
        if (type != MTIKOutTouchType.MTIKOutTouchTypeUp && isInRendering()) {
            return ;
        }

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The native animation flag is always true here. isAnimation only decides whether
                // a render follows in the same job.
                nSetSpliceSubtitleHeightRatio(nativeHandle(), heightRatio, true);
                if (isAnimation) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    // 获取智能拼接模式分离高度的大小
    public float getSpliceSubtitleHeightRatio() {
        // Blocking read of the ratio, returning 0.0f if the job leaves the array untouched.
        final float[] heightRatio = {0.0f};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                heightRatio[0] = nGetSpliceSubtitleHeightRatio(nativeHandle());
            }
        }, getManagerContext());
        return heightRatio[0];
    }

    // 按边框类型设置拼图边框的大小
    public void setFrameSize(final float ratio, final MTIKPuzzleFrameType puzzleFrameType, final boolean isResetAll, final MTIKOutTouchType type) {
        // The native call for one frame side is queued, and its result is ignored.
        // processRenderDependStatus then runs on the caller's thread with isResetAll and the touch
        // type, so the render decision is made outside the queued job.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetFrameSizeExactSide(nativeHandle(), ratio, puzzleFrameType.ordinal());
            }
        }, getManagerContext());
        processRenderDependStatus(isResetAll, type);
    }

    // 修改拼图的圆角
    public void setFrameRadius(final float radius, final boolean isResetAll, final MTIKOutTouchType type) {
        // Same pattern as the per-side setFrameSize: the native call is queued, and the render
        // decision is made right after on the caller's thread.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetFrameRadius(nativeHandle(), radius);
            }
        }, getManagerContext());
        processRenderDependStatus(isResetAll, type);
    }

    // 设置无缝拼接模板间的距离
    public void setTemplateSeamlessBorder(final float border, final boolean isAnimation, final MTIKOutTouchType type) {
        // Queued native setter followed by processRenderDependStatus on the caller's thread, here
        // driven by isAnimation.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTemplateSeamlessBorder(nativeHandle(), border);
            }
        }, getManagerContext());
        processRenderDependStatus(isAnimation, type);
    }

    // 设置无缝拼接模板间的羽化程度
    public void setSeamlessFeatherDegree(final float degree, final boolean isAnimation, final MTIKOutTouchType type) {
        // Same queued-setter-then-render-decision pattern, for the feather degree.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSeamlessFeatherDegree(nativeHandle(), degree);
            }
        }, getManagerContext());
        processRenderDependStatus(isAnimation, type);
    }

    // 获取无缝拼接模板间的羽化程度
    public float getSeamlessFeatherDegree() {
        return nGetSeamlessFeatherDegree(nativeHandle());
    }

    // 设置无缝拼接模板间效果的透明度
    public void setSeamlessEffectAlpha(final float alpha, final boolean isAnimation, final MTIKOutTouchType type) {
        // Same pattern as setSeamlessFeatherDegree, for the effect alpha.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSeamlessEffectAlpha(nativeHandle(), alpha);
            }
        }, getManagerContext());
        processRenderDependStatus(isAnimation, type);
    }

    // 获取无缝拼接模板间透明度
    public float getSeamlessEffectAlpha() {
        return nGetSeamlessEffectAlpha(nativeHandle());
    }

    // 设置是否是根据屏幕宽高进行模板的缩放
    public void setTemplateARApplyFullScreen(final boolean fullscreen, final boolean isAnimation) {
        // Renders in the same job only when isAnimation is set. The native result is not checked.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTemplateARApplyFullScreen(nativeHandle(), fullscreen);
                if (isAnimation) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    // 返回当前是否是根据屏幕宽高进行模板的缩放
    public boolean getTemplateARApplyFullScreen() {
        return nGetTemplateARApplyFullScreen(nativeHandle());
    }

    // 根据PuzzleFrameType返回内外边框的值
    public float getFrameSize(final MTIKPuzzleFrameType puzzleFrameType) {
        // Direct read on the caller's thread. A value from a queued setFrameSize that has not run
        // yet may not be reflected. The frame type goes across as its ordinal.
        return nGetFrameSizeExactSide(nativeHandle(), puzzleFrameType.ordinal());
    }

    // 获取拼图的圆角大小
    public float getFrameRadius() {
        return nGetFrameRadius(nativeHandle());
    }

    // 获取无缝拼接模板间的距离
    public float getTemplateSeamlessBorder() {
        return nGetTemplateSeamlessBorder(nativeHandle());
    }

    private Bitmap getResultBitmapInner() {
        // Called only from inside the queued or blocking jobs of getResultBitmap.
        return nativeGetResultBitmap(nativeHandle());
    }

    private Bitmap getLiveCoverResultBitmapInner() {
        // Called only from inside the jobs of getLiveCoverResultBitmap.
        return nGetLiveCoverResultBitmap(nativeHandle());
    }

    private NativeBitmap getResultNativeBitmapInner() {
        // Allocates an empty NativeBitmap, and the native call fills it through its instance
        // pointer. A false native result makes this return null instead of the empty bitmap.
        NativeBitmap nativeBitmap = NativeBitmap.createBitmap();
        boolean ret = nativeGetResultNativeBitmap(nativeHandle(), nativeBitmap.nativeInstance());
        if (ret && nativeBitmap != null) {
            return nativeBitmap;
        }
        return null;
    }

    public void getResultBitmap(final MTIKComplete.completeWithBitmap complete) {
        // The bitmap is only produced when a callback is given, so a null callback skips the
        // native work entirely.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (complete != null) {
                    complete.complete(getResultBitmapInner());
                }
            }
        }, getManagerContext());
    }

    public Bitmap getResultBitmap() {
        final Bitmap[] rtnBitmap = {null};
        // Uses the runSync overload with an extra true argument, unlike most blocking queries
        // here. The result is whatever the native call returned, possibly null.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                rtnBitmap[0] = getResultBitmapInner();
            }
        }, true, getManagerContext());
        return rtnBitmap[0];
    }

    public void getLiveCoverResultBitmap(final MTIKComplete.completeWithBitmap complete) {
        // Same callback-gated pattern as the async getResultBitmap, for the live cover image.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (complete != null) {
                    complete.complete(getLiveCoverResultBitmapInner());
                }
            }
        }, getManagerContext());
    }

    public Bitmap getLiveCoverResultBitmap() {
        final Bitmap[] rtnBitmap = {null};
        // Blocking form using the same runSync overload as getResultBitmap.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                rtnBitmap[0] = getLiveCoverResultBitmapInner();
            }
        }, true, getManagerContext());
        return rtnBitmap[0];
    }

    public void getResultNativeBitmap(final MTIKComplete.completeWithNativeBitmap complete) {
        // Same callback-gated pattern, delivering a NativeBitmap or null.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (complete != null) {
                    complete.complete(getResultNativeBitmapInner());
                }
            }
        }, getManagerContext());
    }

    public NativeBitmap getResultNativeBitmap() {
        final NativeBitmap[] rtnBitmap = {null};
        // Blocking form, returning null when the native fill reported failure.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                rtnBitmap[0] = getResultNativeBitmapInner();
            }
        }, true, getManagerContext());
        return rtnBitmap[0];
    }

    public void saveVideoResult(final String saveOutputPath) {
        // Only failure is reported from here: the listener first gets onVideoSaveResult(false),
        // then onVideoSaveResult2 with the mapped error. Success produces no callback from this
        // method, and failure is silent when no manager or listener is set.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int failInfo = nSaveVideoResult(nativeHandle(), saveOutputPath);
                if (!MTIKError.isSuccess(failInfo) && mManager != null && mManager.getListener() != null) {
                    MTIKManagerListener listener = mManager.getListener();
                    listener.onVideoSaveResult(false);
                    MTIKError error = MTIKError.values()[failInfo];
                    listener.onVideoSaveResult2(error);
                }
            }
        }, getManagerContext());
    }

    /**
     * Gate used by the chain operations. It logs at error level and returns false when the manager
     * is missing or reports itself uninitialised.
     */
    public boolean initJudge() {
        if (mManager == null || !mManager.initJudge()) {
            MTIKLog.e(TAG, "not init.");
            return false;
        }
        return true;
    }

    @Override
    public MTIKFilter getFilter(final long filterUUID) {
        final MTIKFilter[] rtnFilter = new MTIKFilter[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                long nativeFilter = nGetFilter(nativeHandle(), filterUUID);
                String identifier = MTIKFilter.getIdentifier(nativeFilter);
                MTIKFilter filter = mFilterChainDict.get(identifier);
                if (filter == null) {
                    filter = MTIKFilter.newSpecialFilterWithWeakNative(nativeFilter, getMTIKManager());
                    mFilterChainDict.put(identifier, filter);
                } else {
                    filter.setNativeFilter(nativeFilter);
                    filter.setIsWeakHold(true);
                }
                if(filter != null) {
                    rtnFilter[0] = filter;
                }
            }
        }, getManagerContext());
        return rtnFilter[0];
    }

    /**
     * Picks a filter of the given layer type from the current chain: the first match when front is
     * true, the last when false. For example, a chain [A(X), B(Y), C(X)] gives A for front and C
     * otherwise. It returns null when uninitialised or when no filter has that type, and it
     * refreshes the cache through getAllFilters.
     */
    private MTIKFilter getFilter(final MTIKFilterLayerType type, final boolean front) {
        final MTIKFilter[] rtnFilter = new MTIKFilter[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                ArrayList<MTIKFilter> filters = getAllFilters();
                if (front) {
                    for (MTIKFilter filter : filters) {
                        if (filter.getFilterLayerType() == type) {
                            rtnFilter[0] = filter;
                            break;
                        }
                    }
                } else {
                    for (int i = filters.size() - 1; i >= 0; --i) {
                        MTIKFilter filter = filters.get(i);
                        if (filter.getFilterLayerType() == type) {
                            rtnFilter[0] = filter;
                            break;
                        }
                    }
                }
            }
        }, getManagerContext());
        return rtnFilter[0];
    }

    @Override
    public void addFilter(final MTIKFilter filter, final boolean isResetAll) {
        // Blocking. The wrapper gets the manager and is cached before the native insert, so
        // lookups made during or after the insert find it. It is appended at LAST_FILTER with
        // isUpper false and the native reset flag true.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                if (filter == null) {
                    return;
                }
                filter.setManager(mManager);
                mFilterChainDict.put(filter.getIdentifier(), filter);
                filter.setIsWeakHold(true);
                nAddFilter(nativeHandle(), filter.nativeHandle(), MTIKFilter.LAST_FILTER, false, true);
                // Only these six types can become selected when added, and only if selection is
                // enabled on them. Any other type, or a disabled one, clears the selection. The
                // selection change never renders by itself here.
                if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker || filter.getFilterType() == MTIKFilterType.MTIKFilterTypeText
                        || filter.getFilterType() == MTIKFilterType.MTIKFilterTypeVideo || filter.getFilterType() == MTIKFilterType.MTIKFilterTypeContainer
                        || filter.getFilterType() == MTIKFilterType.MTIKFilterTypeSVG
                        || filter.getFilterType() == MTIKFilterType.MTIKFilterTypeQRCode) {
                    if (filter.getSelectEnable()) {
                        setSelectFilter(filter, false);
                    } else {
                        setSelectFilter(null, false);
                    }
                } else {
                    setSelectFilter(null, false);
                }
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    /*
    交换两个uuid对应滤镜的位置
     */
    public void swapFilter(final long uuid1, final long uuid2, final boolean isResetAll) {
        // Queued. It does nothing if uninitialised, and renders only when isResetAll is set.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                nSwapFilter(nativeHandle(), uuid1, uuid2);
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    /*
    filter
    filter的上移或者下移
     */
    @Override
    public void moveFilter(final long filter, final MTIKFilterMoveType moveType, final boolean isResetAll) {
        // The move direction goes across as the ordinal of moveType. It is skipped when
        // uninitialised, and renders only when isResetAll is set.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                nMoveFilter(nativeHandle(), filter, moveType.ordinal());
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    @Override
    public MTIKFilter copyFilter(final MTIKFilter filter,  final boolean isResetAll) {
        final MTIKFilter[] rtnFilter = new MTIKFilter[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                if (filter == null) {
                    return;
                }
                MTIKFilter newFilter = MTIKFilter.newFilterByType(filter.getFilterType());
                if (newFilter == null) {
                    return;
                }
                newFilter.copyFromFilter(filter);
                newFilter.setIsWeakHold(true);
                MTIKFilterLayerType filterType = newFilter.getFilterLayerType();
                MTIKFilter targetFilter = getFilter(filterType, false);
                // The add-offset view capability is forced on only for this insertion and then
                // restored to its previous value, so later adds keep the caller's setting.
                boolean feOffsetMode = mManager.getFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeAddOffset);
                mManager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeAddOffset, true);
                if (targetFilter != null) {
                    nAddFilter(nativeHandle(), newFilter.nativeHandle(), targetFilter.getFilterUUID(), false, true);
                } else {
                    nAddFilter(nativeHandle(), newFilter.nativeHandle(), MTIKFilter.LAST_FILTER, false, true);
                }
                mManager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeAddOffset, feOffsetMode);
                mFilterChainDict.put(newFilter.getIdentifier(), newFilter);
                setSelectFilter(newFilter, false);

                if (isResetAll) {
                    processRender(true);
                }
                rtnFilter[0] = newFilter;
            }
        }, getManagerContext());
        return rtnFilter[0];
    }

    public ArrayList<MTIKFilter> copyFilters(final ArrayList<MTIKFilter> filters, final boolean isResetAll) {
        // Blocking batch copy with a single render at the end. Each result sits at the same index
        // as its source, and a source that copyFilter cannot copy gives a null entry there. An
        // empty input returns an empty list without rendering.
        final ArrayList<MTIKFilter> rtnFilters = new ArrayList<> ();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                if (filters.isEmpty()) {
                    return;
                }
                for (MTIKFilter filter : filters) {
                    MTIKFilter newFilter = copyFilter(filter, false);
                    rtnFilters.add(newFilter);
                }
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
        return rtnFilters;
    }

    @Override
    public void removeFilter(final long filterUUID, final boolean isResetAll) {
        MTIKLog.e(TAG, "remove filter uuid %d.", filterUUID);
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                if (filterUUID == MTIKFilter.REMOVE_ALL_FILTERS) {
                    ArrayList<MTIKFilter> filters = getAllExternFilters();
                    for (MTIKFilter filter : filters) {
                        if (filter == null) {
                            continue;
                        }
                        String identifier = filter.getIdentifier();
                        mFilterChainDict.remove(identifier);
                        filter.setIsWeakHold(true);
                        filter.dispose();
                    }
                } else {
                    // getFilter blocks inside this job and may first create and cache a wrapper,
                    // which is then removed from the cache and disposed straight away.
                    MTIKFilter unRtnFilter = getFilter(filterUUID);
                    if (unRtnFilter != null) {
                        String identifier1 = unRtnFilter.getIdentifier();
                        mFilterChainDict.remove(identifier1);
                        unRtnFilter.setIsWeakHold(true);
                        unRtnFilter.dispose();
                    }
                }
                // Native removal comes after the Java wrappers are uncached and disposed. The
                // display view's selection is refreshed next, whether or not a render follows.
                nRemoveFilter(nativeHandle(), filterUUID, true);
                if (mManager.getDisplayView() != null) {
                    mManager.getDisplayView().refreshViewSelectFilter();
                }
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    @Override
    public void removeFilter(final MTIKFilter filter, final boolean isResetAll) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (filter != null) {
                    MTIKLog.e(TAG, "remove filter uuid %d.", filter.getFilterUUID());
                    if (!initJudge()) {
                        return;
                    }
                    long filterUUID = filter.getFilterUUID();
                    if (filterUUID == MTIKFilter.REMOVE_ALL_FILTERS) {
                        ArrayList<MTIKFilter> filters = getAllExternFilters();
                        for (MTIKFilter filter : filters) {
                            if (filter == null) {
                                continue;
                            }
                            String identifier = filter.getIdentifier();
                            mFilterChainDict.remove(identifier);
                            filter.setIsWeakHold(true);
                            filter.dispose();
                        }
                    } else {
                        String identifier1 = filter.getIdentifier();
                        mFilterChainDict.remove(identifier1);
                        filter.setIsWeakHold(true);
                        filter.dispose();
                    }
                    nRemoveFilter(nativeHandle(), filterUUID, true);
                    if (mManager.getDisplayView() != null) {
                        mManager.getDisplayView().refreshViewSelectFilter();
                    }
                    if (isResetAll) {
                        processRender(true);
                    }
                }
            }
        }, getManagerContext());
    }

    @Override
    public void removeFilters(final ArrayList<Long> uuids, boolean isResetAll) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if(!initJudge()) {
                    return;
                }
                for (long uuid : uuids) {
                    removeFilter(uuid, false);
                }
                if (isResetAll) {
                    MTIKFunc.runAsync(new MTIKRunnable() {
                        @Override
                        public void run() {
                            processRender(true);
                        }
                    }, getManagerContext());
                }
            }
        }, getManagerContext());
    }

    @Override
    public void removeFiltersWithFilters(final ArrayList<MTIKFilter> filters, boolean isResetAll) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if(!initJudge()) {
                    return;
                }
                for (MTIKFilter filter : filters) {
                    removeFilter(filter, false);
                }
                if (isResetAll) {
                    MTIKFunc.runAsync(new MTIKRunnable() {
                        @Override
                        public void run() {
                            processRender(true);
                        }
                    }, getManagerContext());
                }
            }
        }, getManagerContext());
    }

    @Override
    public void setFilters(ArrayList<MTIKFilter> filters, ArrayList<MTIKFilterInfoEditor> param, final MTIKComplete.completeWithVoid complete) {
        setFilters(filters, param, true, complete);
    }

    @Override
    public void setFilters(ArrayList<MTIKFilter> filters, ArrayList<MTIKFilterInfoEditor> param, Boolean isResetAll, final MTIKComplete.completeWithVoid complete) {
        setFilters(filters, param, isResetAll, complete, null);
    }

    @Override
    public void setFilters(final ArrayList<MTIKFilter> filters, final ArrayList<MTIKFilterInfoEditor> param, final Boolean isResetAll, final MTIKComplete.completeWithVoid complete, final MTIKComplete.completeWith<MTIKTimeConsumingInfo> completeWith) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // When uninitialised, complete is still called so callers waiting on it proceed,
                // but completeWith is not.
                if (!initJudge()) {
                    if (complete != null) {
                        complete.complete();
                    }
                    return;
                }
                long time1 = System.currentTimeMillis();
                ArrayList<MTIKFilter> curFilters = getAllFilters();
                ArrayList<MTIKFilter> inputFilters = new ArrayList<>(filters);
                // Reversed copy used for placement; the original order is kept for the membership
                // test below.
                Collections.reverse(inputFilters);

                ArrayList<MTIKFilter> removeFilters = new ArrayList<>();
                // Keeps a current filter when any non-null input shares its UUID. Membership is by
                // UUID, not by wrapper identity.
                for (MTIKFilter curFilter : curFilters) {
                    boolean needRemove = true;
                    for (MTIKFilter inputFilter : filters) {
                        if (inputFilter != null && curFilter.getFilterUUID() == inputFilter.getFilterUUID()) {
                            // 找到同UUID的滤镜，不进行移除操作
                            needRemove = false;
                            break;
                        }
                    }
                    if (needRemove) {
                        // 遍历进行当前滤镜的移除操作
                        removeFilters.add(curFilter);
                    }
                }
                // Native removal only, with the reset flag false. The Java cache keeps these
                // wrappers until the next getAllFilters rebuild.
                for (MTIKFilter filter : removeFilters) {
                    nRemoveFilter(nativeHandle(), filter.getFilterUUID(), false);
                }

                //先保留当前的选择
                MTIKFilter oldSelectFilter = getSelectFilter();

                removeFilters.clear();
                // inputFilters中已存在的滤镜移到最前面，不存在的滤镜添加到最前面
                for (MTIKFilter filter : inputFilters) {
                    if(filter == null) {
                        continue;
                    }
                    filter.setManager(mManager);
                    boolean needRemove = true;
                    for (MTIKFilter curFilter: curFilters) {
                        // A filter already in the chain is only moved, not re-added, so its native
                        // state is kept.
                        if(filter.getFilterUUID() == curFilter.getFilterUUID()) {
                            nRawMoveFilter(nativeHandle(), filter.getFilterUUID(), MTIKFilter.START_FILTER);
                            needRemove = false;
                            break;
                        }
                    }
                    if (!needRemove) {
                        continue;
                    }
                    filter.setIsWeakHold(true);
                    nAddFilter(nativeHandle(), filter.nativeHandle(), MTIKFilter.START_FILTER, true, true);
                }

                //先赋值其他Editor，当前滤镜的Editor最后赋值
                MTIKFilterInfoEditor editor = null;
                if (param != null) {
                    for (MTIKFilterInfoEditor pr : param) {
                        if (pr.mFilter != null && pr.mFilter.getFilterUUID() == getFilterUUID()) {
                            editor = pr;
                        } else {
                            pr.apply(mManager);
                            pr.applyBase();
                            pr.dispose();
                        }
                    }
                }
                if (editor != null) {
                    editor.apply(mManager);
                    editor.applyBase();
                    editor.dispose();
                }

                //设置回滤镜选择
                if (mManager.getFEMode() != MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_TYPE_SVG_MARK) {
                    setSelectFilter(oldSelectFilter, false);
                }
                // Timing info is reset before the optional render, so the info handed to
                // completeWith at the end covers work from this point on.
                if (completeWith != null) {
                    mManager.resetMTIKTimeConsumingInfo();
                }
                if (isResetAll) {
                    processRender(true);
                }
                long time2 = System.currentTimeMillis();
                MTIKLog.i(TAG, "setFilters cost %d ms.", time2 - time1);

                if (complete != null) {
                    complete.complete();
                }
                if (completeWith != null) {
                    MTIKTimeConsumingInfo info = mManager.getMTIKTimeConsumingInfo();
                    completeWith.complete(info);
                }
            }
        }, getManagerContext());
    }

    public void addFilterEdit(final MTIKFilter filter, final ArrayList<MTIKFilterInfoEditor> pr, final MTIKComplete.completeWithVoid complete) {
        // Appends one filter at LAST_FILTER with isUpper true, applies and disposes the given
        // editors in order, and centres the filter. It always renders, selects the filter unless
        // in SVG mark mode, and then calls complete.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    if (complete != null) {
                        complete.complete();
                    }
                    return;
                }
                if (filter == null) {
                    return;
                }

                filter.setManager(mManager);
                nAddFilter(nativeHandle(), filter.nativeHandle(), MTIKFilter.LAST_FILTER, true, true);
                long time1 = System.currentTimeMillis();
                if (pr != null) {
                    for (MTIKFilterInfoEditor editor : pr) {
                        editor.apply(mManager);
                        editor.applyBase();
                        editor.dispose();
                    }
                }
                // An entity group gets its centre set through setLocateInGroupStatus. Any other
                // filter gets centre 0.5, 0.5 and width ratio 0.5 through setLocateStatus.
                if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
                    MTIKEntityGroupFilter entityGroupFilter = (MTIKEntityGroupFilter) filter;
                    MTIKFilterLocateStatus locateStatus = entityGroupFilter.getLocateStatus();
                    locateStatus.mCenterX = 0.5f;
                    locateStatus.mCenterY = 0.5f;
                    entityGroupFilter.setLocateInGroupStatus(locateStatus);
                } else {
                    MTIKFilterLocateStatus locateStatus = filter.getLocateStatus();
                    locateStatus.mCenterX = 0.5f;
                    locateStatus.mCenterY = 0.5f;
                    locateStatus.mWidthRatio = 0.5f;
                    filter.setLocateStatus(locateStatus);
                }
                // Applied to every filter after the branch above, so an entity group also ends
                // with width ratio 0.5 set through setLocateStatus.
                MTIKFilterLocateStatus locateStatus = filter.getLocateStatus();
                locateStatus.mWidthRatio = 0.5f;
                filter.setLocateStatus(locateStatus);
                filter.setIsWeakHold(true);
                if (mManager.getFEMode() != MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_TYPE_SVG_MARK) {
                    setSelectFilter(filter, false);
                }
                processRender(true);
                long time2 = System.currentTimeMillis();
                // The logged time runs from after the native add through the render, so it
                // includes editor application and rendering but not the add itself.
                MTIKLog.i(TAG, "setFilters cost %d ms.", time2 - time1);
                if (complete != null) {
                    complete.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 根据配置文件设置背景
     */
    public void setPuzzleBgConfig(final String configPath, final MTIKPuzzleMode puzzleMode, final boolean isResetAll, final MTIKComplete.completeWithBoolean cb) {
        // Loads a background from a config file for the given mode. A render follows only on
        // success with isResetAll set, and the callback gets the native result.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                boolean ret = nSetPuzzleBgConfig(nativeHandle(), configPath, puzzleMode.ordinal());
                if(ret && isResetAll) {
                    processRender(true);
                }
                if (cb != null) {
                    cb.complete(ret);
                }
            }
        }, getManagerContext());
    }

    /*
    设置拼图背景色，两个同样颜色时即为纯色背景
    @angle  拼图背景颜色方向
    @colorStart @colorEnd 背景色
     */
    public void setPuzzleBgColor(final float angle, final MTIKColor colorStart, final MTIKColor colorEnd, final MTIKPuzzleMode puzzleMode, final boolean isResetAll, MTIKOutTouchType type, final MTIKComplete.completeWithBoolean cb) {
        // Converts both colours to four-float RGBA arrays inside the queued job, and the native
        // result goes to the callback. The render decision is made on the caller's thread by
        // processRenderDependStatus, whatever that result turns out to be.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] _colorStart = new float[4];

                _colorStart[0] = colorStart.getRed();
                _colorStart[1] = colorStart.getGreen();
                _colorStart[2] = colorStart.getBlue();
                _colorStart[3] = colorStart.getAlpha();

                float[] _colorEnd = new float[4];

                _colorEnd[0] = colorEnd.getRed();
                _colorEnd[1] = colorEnd.getGreen();
                _colorEnd[2] = colorEnd.getBlue();
                _colorEnd[3] = colorEnd.getAlpha();

                boolean ret = nSetPuzzleBgColor(nativeHandle(), angle, _colorStart, _colorEnd, puzzleMode.ordinal());
                if (cb != null) {
                    cb.complete(ret);
                }
            }
        }, getManagerContext());
        processRenderDependStatus(isResetAll, type);
    }

    public int[] getResultBitmapWH() {
        // Blocking. It returns {0, 0} when uninitialised; otherwise it returns the native array as
        // is.
        final int[][] wh = new int[][]{new int[]{0, 0}};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                wh[0] = nGetResultBitmapWH(nativeHandle());
            }
        }, getManagerContext());
        return wh[0];
    }

    // 返回SDK输出的高清模式宽高
    public int[] getHDResultBitmapWH() {
        // Same pattern as getResultBitmapWH, for the HD output size.
        final int[][] wh = new int[][]{new int[]{0, 0}};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                wh[0] = nGetHDResultBitmapWH(nativeHandle());
            }
        }, getManagerContext());
        return wh[0];
    }

    public int[] getThumbnailResultBitmapWH(final int limitLength, final int limitArea) {
        // Same pattern, with the length and area limits passed through.
        final int[][] wh = new int[][]{new int[]{0, 0}};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                wh[0] = nGetThumbnailResultBitmapWH(nativeHandle(), limitLength, limitArea);
            }
        }, getManagerContext());
        return wh[0];
    }

    /**
     * Replays a saved puzzle editor on the caller's thread. The native calls here run at once,
     * while the setter helpers queue their work. A config object in the editor takes priority over
     * everything else. The frame modes need a config path. All other modes restore mode, layout,
     * frames and background step by step.
     */
    public void recoverFromEditor(final MTIKPuzzleInfoEditor editor) {
        if (null == editor) {
            MTIKLog.e(TAG, "null editor");
            return ;
        }

        if (null != editor.mConfig) {
            nApplyConfig(nativeHandle(), editor);

        } else if (editor.mMode == MTIKPuzzleMode.SimpleFrame || editor.mMode == MTIKPuzzleMode.ColorfulFrame) {
            if (null == editor.mConfigPath) {
                MTIKLog.e(TAG, "param error.");
                return ;
            }
            nApplyConfig(nativeHandle(), editor);
        } else {
            // The mode switch is queued with isResetAll false and an empty callback, while
            // nRecoverFromEditor is called directly right after the queueing returns.
            setPuzzleMode(editor.mMode, false, (b) -> {

            });
            nRecoverFromEditor(nativeHandle(), editor);

            // Only a positive length is restored; zero or a negative value keeps the current one.
            if (editor.mResultLength > 0) {
                setResultLength(editor.mResultLength);
            }

            // 漫画模式下的设置
            if (editor.mMode == MTIKPuzzleMode.Template || editor.mMode == MTIKPuzzleMode.Template4Chose) {
                setTemplateSeamlessMode(editor.mSeamless, false);
                // The border is restored only for seamless templates and only above -1, so 0
                // counts as a real value.
                if(editor.mSeamless && editor.mSeamlessBorder > -1) {
                    setTemplateSeamlessBorder(editor.mSeamlessBorder, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
                }
                nRecoverLayoutFromEditor(nativeHandle(), editor);
                // A negative frame size or radius means the value was not stored, so that side is
                // left as it is.
                if (editor.mFrameSizeInside >= 0) {
                    nRecoverFrameSize(nativeHandle(), editor.mFrameSizeInside, MTIKPuzzleFrameType.MTIKPuzzleFrameTypeInside.ordinal());
                }
                if (editor.mFrameSizeOutside >= 0) {
                    nRecoverFrameSize(nativeHandle(), editor.mFrameSizeOutside, MTIKPuzzleFrameType.MTIKPuzzleFrameTypeOutside.ordinal());
                }
                if (editor.mFrameSizeRadius >= 0) {
                    setFrameRadius(editor.mFrameSizeRadius, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
                }
            } else if(editor.mMode == MTIKPuzzleMode.IntelligentSplice || editor.mMode == MTIKPuzzleMode.IntelligentSplice4Chose){
                // The height ratio is restored only when it is non-negative. Show-full is then
                // reset through the two-argument overload, which animates and passes a null
                // callback.
                if (editor.mSpliceSubtitleHeight >= 0) {
                    setSpliceSubtitleHeightRatio(editor.mSpliceSubtitleHeight, false, MTIKOutTouchType.MTIKOutTouchTypeUp);

                    // 初始设置让接口内部智能判断
                    setSpliceShowFull(false, null);
                }
            }

            // 自由模式不处理背景
            if (editor.mMode == MTIKPuzzleMode.Free || editor.mMode == MTIKPuzzleMode.Free4Chose) {
                return;
            }

            // 分别对背景图片、颜色、config进行赋值
            if (editor.mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypePic) {
                if (editor.mBgPath != null) {
                    setPuzzleBgPath(editor.mBgPath, editor.mMode, false, null);
                }

            } else if (editor.mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypeColor) {
                if (null != editor.mColors && !editor.mColors.isEmpty()) {
                    // Builds a background info from the editor's colour fields. setNewPuzzleBgInfo
                    // drops it without effect when isValid is false.
                    MTIKPuzzleBgInfo mtikPuzzleBgInfo = new MTIKPuzzleBgInfo();
                    mtikPuzzleBgInfo.mColors = editor.mColors;
                    mtikPuzzleBgInfo.mGradientType = editor.mGradientType;
                    mtikPuzzleBgInfo.mGradientcOffset = editor.mGradientcOffset;
                    mtikPuzzleBgInfo.mColorsWeight = editor.mColorsWeight;
                    mtikPuzzleBgInfo.mColorStart = editor.mBgColorStart;
                    mtikPuzzleBgInfo.mColorEnd = editor.mBgColorEnd;
                    mtikPuzzleBgInfo.mBgType = editor.mBgType;
                    mtikPuzzleBgInfo.mRotate = editor.mBgRotate;
                    setNewPuzzleBgInfo(editor.mMode, mtikPuzzleBgInfo, false, MTIKOutTouchType.MTIKOutTouchTypeUp, null);
                } else if(null != editor.mBgColorStart && null != editor.mBgColorEnd){
                    setPuzzleBgColor(editor.mBgRotate, editor.mBgColorStart, editor.mBgColorEnd, editor.mMode, false, MTIKOutTouchType.MTIKOutTouchTypeUp, null);
                }

            } else if (editor.mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypeConfig) {
                setPuzzleBgConfig(editor.mBgPath, editor.mMode, false, null);

            }else if(editor.mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypeNone){
                clearPuzzleBg(editor.mMode, false,null);
            }
        }
    }

    // 判断当前内容是否覆盖全屏
    public boolean contentISFullScreen(MTIKPuzzleMode mode) {
        // Direct read on the caller's thread, with the mode passed as its ordinal.
        return nContentISFullScreen(nativeHandle(), mode.ordinal());
    }

    @Override
    public MTIKFilterInfoEditor getEditorInfo() {
        // Filled by native code first. The radius and seamless border are then overwritten with
        // the values from their own getters, so those two fields come from the dedicated native
        // reads.
        MTIKPuzzleInfoEditor mtikPuzzleInfoEditor = new MTIKPuzzleInfoEditor(this);

        nGetEditorInfo(nativeHandle(), mtikPuzzleInfoEditor);
        mtikPuzzleInfoEditor.mFrameSizeRadius = getFrameRadius();
        mtikPuzzleInfoEditor.mSeamlessBorder = getTemplateSeamlessBorder();
        return mtikPuzzleInfoEditor;
    }

    /*
    设置拼图的预览状态
    @viewMode  预览模式
     */
    public void setPuzzleViewMode(final MTIKPuzzleViewMode viewMode) {
        // A render follows only when a display view is attached. The mode is sent as its ordinal.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPuzzleViewMode(nativeHandle(), viewMode.ordinal());
                if (mManager != null && mManager.getDisplayView() != null) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }
    /*
    统一的设置背景接口，背景信息无效时不做处理
    @puzzleMode  设置的拼图状态
    @bgInfo  背景设置参数
     */
    public void setNewPuzzleBgInfo(final MTIKPuzzleMode puzzleMode, final MTIKPuzzleBgInfo bgInfo, final boolean isResetAll, final MTIKOutTouchType type , final MTIKComplete.completeWithVoid cb) {
        // A null or invalid info is dropped inside the job, and then the callback is not called
        // either. The render decision on the caller's thread still runs, whether or not the info
        // was applied.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if(bgInfo == null || !bgInfo.isValid()) {
                    return;
                }
                nSetNewPuzzleBgInfo(nativeHandle(), puzzleMode.ordinal(), bgInfo);
                if (null != cb){
                    cb.complete();
                }
            }
        }, getManagerContext());
        processRenderDependStatus(isResetAll, type);
    }

    public void setPuzzleBgInfo(final MTIKPuzzleMode puzzleMode, final MTIKPuzzleBgInfo bgInfo, final boolean isResetAll, final MTIKOutTouchType type, final MTIKComplete.completeWithVoid cb) {
            // Flattens the info into separate native arguments. This mutates the caller's object:
            // a null path is replaced and a null type is set to Color before the call. The ratio
            // type and custom ratio are always sent.
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    if(bgInfo == null || !bgInfo.isValid()) {
                        return;
                    }
                    // Both colour arrays stay filled with -1 unless the type is Color, in which
                    // case they hold RGBA from mColorStart and mColorEnd.
                    float[] colorStart = new float[]{-1,-1,-1,-1};
                    float[] colorEnd = new float[]{-1,-1,-1,-1};
                    if (bgInfo.mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypeColor) {
                        colorStart[0] = bgInfo.mColorStart.getRed();
                        colorStart[1] = bgInfo.mColorStart.getGreen();
                        colorStart[2] = bgInfo.mColorStart.getBlue();
                        colorStart[3] = bgInfo.mColorStart.getAlpha();

                        colorEnd[0] = bgInfo.mColorEnd.getRed();
                        colorEnd[1] = bgInfo.mColorEnd.getGreen();
                        colorEnd[2] = bgInfo.mColorEnd.getBlue();
                        colorEnd[3] = bgInfo.mColorEnd.getAlpha();
                    }
                    if (bgInfo.mPath == null) {
                        bgInfo.mPath = "";
                    }
                    if (bgInfo.mBgType == null) {
                        bgInfo.mBgType = MTIKPuzzleBgType.MTIKPuzzleBgTypeColor;
                    }

                    nSetPuzzleBgInfo(nativeHandle(), puzzleMode.ordinal(), bgInfo.mBgType.ordinal(), bgInfo.mRatioType.ordinal(),bgInfo.mCustomBgRatio,  colorStart, colorEnd,
                            bgInfo.mRotate, bgInfo.mPath);
                    if (null != cb) {
                        cb.complete();
                    }
                }
            }, getManagerContext());
            processRenderDependStatus(isResetAll, type);
    }
    /*
    设置拼图背景宽高比例
    @ratio  背景比例
    @puzzleMode 设置的拼图状态
     */
    public void setPuzzleBgRatio(final MTIKPuzzleBgRatio ratio, final MTIKPuzzleMode puzzleMode, final boolean isResetAll, final MTIKComplete.completeWithVoid cb) {
        // The render decision always uses the touch-up type, so the isResetAll flag alone decides
        // it, whatever touch is in progress.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPuzzleBgRatio(nativeHandle(), ratio.ordinal(), puzzleMode.ordinal());
                if (null != cb){
                    cb.complete();
                }
            }
        }, getManagerContext());
        processRenderDependStatus(isResetAll, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     *  根据拼图模式清除指定拼图状态的背景
     *  @puzzleMode 设置的拼图状态
     *  回调结果
     *               True: 清除成功
     *               False: 清除失败
     *
     */
    public void clearPuzzleBg(final MTIKPuzzleMode puzzleMode, final boolean isResetAll, final MTIKComplete.completeWithBoolean cb) {
        // Clears the background for the given mode. A render follows only on success with
        // isResetAll set, and the callback gets the result.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                boolean ret = nClearPuzzleBg(nativeHandle(), puzzleMode.ordinal());
                if(ret && isResetAll) {
                    processRender(true);
                }
                if (cb != null) {
                    cb.complete(ret);
                }
            }
        }, getManagerContext());
    }

    public boolean getBoundaryMoved() {
        // Direct read on the caller's thread.
        return nGetBoundaryMoved(nativeHandle());

    }

    public void setDeviceGrade(MTIKDeviceGrade grade) {
        // Sent directly as the grade's ordinal, with no queueing.
        nSetDeviceGrade(nativeHandle(), grade.ordinal());
    }

    // 解析对应config路径的PuzzleConfig信息
    public static MTIKPuzzleConfig parsePuzzleConfig(MTIKPuzzleMode puzzleMode, String configPath) {
        // Static and instance-free, so it can be called before any puzzle filter exists.
        return nParsePuzzleConfig(configPath, puzzleMode.ordinal());
    }

    public boolean doRealtimeGradient(long uuid, float minValue, float maxValue, MTIKComplete.completeWithVoid completeWithVoid) {
        // Runs directly on the caller's thread. The callback is handed to native code, and the
        // boolean is its immediate result.
        return nDoRealtimeGradient(nativeHandle(), uuid, minValue, maxValue, completeWithVoid);
    }

    public void setTemplateLayoutMode(final boolean enable, final boolean isResetAll) {
        // The native result is ignored. A render follows in the same job only when isResetAll is
        // set.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTemplateLayoutMode(nativeHandle(), enable);
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    public void resetTemplateLayout(final boolean isResetAll) {
        // Queued reset of the template layout, optionally followed by a render in the same job.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nResetTemplateLayout(nativeHandle());
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    //设置布局预览模式
    public void setTemplateLayoutPreview(final boolean enable, final boolean isResetAll) {
        // Queued preview toggle with an optional render, the same pattern as
        // setTemplateLayoutMode.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTemplateLayoutPreview(nativeHandle(), enable);
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    //布局随机
    public void setTemplateLayoutRandom(final boolean isResetAll) {
        // Queued random layout with an optional render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTemplateLayoutRandom(nativeHandle());
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    //布局边框移动通知标记查询
    public boolean getLayoutBoundaryMoved() {
        // These layout flags are read directly on the caller's thread, with no runSync.
        return nGetLayoutBoundaryMoved(nativeHandle());
    }

    //布局点移动通知标记查询
    public boolean getLayoutPointMoved() {
        return nGetLayoutPointMoved(nativeHandle());
    }

    //当前拼图功能是不是分组
    public boolean isPuzzleGroup() {
        return nIsPuzzleGroup(nativeHandle());
    }

    /**
     * Decodes the flat native result into lists per media type, keyed by the ordinals of
     * MTIKMaterialType.Image and MTIKMaterialType.Video. Each Triple holds path, user index and
     * extra info.
     */
    public Map<Integer, List<Triple<String, Integer, String>>>  getLoadMaterialResult(){
        ArrayList arrayList = new ArrayList();
        // Runs directly on the caller's thread, not through runSync.
        nGetLoadMaterialResult(nativeHandle(),arrayList);
        int size = arrayList.size();
        // A size that is not a multiple of four means the groups can't be aligned, so an empty map
        // with no keys is returned.
        if (size % 4 != 0){
            return new HashMap<>();
        }
        ArrayList<Triple<String, Integer, String>> imageResult = new ArrayList<>();
        ArrayList<Triple<String, Integer, String>> videoResult = new ArrayList<>();
        // 每4个元素为一组：素材类型、原始路径、用户索引、附加信息
        for (int i = 0;i < size/4;++i){
            int mediaType = (int)arrayList.get(i * 4);
            String oriPath = (String)arrayList.get(i*4 + 1);
            int userIndex = (int)arrayList.get(i * 4 + 2);
            Object extraMediaInfo = arrayList.get(i*4 + 3);
            String mediaInfo = "";
            // Extra info that is not a String, including null, is stored as an empty string.
            if (extraMediaInfo instanceof String) {
                mediaInfo = (String) extraMediaInfo;
            }
            // Groups of any type other than Image or Video are dropped.
            if (mediaType == MTIKMaterialType.Image.ordinal()){
                imageResult.add(new Triple<>(oriPath,userIndex,mediaInfo));
            }else if (mediaType == MTIKMaterialType.Video.ordinal()){
                videoResult.add(new Triple<>(oriPath,userIndex,mediaInfo));
            }
        }
        // Both keys are always present once the size check passes, even when a list is empty, such
        // as for a size of 0.
        Map<Integer,List<Triple<String,Integer,String>>> resultMap = new HashMap<>();
        resultMap.put(MTIKMaterialType.Image.ordinal(),imageResult);
        resultMap.put(MTIKMaterialType.Video.ordinal(),videoResult);

        return resultMap;
    }

    //设置布局边框与点的移动状态
    public void setLayoutMoveStatus(boolean moved, boolean pointMoved) {
        // Runs directly on the caller's thread.
        nSetLayoutMoveStatus(nativeHandle(), moved, pointMoved);
    }

    //布局的内容是否发生移动
    public boolean getLayoutContentMoved() {
        return nGetLayoutContentMoved(nativeHandle());
    }

    //获取当前是否禁止形状转化
    public boolean getLayoutShapeForbidden() {
        return nGetLayoutShapeForbidden(nativeHandle());
    }

    //设置拼图内容加载的类别
    public void setImageApplyType(final MTIKPuzzleImgApplyType type, final boolean isResetAll, final MTIKComplete.completeWithBoolean complete) {
        // The native result, held here in the variable alpha, gates the render and goes to the
        // callback.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                boolean alpha = nSetImageApplyType(nativeHandle(), type.ordinal());
                if (alpha && isResetAll) {
                    processRender(true);
                }
                if (null != complete) {
                    complete.complete(alpha);
                }
            }
        }, getManagerContext());
    }

    //设置拼图边框的颜色
    public void setFrameColor(final MTIKColor color, final MTIKPuzzleMode puzzleMode, final boolean isResetAll, MTIKOutTouchType type, final MTIKComplete.completeWithBoolean cb) {
        // Sends the colour as four-float RGBA for the given mode, and the callback receives the
        // native result.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] _color = new float[4];

                _color[0] = color.getRed();
                _color[1] = color.getGreen();
                _color[2] = color.getBlue();
                _color[3] = color.getAlpha();

                boolean ret = nSetFrameColor(nativeHandle(), _color, puzzleMode.ordinal());
                if (cb != null) {
                    cb.complete(ret);
                }
            }
        }, getManagerContext());
        // The render is queued only when isResetAll is set, and then only on touch-up or when
        // MTIKFunc reports no queue work in progress, so drag updates can skip rendering while
        // work is pending.
        if (isResetAll && (type == MTIKOutTouchType.MTIKOutTouchTypeUp || MTIKFunc.isProcessingQueueWork() == false)) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    processRender(true);
                }
            }, getManagerContext());
        }
    }

    //获取最后一次视图操作的时间戳
    public long getLastViewOperatorTime(final MTIKPuzzleMode puzzleMode) {
        // Direct read on the caller's thread. The mode goes across as its ordinal.
        return nGetLastViewOperatorTime(nativeHandle(), puzzleMode.ordinal());
    }

    //获取编辑的信息结构体
    public MTIKPuzzleAllInfoEditor getPuzzleAllInfoEditor() {
        // Blocking snapshot of puzzle state plus per-child editors. Native code fills the
        // puzzle-level fields, then the current chain is walked and editors are added for
        // containers, stickers, text and frame animations.
        final MTIKPuzzleAllInfoEditor editor = new MTIKPuzzleAllInfoEditor(this);
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nGetAllInfoEditor(nativeHandle(), editor);
                ArrayList<MTIKFilter> allFilters = getAllFilters();
                for (MTIKFilter f : allFilters) {
                    // Background-layer filters are never recorded.
                    if (f.getFilterLayerType() == MTIKFilterLayerType.MTIKFilterLayerTypeBg) {
                        continue;
                    }
                    // A container records its status, location and material info. What its inner
                    // filter adds depends on whether it is a user filter and on the grouping
                    // checked below.
                    if (f.getFilterType() == MTIKFilterType.MTIKFilterTypeContainer && f instanceof MTIKContainerFilter) {
                        MTIKContainerFilter filter = (MTIKContainerFilter) f;
                        MTIKContainerFilterInfoEditor containerFilterEditor = new MTIKContainerFilterInfoEditor(filter);
                        containerFilterEditor.mStatus = filter.getContainerStatus();
                        containerFilterEditor.mLocateStatus = filter.getLocateStatus();
                        containerFilterEditor.mMaterialInfo = filter.getMaterialInfo();
                        MTIKFilter innerFilter = filter.getFirstFilter();
                        // Only templates, only user containers, and only when contentCoverFrame(5)
                        // holds: auto-adapt is set to the opposite of isPuzzleGroup().
                        if ((getPuzzleMode() == MTIKPuzzleMode.Template || getPuzzleMode() == MTIKPuzzleMode.Template4Chose) && filter.getIsUserFilter() && filter.contentCoverFrame(5)) {
                            containerFilterEditor.mAutoAdaptInSize = !isPuzzleGroup();
                        }
                        boolean isUserFilter = filter.getIsUserFilter();
                        // Since && binds tighter than ||, this reads as: a non-user container in a
                        // group, or a non-user, selectable container with an inner filter outside
                        // a group. Those cases record at most a text editor and then skip the
                        // rest.
                        if (!isUserFilter && isPuzzleGroup() || !isPuzzleGroup() && !isUserFilter && filter.getSelectEnable() && innerFilter != null) {
                            // 非用户滤镜中只记录文字滤镜的配置信息
                            if(filter.getSelectEnable() && innerFilter != null && !(innerFilter instanceof MTIKStickerFilter) && innerFilter instanceof MTIKTextFilter){
                                MTIKTextFilter textFilter = (MTIKTextFilter) innerFilter;
                                MTIKTextInfoEditor textInfoEditor = new MTIKTextInfoEditor(textFilter);
                                MTIKTextAllData textData = textFilter.getTextAllData();
                                if (textData != null) {
                                    textInfoEditor.data.bgMirror = textData.bgMirror;
                                    textInfoEditor.data.materialPath = textData.materialPath;
                                    textInfoEditor.data.subTexts = textData.subTexts;
                                    textInfoEditor.data.spotMode = textData.spotMode;
                                    textInfoEditor.data.blendMode = textData.blendMode;
                                    textInfoEditor.data.locateStatus = textData.locateStatus;
                                    textInfoEditor.data.selectTextIdx = textData.selectTextIdx;
                                    textInfoEditor.data.knockoutBgPath = textData.knockoutBgPath;
                                    textInfoEditor.data.fullscreenMaskPath = textData.fullscreenMaskPath;
                                }
                                containerFilterEditor.mFilterEditor = textInfoEditor;
                                editor.configFilterInfoList.add(containerFilterEditor);
                            }
                            continue;
                        }
                        // A sticker inner filter records its model data, plus whether it joins the
                        // effect chain and its order there.
                        if (innerFilter instanceof MTIKStickerFilter) {
                            MTIKStickerFilter stickerFilter = (MTIKStickerFilter) innerFilter;
                            MTIKStickerInfoEditor stickerEditor = new MTIKStickerInfoEditor(stickerFilter);
                            MTIKStickerModel model = (MTIKStickerModel) stickerFilter.filterToModel();
                            stickerEditor.data = model.data;
                            stickerEditor.data.mAddToEffectGroup =  stickerFilter.getEffectChain();
                            stickerEditor.data.mEffectChainOrder =  stickerFilter.getEffectChainOrder();
                            containerFilterEditor.mFilterEditor = stickerEditor;
                            editor.filterInfoList.add(containerFilterEditor);
                        } else if (innerFilter instanceof MTIKVideoFilter) {
                            MTIKVideoFilter videoFilter = (MTIKVideoFilter) innerFilter;
                            MTIKVideoFilterInfoEditor videoFilterInfoEditor = new MTIKVideoFilterInfoEditor(videoFilter);
                            videoFilterInfoEditor.mLocateStatus = videoFilter.getLocateStatus();
                            videoFilterInfoEditor.mTexLocateStatus = videoFilter.getTextureLocateStatus();
                            videoFilterInfoEditor.mCycle = videoFilter.getCycleStatus();
                            videoFilterInfoEditor.mOpenAudio = videoFilter.getAudioOpenStatus();
                            containerFilterEditor.mFilterEditor = videoFilterInfoEditor;
                            editor.filterInfoList.add(containerFilterEditor);
                        }
                        // A container whose inner filter is neither sticker nor video is recorded
                        // in neither list.
                        continue;
                    } else if (f.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker && f instanceof MTIKStickerFilter) {
                        MTIKStickerFilter filter = (MTIKStickerFilter) f;
                        MTIKStickerInfoEditor filterEditor = new MTIKStickerInfoEditor(filter);
                        editor.filterInfoList.add(filterEditor);
                        continue;
                    } else if (f.getFilterType() == MTIKFilterType.MTIKFilterTypeText && f instanceof MTIKTextFilter) {
                        MTIKTextFilter filter = (MTIKTextFilter) f;
                        MTIKTextInfoEditor editor1 = new MTIKTextInfoEditor(filter);
                        editor.filterInfoList.add(editor1);
                        continue;
                    } else if (f.getFilterType() == MTIKFilterType.MTIKFilterTypeFrameAnimation && f instanceof MTIKFrameAnimationFilter) {
                        MTIKFrameAnimationFilter filter = (MTIKFrameAnimationFilter) f;
                        MTIKFrameAnimationFilterInfoEditor filterInfoEditor = new MTIKFrameAnimationFilterInfoEditor(filter);
                        editor.filterInfoList.add(filterInfoEditor);
                        continue;
                    }
                }
            }
        }, getManagerContext());
        return editor;
    }

    //应用编辑的结构体
    public void setPuzzleAllInfoEditor(final MTIKPuzzleAllInfoEditor editor, final boolean isResetAll, final MTIKComplete.completeWithError cb) {
        // Queued restore of a full snapshot. The selection is cleared, and the config is loaded
        // with the native reset flag true. On error the callback gets the error and nothing else
        // is applied. On success the editor is applied to this filter, the mode-specific values
        // are restored, the selection is cleared, and a final job renders and reports.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSelectFilter(nativeHandle(), 0);
                int res = nSetPuzzleConfig(nativeHandle(), editor.mMode.ordinal(), editor.mConfigPath, editor.mIntelligentMode.ordinal(), true, editor.mBgInfo);
                MTIKError rtn = MTIKError.values()[res];
                if (rtn != MTIKError.MTIKError_No_Error) {
                    if (null != cb){
                        cb.complete(rtn);
                    }
                    return;
                }
                // The editor is bound to this filter before apply, whatever filter it was built
                // for.
                editor.mFilter = MTIKPuzzleFilter.this;
                editor.apply(mManager);
                editor.applyBase();
                editor.dispose();
                // The native all-info restore runs after the editor's own apply, applyBase and
                // dispose.
                nSetAllInfoEditor(nativeHandle(), editor);

                if (editor.mResultLength > 0) {
                    setResultLength(editor.mResultLength);
                }

                // 漫画模式下的设置
                if (editor.mMode == MTIKPuzzleMode.Template || editor.mMode == MTIKPuzzleMode.Template4Chose) {
                    setTemplateSeamlessMode(editor.mSeamless, false);
                    if(editor.mSeamless && editor.mSeamlessBorder > -1) {
                        setTemplateSeamlessBorder(editor.mSeamlessBorder, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
                    }
                    if (editor.mFrameSizeInside >= 0) {
                        nRecoverFrameSize(nativeHandle(), editor.mFrameSizeInside, MTIKPuzzleFrameType.MTIKPuzzleFrameTypeInside.ordinal());
                    }
                    if (editor.mFrameSizeOutside >= 0) {
                        nRecoverFrameSize(nativeHandle(), editor.mFrameSizeOutside, MTIKPuzzleFrameType.MTIKPuzzleFrameTypeOutside.ordinal());
                    }
                    if (editor.mFrameSizeRadius >= 0) {
                        setFrameRadius(editor.mFrameSizeRadius, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
                    }
                } else if(editor.mMode == MTIKPuzzleMode.IntelligentSplice || editor.mMode == MTIKPuzzleMode.IntelligentSplice4Chose){
                    if (editor.mSpliceSubtitleHeight >= 0) {
                        setSpliceSubtitleHeightRatio(editor.mSpliceSubtitleHeight, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
                    }
                }

                setSelectFilter(null, false);

                // Render and callback go in a separately queued job, submitted after the setters
                // queued above. The callback here always receives MTIKError_No_Error.
                MTIKFunc.runAsync(new MTIKRunnable() {
                    @Override
                    public void run() {
                        if(isResetAll){
                            processRender(true);
                        }
                        if (null != cb){
                            cb.complete(rtn);
                        }
                    }
                }, getManagerContext());
            }
        }, getManagerContext());
    }

    //根据屏幕坐标系的点击位置去选择滤镜
    public void setSelectFilterWithPoint(final PointF point) {
        // The screen point goes across as a two-float array {x, y}. A render follows only when a
        // display view is attached.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] coordinate = new float[2];
                coordinate[0] = point.x;
                coordinate[1] = point.y;
                nSetSelectFilterWithPoints(nativeHandle(),coordinate);

                if (mManager != null && mManager.getDisplayView() != null) {
                    processRender(true);
                }
            }
        },getManagerContext());
    }

    //重置滤镜的选择状态到默认状态
    public void setDefaultSelectFilter() {
        // Restores the native default selection. A render follows only when a display view is
        // attached.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetDefaultSelectFilter(nativeHandle());

                if (mManager != null && mManager.getDisplayView() != null) {
                    processRender(true);
                }
            }
        },getManagerContext());
    }

    // 同步Filterchain到选择的Filter列表
    public void filterChainSync(final ArrayList<Long> uuids, final boolean masterToSlave) {
        // A null UUID list is sent as a null array; otherwise the Long values are unboxed in
        // order. masterToSlave is forwarded with no render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                long[] data = null;
                if (uuids != null) {
                    data = new long[uuids.size()];
                    for (int i = 0; i < uuids.size(); ++i) {
                        data[i] = uuids.get(i);
                    }
                }
                nFilterChainSync(nativeHandle(), data, masterToSlave);
            }
        }, getManagerContext());
    }

    // 设置特权模式
    public void setSpecialMode(final boolean open) {
        // Queued flag only, with no render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSpecialMode(nativeHandle(), open);
            }
        }, getManagerContext());
    }

    // 设置边框的Baserender颜色
    public void setViewFrameColor(final MTIKColor color) {
        // Sends the colour as four-float RGBA. No render is requested here.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] _color = new float[4];

                _color[0] = color.getRed();
                _color[1] = color.getGreen();
                _color[2] = color.getBlue();
                _color[3] = color.getAlpha();
                nSetViewFrameColor(nativeHandle(), _color);
            }
        }, getManagerContext());
    }

    public void moveToSelectFilter(final MTIKComplete.completeWithVoid completeWithVoid) {
        // The callback runs after the native move, inside the same queued job.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nMoveToSelectFilter(nativeHandle());
                if (null != completeWithVoid){
                    completeWithVoid.complete();
                }
            }
        }, getManagerContext());
    }

    public void limitToMarginArea(final MTIKFilter limitFilter, final boolean isReset) {
        // Native code receives limitFilter.nativeHandle() as the filter's UUID. A render follows
        // only when isReset is set.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLimitToMarginArea(nativeHandle(), limitFilter.nativeHandle());
                if (isReset) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    public void setEnableSpliceOptimize(final boolean enable) {
        // Queued flag only, with no render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEnableSpliceOptimize(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    public MTIKPuzzleBgInfo getPuzzleBgInfo() {
        // Blocking. A fresh info object is filled in place by native code and returned as is.
        final MTIKPuzzleBgInfo rtnInfo = new MTIKPuzzleBgInfo();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nGetPuzzleBgInfo(nativeHandle(), rtnInfo);
            }
        }, getManagerContext());
        return rtnInfo;
    }

    public void setTransparentBg(final MTIKPuzzleMode puzzleMode, final boolean isResetAll, final MTIKComplete.completeWithVoid cb) {
        // A render follows only when isResetAll is set. The callback always runs after the native
        // call.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTransparentBg(nativeHandle(), puzzleMode.ordinal());
                if (isResetAll) {
                    processRender(true);
                }
                if (cb != null) {
                    cb.complete();
                }
            }
        }, getManagerContext());
    }

    //切换自由模式下的抠图模式
    public void changeCutoutModeInFreeMode(final boolean isCutoutMode, final boolean isResetAll) {
        // Queued cutout toggle for free mode, with an optional render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nChangeCutoutModeInFreeMode(nativeHandle(), isCutoutMode);
                if (isResetAll) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    public ArrayList<MTIKMaterialInfo> getPuzzleMaterialInfo() {
        // The empty default is replaced by whatever the native query returns.
        final ArrayList<MTIKMaterialInfo>[] rtnInfo = new ArrayList[1];
        rtnInfo[0] = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                rtnInfo[0] = nGetPuzzleMaterialInfo(nativeHandle());
            }
        }, getManagerContext());
        return rtnInfo[0];
    }

    // 将原始参数顺序转换成拼图当前的滤镜顺序
    public ArrayList<Integer> convertOrigIndexToEffectIndex(final ArrayList<Integer> pData) {
        // A null or empty input returns null at once. A native failure returns an empty list, so
        // callers can tell a bad argument from a failed conversion. On success the output follows
        // the native array order.
        if (pData == null || pData.isEmpty()) {
            MTIKLog.e(TAG, "error: param error.");
            return null;
        }
        final int[] arr = new int[pData.size()];
        for (int i = 0; i < pData.size(); ++i) {
            arr[i] = pData.get(i);
        }
        final ArrayList<Integer> rtn = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int[] indexArr = nConvertOrigIndexToEffectIndex(nativeHandle(), arr);
                if (indexArr == null || indexArr.length == 0) {
                    MTIKLog.e(TAG, "nConvertOrigIndexToEffectIndex fail.");
                    return;
                }
                for (int i : indexArr) {
                    rtn.add(i);
                }
            }
        }, getManagerContext());
        return rtn;
    }

    // 将拼图当前的滤镜顺序转换成原始参数顺序
    public ArrayList<Integer> convertEffectIndexToOrigIndex(final ArrayList<Integer> pData) {
        // Inverse of convertOrigIndexToEffectIndex, with the same null-versus-empty results.
        if (pData == null || pData.isEmpty()) {
            MTIKLog.e(TAG, "error: param error.");
            return null;
        }
        final int[] arr = new int[pData.size()];
        for (int i = 0; i < pData.size(); ++i) {
            arr[i] = pData.get(i);
        }
        final ArrayList<Integer> rtn = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int[] indexArr = nConvertEffectIndexToOrigIndex(nativeHandle(), arr);
                if (indexArr == null || indexArr.length == 0) {
                    MTIKLog.e(TAG, "nConvertEffectIndexToOrigIndex fail.");
                    return;
                }
                for (int i : indexArr) {
                    rtn.add(i);
                }
            }
        }, getManagerContext());
        return rtn;
    }

    public void setSelectAppearAnimatorEnable(final boolean selectAppearAnimatorEnable) {
        // Queued flag only, with no render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSelectAppearAnimatorEnable(nativeHandle(), selectAppearAnimatorEnable);
            }
        }, getManagerContext());
    }

    //解析AIGC配置文件
    public static ArrayList<String> parseAIGCInfo(String configPath, MTIKPuzzleMode mode){
        // Returns null when native parsing yields nothing, or when every returned path is empty.
        // Otherwise it returns the paths in native order, empty entries included.
        String[] retPaths = nParseAIGCInfo(configPath, mode.ordinal());
        if (retPaths == null || retPaths.length == 0) {
            MTIKLog.e(TAG, "result is null.");
            return null;
        }
        ArrayList<String> rtn = new ArrayList<>();
        Collections.addAll(rtn, retPaths);
        //检验rtn中是否至少有一个非空内容
        boolean checkSuc = false;
        for (String path : rtn) {
            if (!path.isEmpty()) {
                checkSuc = true;
                break;
            }

        }
        if (!checkSuc) {
            return null;
        }

        return rtn;
    }

    public void setUserFilterSort(final ArrayList<Integer> userIndexSort, final MTIKPuzzleMode puzzleMode, final boolean localLoaded) {
        // A null or empty order list is sent as a null array. The mode goes as its ordinal, and
        // localLoaded is forwarded.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int[] temp = null;
                if (userIndexSort != null && !userIndexSort.isEmpty()) {
                    temp = new int[userIndexSort.size()];
                    for (int i = 0; i < userIndexSort.size(); i++) {
                        temp[i] = userIndexSort.get(i);
                    }
                }
                nSetUserFilterSort(nativeHandle(), temp, puzzleMode.ordinal(), localLoaded);
            }
        },getManagerContext());
    }

    //单独设置指定用户索引的效果素材信息
    public void setPuzzleEffectMaterialInfo(final int userIndex, final MTIKMaterialInfo material, final MTIKPuzzleMode puzzleMode) {
        // Queued update of one user index's material for the given mode, with no render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPuzzleEffectMaterialInfo(nativeHandle(), userIndex, material, puzzleMode.ordinal());
            }
        }, getManagerContext());
    }

    //开启单个AIGC滤镜渲染模式
    public void startSingleAIGCMode() {
        // Failure is only logged; no callback reports it.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!nStartSingleAIGCMode(nativeHandle())) {
                    MTIKLog.e(TAG, "start single aigc mode fail.");
                }
            }
        },getManagerContext());
    }

    //结束单个AIGC滤镜渲染模式
    public void stopSingleAIGCMode(final boolean success) {
        // The success flag is forwarded, and a failed stop is only logged.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!nStopSingleAIGCMode(nativeHandle(), success)) {
                    MTIKLog.e(TAG, "stop single aigc mode fail.");
                }
            }
        },getManagerContext());
    }

    //选择单个AIGC滤镜
    public void selectSingleAIGCFilter(final int index) {
        // The index is forwarded unchanged, and a failed selection is only logged.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!nSelectSingleAIGCFilter(nativeHandle(), index)) {
                    MTIKLog.e(TAG, "select single aigc filter fail.");
                }
            }
        },getManagerContext());
    }

    //设置高清保存状态
    public void setHDSaveStatus(final boolean limitSizeEnable) {
        // The flag limitSizeEnable is what native code receives as the HD save status.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetHDSaveStatus(nativeHandle(), limitSizeEnable);
            }
        }, getManagerContext());
    }

    //获取高清保存状态
    public boolean getHDSaveStatus() {
        // Blocking read, returning false if the job leaves the array untouched.
        final boolean[] rtn = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                rtn[0] = nGetHDSaveStatus(nativeHandle());
            }
        }, getManagerContext());
        return rtn[0];
    }

    // 设置高清图的最大长边与面积限制
    public void setHDSaveLimit(final int length, final int area) {
        // Queued limits, forwarded unchanged with no render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetHDSaveLimit(nativeHandle(), length, area);
            }
        }, getManagerContext());
    }

    // 设置常规图的最大长边与面积限制
    public void setRegularSaveLimit(final int length, final int area) {
        // Same as setHDSaveLimit, for regular saves.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetRegularSaveLimit(nativeHandle(), length, area);
            }
        }, getManagerContext());
    }

    // 设置离屏纹理加载素材的最长边
    public void setOffscreenLoadImageLength(final int length) {
        // Queued length, forwarded unchanged.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetOffscreenLoadImageLength(nativeHandle(), length);
            }
        }, getManagerContext());
    }

    // 获取任意区域的预览图
    // cutStart 起点
    // cutSize 裁剪大小
    public void getThumbnailResultBitmap(final int limitLength, final int limitArea, final Point cutStart, final Size cutSize, final MTIKComplete.completeWithBitmap complete) {
        // Crops the region from cutStart with cutSize, under the given length and area limits. As
        // with the other async bitmap getters, the native work only runs when a callback is given.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (complete != null) {
                    complete.complete(nativeGetThumbnailResultBitmap(nativeHandle(), limitLength, limitArea, cutStart.x, cutStart.y, cutSize.getWidth(), cutSize.getHeight()));
                }
            }
        }, getManagerContext());
    }

    public Bitmap getThumbnailResultBitmap(final int limitLength, final int limitArea, final Point cutStart, final Size cutSize) {
        final Bitmap[] rtnBitmap = {null};
        // Blocking form, using the same runSync overload as getResultBitmap.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                rtnBitmap[0] = nativeGetThumbnailResultBitmap(nativeHandle(), limitLength, limitArea, cutStart.x,cutStart.y, cutSize.getWidth(), cutSize.getHeight());
            }
        }, true, getManagerContext());
        return rtnBitmap[0];
    }

    //设置是否渲染外部滤镜
    public void enableRenderExternFilter(final boolean enableRenderExternFilter, final boolean isReset) {
        // Queued toggle. A render follows only when isReset is set.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnableRenderExternFilter(nativeHandle(), enableRenderExternFilter);

                if (isReset) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    //设置是否支持拖动边界
    public void enableDragBoundary(final boolean enable) {
        // Queued flag only, with no render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnableDragBoundary(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    //设置拖动的时候是否支持旋转操作
    public void enableContentRotate(final boolean enable) {
        // Queued flag only, with no render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnableContentRotate(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    //设置内容是否回弹
    public void enableContentRebound(final boolean enable) {
        // Queued flag only, with no render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnableContentRebound(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    public void setEuUsHomeNewPuzzle(final boolean enable) {
        // Queued flag only, with no render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEuUsHomeNewPuzzle(nativeHandle(), enable);
            }
        }, getManagerContext());
    }
}
