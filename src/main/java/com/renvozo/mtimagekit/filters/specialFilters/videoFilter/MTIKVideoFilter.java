/*
 * Wraps a native video poster filter handle and exposes its material, loop, audio, cut-out, shape
 * mask and playback settings to Java. Most methods move the native call onto the manager context
 * through MTIKFunc. Getters use runSync and hand the value back through a one-element array.
 * Setters that need no answer use runAsync. Cut-out mode is entered and left in pairs, and
 * mPreMode carries the manager mode from startCutFilterMode to stopCutFilterMode. The rotation,
 * flip, getLocateStatusCut and getShapeMaskPath methods call native code directly on the calling
 * thread.
 */
package com.renvozo.mtimagekit.filters.specialFilters.videoFilter;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKEventType;
import com.renvozo.mtimagekit.param.MTIKFilterGetResultOption;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKManagerMode;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

/**
 * 动态海报 滤镜
 *
 */
public class MTIKVideoFilter extends MTIKFilter {
    private String TAG = "MTIKPuzzleFilter";
    /**
     * Manager mode saved when cut-out mode starts and restored when it stops; if stop runs without
     * a successful start, MAIN is restored.
     */
    private MTIKManagerMode.MTIK_MODE_TYPE mPreMode = MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_MAIN;

    /**
     * Creates a fresh native instance and stores its handle, which every later native call
     * receives through nativeHandle().
     */
    public MTIKVideoFilter() {
        mNativeInstance = nCreate();
    }

    /**
     * Adopts an existing native handle through the superclass instead of creating a new one.
     */
    public MTIKVideoFilter(long instance) {
        super(instance);
    }

    /**
     * 设置素材信息
     * @param materialInfo      素材信息
     * @return                  成功:true; 失败:false
     */
    public boolean setMaterialInfo(final MTIKMaterialInfo materialInfo) {
        // A one-element array lets the anonymous runnable write a result that this method reads
        // after runSync returns; a plain local would have to be effectively final.
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nSetMaterialInfo(nativeHandle(), materialInfo);
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 获取设置的素材信息
     * @return      素材信息
     */
    public MTIKMaterialInfo getMaterialInfo() {
        final MTIKMaterialInfo[] ret = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetMaterialInfo(nativeHandle());
            }
        },getManagerContext());
        return ret[0];
    }

    /**
     * 设置循环模式
     * @param isCycle       是否循环播放
     */
    public void setCycle(final boolean isCycle) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCycle(nativeHandle(), isCycle);
            }
        },getManagerContext());
    }

    /**
     * 获取循环状态
     * @return      是否循环
     */
    public boolean getCycleStatus() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetCycle(nativeHandle());
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 开启声音
     * @param isOpenAudio   声音开关
     */
    public void openAudio(final boolean isOpenAudio) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nOpenAudio(nativeHandle(), isOpenAudio);
            }
        },getManagerContext());
    }

    /**
     * 获取声音开关状态
     * @return      声音开关状态
     */
    public boolean getAudioOpenStatus() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetAudioOpenStatus(nativeHandle());
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 进入抠图模式
     *
     * @param color 抠图结果画布底色
     * @return 是否成功
     */
    public boolean startCutFilterMode(final MTIKColor color) {
        // Returns false without any native call when there is no manager or it is not initialised.
        final boolean[] result = {false};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override public void run() {
                MTIKManager manager = getMTIKManager();
                if (manager != null && manager.initJudge()) {
                    // Color components are packed in red, green, blue, alpha order, which is the
                    // layout nStartCut receives.
                    float[] col = new float[]{color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()};
                    result[0] = nStartCut(nativeHandle(), col);
                    if (result[0]) {
                        // The previous mode is saved only after nStartCut succeeds, so a failed
                        // start leaves both the manager mode and mPreMode untouched.
                        mPreMode = mManager.getFEMode();
                        mManager.setFEMode(MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_STICKER_CUT);
                        // Refresh runs after the mode switch so the native side sees the
                        // sticker-cut mode before the forced render with filter effect.
                        nControlRefresh(nativeHandle());

                        // 进入抠图模式，重新绘制一下贴纸
                        processRender(true);
                    }
                }
            }
        }, getManagerContext());

        return result[0];
    }

    /**
     * 结束抠图模式
     *
     * @return 是否成功
     */
    public boolean stopCutFilterMode() {
        // Delegates with doFilterEffect set to true.
        return stopCutFilterMode(true);
    }

    /**
     * 结束抠图模式
     *
     * @param doFilterEffect 结束后渲染时是否执行滤镜效果
     * @return 是否成功
     */
    public boolean stopCutFilterMode(final boolean doFilterEffect) {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override public void run() {
                MTIKManager manager = getMTIKManager();
                if (manager != null && manager.initJudge()) {
                    // The mode is restored and the view rendered only when the native stop
                    // succeeds; a failed stop leaves the manager in sticker-cut mode.
                    result[0] = nStopCut(nativeHandle());
                    if (result[0]) {
                        // Without an mManager the mode restore and refresh are skipped, but the
                        // render still runs.
                        if (mManager != null) {
                            mManager.setFEMode(mPreMode);
                            nControlRefresh(nativeHandle());
                        }
                        processRender(doFilterEffect);
                    }
                }
            }
        }, getManagerContext());

        return result[0];
    }

    /**
     * 重置 进入抠图时的参数
     *
     * @return 是否成功
     */
    public boolean resetCut() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override public void run() {
                MTIKManager manager = getMTIKManager();
                if (manager != null && manager.initJudge()) {
                    // The canvas is re-rendered with filter effect only when the native reset
                    // succeeds.
                    result[0] = nResetCut(nativeHandle());

                    if (result[0]) {
                        processRender(true);
                    }
                }
            }
        }, getManagerContext());

        return result[0];
    }

    /**
     * 抠图快速旋转90度
     *
     * @param isClockWise 是否顺时针旋转
     */
    public void addRotate90Cut(boolean isClockWise) {
        // Calls native code directly on the calling thread, with no manager-context dispatch and
        // no zero-handle check.
        nAddRotate90Cut(nativeHandle(), isClockWise);
    }

    /**
     * 抠图旋转
     *
     * @param addEvent 旋转角度
     * @param orient OutTouch状态
     */
    public void addRotateCut(float addEvent, MTIKOutTouchType orient) {
        // The native side receives the enum's position, e.g. the first MTIKOutTouchType constant
        // arrives as 0, so reordering that enum changes what native code sees.
        nAddRotateCut(nativeHandle(), addEvent, orient.ordinal());
    }

    /**
     * 得到抠图旋转角度
     *
     * @return 抠图旋转角度
     */
    public float getCutFilterRotate() {
        return nGetCutFilterRotate(nativeHandle());
    }

    /**
     * 抠图水平翻转
     */
    public void setHFlipCut() {
        nSetHFlipCut(nativeHandle());
    }

    /**
     * 抠图垂直翻转
     */
    public void setVFlipCut() {
        nSetVFlipCut(nativeHandle());
    }

    /**
     * 设置抠图后拖动（自由移动模式）
     *
     * @param isOpen True：打开拖动（自由移动模式）
     */
    public void setCutModeFreeDrag(final boolean isOpen) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override public void run() {
                // A zero handle makes this a silent no-op.
                if (nativeHandle() == 0) {
                    return;
                }
                nSetCutModeFreeDrag(nativeHandle(), isOpen);
            }
        }, getManagerContext());
    }

    /**
     * 是否打开拖动（自由移动模式）
     *
     * @return True：打开拖动（自由移动模式）
     */
    public boolean getCutModeFreeDrag() {
        final boolean[] freeDrag = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override public void run() {
                // With a zero handle the default false is returned.
                if (nativeHandle() == 0) {
                    return;
                }
                freeDrag[0] = nGetCutModeFreeDrag(nativeHandle());
            }
        }, getManagerContext());

        return freeDrag[0];
    }

    /**
     * 设置滤镜定位状态，参考 {@link MTIKFilterLocateStatus}
     *
     * @param locateStatus 坐标系
     */
    public void setLocateStatusByRatio(final MTIKFilterLocateStatus locateStatus) {
        // Runs asynchronously, so a rejected argument is only logged and the caller gets no
        // indication. The status must be non-null and have mBaseTexOrView set; the log text says
        // "param null" for both cases.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override public void run() {
                if (locateStatus == null || !locateStatus.mBaseTexOrView) {
                    MTIKLog.e(TAG, "set filter locate status fail: param null.");
                    return;
                }
                nSetLocateStatusByRatio(nativeHandle(), locateStatus);
            }
        }, getManagerContext());
    }

    /**
     * 获取抠图地址
     *
     * @return 获取抠图的 "粘贴" 坐标。
     */
    public MTIKFilterLocateStatus getLocateStatusCut() {
        // Runs directly on the calling thread, unlike the setter below, which is queued.
        return nGetLocateStatusCut(nativeHandle());
    }

    /**
     * 设置抠图地址
     * 设置的目前为抠图的 "粘贴" 坐标
     *
     * @param locateStatus 坐标系
     */
    public void setLocateStatusCut(final MTIKFilterLocateStatus locateStatus) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override public void run() {
                // Unlike setLocateStatusByRatio, a zero handle is checked first and skips the call
                // without logging.
                if (nativeHandle() == 0) {
                    return;
                }
                if (locateStatus == null || !locateStatus.mBaseTexOrView) {
                    MTIKLog.e(TAG, "set filter locate status fail: param null.");
                    return;
                }
                nSetLocateStatusCut(nativeHandle(), locateStatus);
            }
        }, getManagerContext());
    }

    /**
     * 设置形状遮罩
     *
     * @param path 形状遮罩资源路径
     * @param isAutoAdapt 是否自适应画布
     * @param reDraw 是否重新绘制
     */
    public void setShapeMask(String path, boolean isAutoAdapt, final boolean reDraw) {
        // A null path is ignored on the calling thread before anything is queued; any other string
        // is forwarded as given.
        if (path == null) {
            return;
        }

        final String finalPath = path;
        final boolean finalIsAutoAdapt = isAutoAdapt;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override public void run() {
                nSetShapeMask(nativeHandle(), finalPath, finalIsAutoAdapt);
                // With reDraw, the filter renders with filter effect and then fires
                // STICKER_PARAM_CHANGE so chain listeners learn of the new mask.
                if (reDraw) {
                    processRender(true);
                    callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
                }
            }
        }, getManagerContext());
    }

    /**
     * 设置形状遮罩，自适应画布
     *
     * @param path 形状遮罩资源路径
     * @param reDraw 是否重新绘制
     */
    public void setShapeMask(String path, final boolean reDraw){
        // Overload that always passes isAutoAdapt as true.
        setShapeMask(path, true, reDraw);
    }

    /**
     * 获取形状遮罩图片路径
     *
     * @return 形状遮罩图片路径
     */
    public String getShapeMaskPath() {
        return nGetShapeMaskPath(nativeHandle());
    }

    /**
     * 移除形状遮罩
     */
    public void removeShapeMask() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override public void run() {
                // The int returned by the native removal is ignored; render and the
                // STICKER_PARAM_CHANGE event always follow.
                nRemoveShapeMask(nativeHandle());
                processRender(true);
                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
            }
        }, getManagerContext());
    }

    /**
     * 设置形状遮罩边界虚化值
     *
     * @param alpha 虚化值
     */
    public void setShapeMaskBlur(final float alpha, final boolean reDraw, MTIKOutTouchType orient) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override public void run() {
                nSetShapeMaskBlur(nativeHandle(), alpha);
            }
        }, getManagerContext());

        // The render decision runs on the calling thread right after the blur task is queued, not
        // inside that task; reDraw and orient decide whether a render happens.
        processRenderDependStatus(reDraw, orient);
    }

    /**
     * 获取形状遮罩边界虚化值
     *
     * @return 形状遮罩边界虚化值
     */
    public float getShapeMaskBlur() {
        // Returns 0.0f when the handle is zero.
        final float[] blur = {0.0f};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                blur[0] = nGetShapeMaskBlur(nativeHandle());
            }
        }, getManagerContext());

        return blur[0];
    }

    /**
     * 获取动海数据总时长
     */
    public long getDuration() {
        // Returns 0 when the handle is zero; the unit is whatever nGetDuration reports.
        final long[] ret = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0){
                    return;
                }
                ret[0] = nGetDuration(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 获得指定时间滤镜处理过的Bitmap
     *
     * @param option 设置是否考虑滤镜
     * @param currentTimestamp 获取的时间
     * @return nativeBitmap
     */
    public NativeBitmap getResultNativeBitmapAtTimestamp(MTIKFilterGetResultOption option, final long currentTimestamp){
        // The caller owns a non-null result and is responsible for it; null means a zero handle or
        // a failed native fill.
        final NativeBitmap[] bitmaps = {null};
        final MTIKFilterGetResultOption lastTexOption = option;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0){
                    return;
                }
                NativeBitmap nativeBitmap = NativeBitmap.createBitmap();
                if(nGetResultNativeBitmapAtTimestamp(nativeHandle(),lastTexOption,currentTimestamp,nativeBitmap.nativeInstance())){
                    bitmaps[0] = nativeBitmap;
                } else {
                    // A bitmap the native call failed to fill is recycled here so its native
                    // memory is not left behind.
                    nativeBitmap.recycle();
                }
            }
        },getManagerContext());
        return bitmaps[0];
    }

    /**
     * 开关播放
     */
    public void enablePlaying(final boolean enable,final long stopAtTime){
        // Queued asynchronously; stopAtTime is forwarded unchanged alongside the enable flag.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnablePlaying(nativeHandle(),enable,stopAtTime);
            }
        },getManagerContext());
    }

    /**
     * 查询播放状态
     */
    public boolean getEnablePlaying(){
        // The initial true is overwritten by the native result once runSync runs the task.
        final boolean[] ret = {true};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetEnablePlaying(nativeHandle());
            }
        },getManagerContext());
        return ret[0];
    }

    /**
     * 播放一次
     */
    public void playOnce(){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nPlayOnce(nativeHandle());
            }
        },getManagerContext());
    }

    /**
     * 设置顶帧时间戳
     */
    public void setThumbnailTimestamp(final long timestamp){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetThumbnailTimestamp(nativeHandle(),timestamp);
            }
        },getManagerContext());
    }

    /**
     * 设置渲染顶帧
     */
    public void setRenderThumbnail(final boolean renderThumbnail){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetRenderThumbnail(nativeHandle(),renderThumbnail);
            }
        },getManagerContext());
    }

    /**
     * 查询是否是渲染顶帧
     */
    public boolean getRenderThumbnail(){
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetRenderThumbnail(nativeHandle());
            }
        },getManagerContext());
        return ret[0];
    }

    /**
     * 设置是否是直播封面
     */
    public void setLiveCoverEnabled(final boolean liveCover){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetLiveCoverEnabled(nativeHandle(),liveCover);
            }
        },getManagerContext());
    }

    /**
     * 查询是否是直播封面
     */
    public boolean isLiveCoverEnabled(){
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nIsLiveCoverEnabled(nativeHandle());
            }
        },getManagerContext());
        return ret[0];
    }

    /**
     * Every native method below takes the handle from nativeHandle() as its first argument;
     * nCreate returns the handle the no-arg constructor stores.
     */
    private native long nCreate();

    private native boolean nSetMaterialInfo(long instance, MTIKMaterialInfo materialInfo);

    private native MTIKMaterialInfo nGetMaterialInfo(long instance);

    private native void nSetCycle(long instance, boolean isCycle);

    private native void nOpenAudio(long instance, boolean isOpenAudio);

    private native boolean nGetCycle(long instance);

    private native boolean nGetAudioOpenStatus(long instance);

    private native boolean nStartCut(long instance, float[] color);

    private native boolean nStopCut(long instance);

    private native boolean nResetCut(long instance);

    private native void nControlRefresh(long instance);

    private native void nAddRotate90Cut(long instance, boolean isClockWise);

    private native void nAddRotateCut(long instance, float addRotateEvent, int orient);

    private native float nGetCutFilterRotate(long instance);

    private native void nSetHFlipCut(long instance);

    private native void nSetVFlipCut(long instance);

    private native void nSetCutModeFreeDrag(long instance, boolean isOpen);

    private native boolean nGetCutModeFreeDrag(long instance);

    private native void nSetLocateStatusByRatio(long instance, MTIKFilterLocateStatus status);

    private native MTIKFilterLocateStatus nGetLocateStatusCut(long instance);

    private native void nSetLocateStatusCut(long instance, MTIKFilterLocateStatus locateStatusCut);

    private native void nSetShapeMask(long instance, String path, boolean isAutoAdapt);

    private native String nGetShapeMaskPath(long instance);

    /**
     * Returns an int that removeShapeMask discards.
     */
    private native int nRemoveShapeMask(long instance);

    private native void nSetShapeMaskBlur(long instance, float alpha);

    private native float nGetShapeMaskBlur(long instance);

    private native long nGetDuration(long instance);

    private native boolean nGetResultNativeBitmapAtTimestamp(long instance, MTIKFilterGetResultOption lastTexOption, long currentTimestamp,long nativeBitmap);

    private native void nEnablePlaying(long instance,boolean enable,long stopAtTime);

    private native boolean nGetEnablePlaying(long instance);

    private native void nPlayOnce(long instance);

    private native void nSetThumbnailTimestamp(long instance,long timestamp);

    private native void nSetRenderThumbnail(long instance,boolean renderThumbnail);

    private native boolean nGetRenderThumbnail(long instance);

    private native void nSetLiveCoverEnabled(long instance,boolean liveCover);

    private native boolean nIsLiveCoverEnabled(long instance);
}
