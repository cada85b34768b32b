/*
 * Wraps a native frame-animation filter handle and exposes its playback controls: cycling,
 * play-once, continuous play and a fixed thumbnail frame. It also covers a cut mode with rotation,
 * flip, position and shape-mask editing, dynamic-stroke settings, and extraction of a result
 * bitmap at a given timestamp. Most setters hand a runnable to MTIKFunc.runAsync and most getters
 * pass one to MTIKFunc.runSync, both with getManagerContext(); the getters copy the native result
 * out through a one-element array whose preset value is returned when the runnable exits early.
 * Cut mode shares mPreMode: startCutFilterMode saves the manager's mode before switching to
 * sticker-cut mode, and stopCutFilterMode restores it, so the two are used as a pair. Rotate, flip
 * and several path getters call the native handle directly on the calling thread.
 */
package com.renvozo.mtimagekit.filters.specialFilters.frameAnimationFilter;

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
import com.renvozo.mtimagekit.param.MTIKLiveMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKManagerMode;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

import java.util.ArrayList;

/**
 * 动图/帧动画滤镜
 *
 */

public class MTIKFrameAnimationFilter extends MTIKFilter {

    /**
     * Log tag used only when the locate-status setters reject a parameter.
     */
    private String TAG = "MTIKFrameAnimationFilter";
    /**
     * Written only by a successful startCutFilterMode and read by a successful stopCutFilterMode;
     * if stop succeeds without an earlier successful start, the main mode is what gets restored.
     */
    private MTIKManagerMode.MTIK_MODE_TYPE mPreMode = MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_MAIN;//StartCut前的模式



    /**+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ natives ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/


    private native long nCreate();
    private native float nGetCutFilterRotate(long handle);
    private native void nSetCycle(long handle, boolean cycle);
    private native void nAddRotate90Cut(long handle, boolean clockwise);
    /**
     * touchTypeIndex receives the ordinal of an MTIKOutTouchType, so reordering that enum changes
     * the value native sees.
     */
    private native void nAddRotateCut(long handle, float angle, int touchTypeIndex);
    private native void nSetHFlipCut(long handle);
    private native void nSetVFlipCut(long handle);
    private native boolean nResetCut(long handle);
    private native int nRemoveShapeMask(long handle);
    private native void nControlRefresh(long handle);
    private native float nGetShapeMaskBlur(long handle);
    private native MTIKFilterLocateStatus nGetLocateStatusCut(long handle);
    /**
     * dependStatusToCut receives the autoScaleTo13 flag passed to setShapeMask.
     */
    private native void nSetShapeMask(long handle, String maskPath, boolean dependStatusToCut);
    private native boolean nSetMaterialInfo(long handle, MTIKMaterialInfo materialInfo);

    private native MTIKMaterialInfo nGetMaterialInfo(long handle);

    private native boolean nGetCycle(long handle);
    /**
     * color is the four-element red, green, blue, alpha array built in startCutFilterMode.
     */
    private native boolean nStartCut(long handle, float[] color);
    private native boolean nStopCut(long handle);
    private native void nSetCutModeFreeDrag(long handle, boolean freeDrag);
    private native boolean nGetCutModeFreeDrag(long handle);
    private native void nSetLocateStatusByRatio(long handle, MTIKFilterLocateStatus filterLocateStatus);
    private native void nSetLocateStatusCut(long handle, MTIKFilterLocateStatus locateStatus);
    private native String nGetShapeMaskPath(long handle);
    private native void nSetShapeMaskBlur(long handle, float alpha);
    private native long nGetDuration(long handle);
    /**
     * inOutNativeBitmapPtr is the native instance of a bitmap the caller created; the return value
     * tells whether it was filled.
     */
    private native boolean nGetResultNativeBitmapAtTimestamp(long handle, MTIKFilterGetResultOption filterGetResultOption, long timestamp, long inOutNativeBitmapPtr);
    private native void nEnablePlaying(long handle, boolean plays, long timestamp);
    private native boolean nGetEnablePlaying(long handle);
    private native void nPlayOnce(long handle);
    private native void nSetThumbnailTimestamp(long handle, long timestamp);
    private native void nSetRenderThumbnail(long handle, boolean normal);
    private native boolean nGetRenderThumbnail(long handle);
    private native void nSetLiveCoverEnabled(long handle, boolean enabled);
    private native boolean nIsLiveCoverEnabled(long handle);


    //动态笔刷
    private native boolean nLoadDynamicStrokePath(long handle, String dynamicStrokePlistPath);
    private native void nSetDynamicStrokeMask(long handle, String dynamicStrokeMaskPath);

    private native boolean nSetDynamicStrokeDistance(long handle, float pixelDistance);
    private native boolean nSetDynamicStrokeThickness(long handle, float thickness);
    private native boolean nSetDynamicStrokeColor(long handle, ArrayList<Integer> srcExtractColor);
    private native float nGetDynamicStrokeDistance(long handle);
    private native float nGetDynamicStrokeThickness(long handle);
    private native ArrayList<Integer> nGetDynamicStrokeColor(long handle);
    private native boolean nNeedDynamicStrokeColor(long handle);
    private native boolean nNeedDynamicStrokeDistance(long handle);
    private native boolean nNeedDynamicStrokeThickness(long handle);
    private native boolean nGetDynamicStrokeStaticState(long handle);

    private native String nGetDynamicStrokePlistPath(long handle);
    private native String nGetDynamicStrokeMaskPath(long handle);

    /**
     * Static, so parsing a live sticker needs no filter instance or handle.
     */
    private static native MTIKLiveMaterialInfo nParseLiveStickerMaterial(String fakeStickerPath);

    /** public interfaces *********************************************************************************************************************/

    public MTIKFrameAnimationFilter() {
        // Creates a new native filter and stores its handle in the inherited mNativeInstance
        // field.
        mNativeInstance = nCreate();
    }

    public MTIKFrameAnimationFilter(long nativePtr) {
       // Wraps an already existing native filter pointer instead of creating a new one.
       super(nativePtr);
    }

    /**
     * 设置是否循环播放
     *
     */
    public void setCycle(final boolean cycle) {

        // The setter goes to runAsync with the manager context, so the caller gets no confirmation
        // and no render is requested here.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCycle(nativeHandle(), cycle);
            }
        }, getManagerContext());
    }

    /**
     * 获取循环播放状态
     * @return boolean
     */
    public boolean getCycleStatus() {
        // Preset false; this is what comes back if the runnable does not write the slot.
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetCycle(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }


    /**
     * 开始剪切模式
     * @param color 颜色
     * @return 是否成功
     */
    public boolean startCutFilterMode( final MTIKColor color) {

        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                // Leaves result false and touches neither the manager mode nor mPreMode when there
                // is no manager or initJudge fails.
                MTIKManager manager = getMTIKManager();
                if (null == manager || !manager.initJudge()) {
                    return;
                }
                // A null color throws NullPointerException here, before any native call.
                float[] pColor = {color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()};
                result[0] = nStartCut(nativeHandle(),pColor);
                // Only on native success: the current mode is saved before it is overwritten with
                // sticker-cut mode, because stopCutFilterMode restores exactly that saved value;
                // then the native side refreshes and a render with update is requested.
                if (result[0]) {

                    mPreMode = mManager.getFEMode();
                    mManager.setFEMode(MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_STICKER_CUT);
                    nControlRefresh(nativeHandle());
                    processRender(true);
                }
            }
        }, getManagerContext());

        return result[0];
    }

    /**
     * 关闭剪切模式
     * @return 是否成功
     */
    public boolean stopCutFilterMode() {
        // Delegates with reDraw true, so the render after leaving cut mode updates the effect.
        return stopCutFilterMode(true);
    }


    /**
     * 关闭剪切模式
     * @param reDraw 关闭剪切模式后，processRender时是否更新效果
     */
    public boolean stopCutFilterMode(final boolean reDraw) {

        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                // Same guard as in startCutFilterMode; returns false with the mode unchanged.
                MTIKManager manager = getMTIKManager();
                if (null == manager || !manager.initJudge()) {
                    return;
                }
                result[0] = nStopCut(nativeHandle());
                // If the native stop fails, nothing else happens and the manager stays in
                // sticker-cut mode.
                if (result[0]) {
                    // Restoring the mode and refreshing need mManager, but processRender still
                    // runs after a successful stop even when it is null, with reDraw deciding
                    // whether the effect updates.
                    if (mManager != null) {
                        mManager.setFEMode(mPreMode);
                        nControlRefresh(nativeHandle());
                    }
                    processRender(reDraw);
                }
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 取消剪切/重置剪切
     * @return 是否成功
     */
    public boolean resetCut() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKManager manager = getMTIKManager();
                if (null == manager || !manager.initJudge()) {
                    return;
                }
                // A render with update is requested only when the native reset reports success;
                // false is returned without a native call when the manager check fails.
                result[0] = nResetCut(nativeHandle());
                if (result[0]) {
                    processRender(true);
                }
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 顺时针/逆时针旋转90°
     * @param clockwise true : 顺时针    false : 逆时针
     */
    public void addRotate90Cut(boolean clockwise) {
        // Calls native directly on the calling thread, outside runSync and runAsync, and requests
        // no render.
        nAddRotate90Cut(nativeHandle(),clockwise);
    }

    /**
     * 顺时针/逆时针旋转特定角度
     * @param degree 角度
     * @param touchType
     */
    public void addRotateCut(float degree, MTIKOutTouchType touchType) {
        // Passes touchType's ordinal; a null touchType throws NullPointerException before native
        // is reached.
        nAddRotateCut(nativeHandle(),degree,touchType.ordinal());
    }

    /**
     *  获取剪切造成的旋转角度
     * @return 角度
     */
    public float getCutFilterRotate() {
        // Read directly on the calling thread, with no zero-handle check.
        return nGetCutFilterRotate(nativeHandle());
    }

    /**
     * 水平翻转
     */
    public void setHFlipCut() {
        // Direct native call on the calling thread with no render; setVFlipCut below behaves the
        // same way.
        nSetHFlipCut(nativeHandle());
    }

    /**
     * 垂直翻转
     */
    public void setVFlipCut() {
        nSetVFlipCut(nativeHandle());
    }



    /**
     * 是否支持自由拖动
     */
    public void setCutModeFreeDrag(final boolean freeDrag) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Skips the native call when the handle is zero.
                if (nativeHandle() == 0) return;
                nSetCutModeFreeDrag(nativeHandle(), freeDrag);
            }
        }, getManagerContext());
    }

    /**
     * 获取当前是否支持自由拖动
     * @return 是否支持自由拖动
     */
    public boolean getCutModeFreeDrag() {
        // Returns the preset false when the handle is zero.
        final boolean[] hasRecover = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) return;
                hasRecover[0] = nGetCutModeFreeDrag(nativeHandle());
            }
        }, getManagerContext());
        return hasRecover[0];
    }

    /**
     * 根据范围设置filter的位置状态
     * <li>无inputImage情况下调用，必须先InputBaseTexWithView</li>
     * @param lcs
     */
    public void setLocateStatusByRatio(final MTIKFilterLocateStatus lcs) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null status, or one whose mBaseTexOrView is false, is logged as an error and
                // never reaches native; unlike setLocateStatusCut there is no zero-handle check.
                if ((lcs == null) || (lcs.mBaseTexOrView == false)) {
                    MTIKLog.e(TAG, "set filter locate status fail: param null.");
                    return;
                }
                nSetLocateStatusByRatio(nativeHandle(), lcs);
            }
        }, getManagerContext());
    }


    /**
     * 获取cut filter 的位置状态
     * @return 位置状态
     */
    public MTIKFilterLocateStatus getLocateStatusCut() {
        // Read directly on the calling thread.
        return nGetLocateStatusCut(nativeHandle());
    }


    /**
     * 设置filter的位置状态
     * <li>无inputImage情况下调用，必须先InputBaseTexWithView</li>
     * @param filterLocateStatus
     */
    public void setLocateStatusCut(final MTIKFilterLocateStatus filterLocateStatus) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The zero-handle check runs before the parameter check, so with no handle a bad
                // parameter is dropped without any log.
                if (nativeHandle() == 0) return;
                if ((filterLocateStatus == null) || (filterLocateStatus.mBaseTexOrView == false)) {
                    MTIKLog.e(TAG, "set filter locate status fail: param null.");
                    return;
                }

                nSetLocateStatusCut(nativeHandle(), filterLocateStatus);
            }
        }, getManagerContext());
    }


    /**
     * 设置cut filter 的mask
     *  @param maskPath （单通道）遮罩图路径
     * @param autoRender true : 重新渲染并通知参数变化
     */
    public void setShapeMask(String maskPath, boolean autoRender) {
        // Delegates with autoScaleTo13 set to true.
        setShapeMask(maskPath, true, autoRender);
    }


    /**
     * 设置cut filter 的mask
     * @param maskPath （单通道）遮罩图路径
     * @param autoScaleTo13 是否自适应
     * @param autoRender true : 重新渲染并通知参数变化
     */
    public void setShapeMask(final String maskPath, final boolean autoScaleTo13, final boolean autoRender) {
        // A null path returns before anything is submitted, so neither a render nor a change event
        // happens.
        if (maskPath == null) {
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetShapeMask(nativeHandle(),maskPath,autoScaleTo13);
                // With autoRender, the render and then the sticker-param-change event run in the
                // same runnable, after the mask has been set.
                if (autoRender) {
                    processRender(true);
                    callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
                }
            }
        }, getManagerContext());
    }


    /**
     * 获取shape mask路径
     * @return 模板路径
     */
    public String getShapeMaskPath() {
        // Read directly on the calling thread.
        return nGetShapeMaskPath(nativeHandle());
    }

    /**
     * 删除cut filter 的 shape mask
     */
    public void removeShapeMask() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The render and the sticker-param-change event follow whatever nRemoveShapeMask
                // returns.
                nRemoveShapeMask(nativeHandle());
                processRender(true);
                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);

            }
        }, getManagerContext());
    }

    /**
     * 设置shape mask的blur
     * @param alpha blur强度
     */
    public void setShapeMaskBlur(final float alpha, boolean needRender, MTIKOutTouchType touchType) {
        // Only the native setter goes into the runnable; processRenderDependStatus runs afterwards
        // on the calling thread, with needRender and touchType deciding what it does.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetShapeMaskBlur(nativeHandle(),alpha);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);

    }


    /**
     * 获取shape mask的bluralpha
     * @return blurScale
     */
    public float getShapeMaskBlur() {
        // Returns the preset 0 when the handle is zero.
        final float[] index = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) return;
                index[0] = nGetShapeMaskBlur(nativeHandle());
            }
        }, getManagerContext());
        return index[0] ;
    }


    public boolean setMaterialInfo(final MTIKMaterialInfo mtikMaterialInfo) {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // No zero-handle check here; the native success flag is returned, preset false.
                result[0] = nSetMaterialInfo(nativeHandle(), mtikMaterialInfo);
            }
        }, getManagerContext());
        return result[0];
    }

    public MTIKMaterialInfo getMaterialInfo() {

        // Null comes back if the runnable writes nothing.
        final MTIKMaterialInfo[] ret = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetMaterialInfo(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    public long getDuration() {
        final long[] ret = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // With no handle the preset 0 is returned.
                if (nativeHandle() == 0) return;
                ret[0] = nGetDuration(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    public NativeBitmap getResultNativeBitmapAtTimestamp(final MTIKFilterGetResultOption filterGetResultOption, final  long timestamp) {

        final NativeBitmap[] ret = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) return;
                // A new bitmap is created on each call, and its native instance pointer is the
                // output target.
                NativeBitmap bitmap = NativeBitmap.createBitmap();
                // On success the bitmap goes to the caller, who then owns it; on failure it is
                // recycled here and null is returned. Null also comes back when the handle is
                // zero, without creating a bitmap.
                if (nGetResultNativeBitmapAtTimestamp(nativeHandle(),filterGetResultOption, timestamp, bitmap.nativeInstance())) {
                    ret[0] = bitmap;
                } else {
                    bitmap.recycle();
                }
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 连续播放
     * @param plays 是否继续连续播放
     * @param timestamp 停止播放时所到达的时间点
     */
    public void enablePlaying(final boolean plays, final long timestamp) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // plays and timestamp are forwarded unchanged; no render is requested here.
                nEnablePlaying(nativeHandle(),plays,timestamp);
            }
        }, getManagerContext());
    }

    /**
     * 获取是否连续播放
     * @return boolean
     */
    public boolean getEnablePlaying() {
        // Preset true, unlike the other getters' false, so a runnable that writes nothing reports
        // playing as enabled.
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
    public void playOnce() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Submitted through runAsync; the caller gets no result.
                nPlayOnce(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 设置渲染缩略图的时间点
     * @param timestamp 时间点
     */
    public void setThumbnailTimestamp(final long timestamp) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only stores the timestamp natively; whether that frame is shown depends on
                // setRenderThumbnail.
                nSetThumbnailTimestamp(nativeHandle(),timestamp);
            }
        }, getManagerContext());
    }

    /**
     * 是否渲染某一帧，而不是播放实况
     * @param thumb true: 渲染某帧  false: 渲染实况
     */
    public void setRenderThumbnail(final boolean thumb) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // true selects a single frame and false the live playback, as the parameter
                // describes.
                nSetRenderThumbnail(nativeHandle(),thumb);
            }
        }, getManagerContext());
    }

    /**
     * 获取当前是否为渲染指定帧
     * @return boolean
     */
    public boolean getRenderThumbnail() {

        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetRenderThumbnail(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 设置保存live封面
     * @param enabled 是否
     */
    public void setLiveCoverEnabled(final boolean enabled) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Submitted through runAsync with no render; isLiveCoverEnabled reads the flag
                // back.
                nSetLiveCoverEnabled(nativeHandle(), enabled);
            }
        }, getManagerContext());
    }


    /**
     * 判断是否设置保存live封面
     * @return 是否
     */
    public boolean isLiveCoverEnabled() {
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns the preset false if the runnable writes nothing.
                ret[0] = nIsLiveCoverEnabled(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 加载动态笔刷利用的plist文件
     * @param dynamicStrokePlistPath plist文件路径
     * @return boolean
     */
    public boolean loadDynamicStrokePath(final String dynamicStrokePlistPath) {

        final boolean[] ret = {false};
        // A null path returns false without any native call.
        if (dynamicStrokePlistPath == null ) {
            return false;
        }
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // No zero-handle check; the native load result is returned directly.
                ret[0] = nLoadDynamicStrokePath(nativeHandle(),dynamicStrokePlistPath);
            }
        }, getManagerContext());

        return ret[0];
    }

    /**
     * 动态笔刷mask图像设置
     * @param dynamicStrokeMaskPath 掩模图像路径
     */
    public void setDynamicStrokeMask(final String dynamicStrokeMaskPath, boolean needRender, MTIKOutTouchType touchType ) {
        // A null path returns with no native call and no render request.
        if (dynamicStrokeMaskPath == null) {
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetDynamicStrokeMask(nativeHandle(), dynamicStrokeMaskPath);
            }
        }, getManagerContext());
        // The render request is issued on the calling thread after the setter has been submitted,
        // not inside the runnable.
        processRenderDependStatus(needRender, touchType);
    }

    /**
     * 设置动态笔刷中生成点的间隔
     * @param pixelDistance ：生成点之间的距离
     * @param needRender    ：是否渲染
     * @param touchType     ：触摸类型
     */
    public void setDynamicStrokeDistance(final float pixelDistance, boolean needRender, MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetDynamicStrokeDistance(nativeHandle(),pixelDistance);
            }
        }, getManagerContext());
        // Same submit-then-render order as setDynamicStrokeMask; the boolean from the native
        // setter is not passed back.
        processRenderDependStatus(needRender, touchType);
    }

    /**
     * 设置动态笔刷厚度
     * @param thickness 厚度
     * @param needRender        渲染
     * @param touchType         触摸类型
     */
    public void setDynamicStrokeThickness(final float thickness, boolean needRender, MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetDynamicStrokeThickness(nativeHandle(),thickness);
            }
        }, getManagerContext());
        // Same order as the distance setter, with thickness forwarded unchanged.
        processRenderDependStatus(needRender, touchType);
    }

    /**
     * 设置动态笔刷颜色
     * @param srcExtractColor
     */
    public void setDynamicStrokeColor(final ArrayList<Integer> srcExtractColor, boolean needRender, MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The list reference is captured, not copied here, so changes made to it before
                // the runnable executes are what native receives.
                nSetDynamicStrokeColor(nativeHandle(),srcExtractColor);
            }
        }, getManagerContext());
        // The render request follows on the calling thread, as in the other stroke setters.
        processRenderDependStatus(needRender, touchType);
    }


    public float getDynamicStrokeDistance() {
        final float[] index = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns the preset 0 when the handle is zero.
                if (nativeHandle() == 0) return;
                index[0] = nGetDynamicStrokeDistance(nativeHandle());
            }
        }, getManagerContext());
        return index[0] ;
    }

    public float getDynamicStrokeThickness() {
        final float[] index = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns the preset 0 when the handle is zero.
                if (nativeHandle() == 0) return;
                index[0] = nGetDynamicStrokeThickness(nativeHandle());
            }
        }, getManagerContext());
        return index[0] ;
    }

    public ArrayList<Integer> getDynamicStrokeColor() {
        // A raw array holds the result; null is returned when the handle is zero.
        final ArrayList[] srcExtractColor = new ArrayList[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) return;
                srcExtractColor[0] = nGetDynamicStrokeColor(nativeHandle());
            }
        }, getManagerContext());
        return srcExtractColor[0];
    }

    public boolean needDynamicStrokeColor() {

        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // No zero-handle check; the native answer is returned, preset false.
                ret[0] = nNeedDynamicStrokeColor(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    public boolean needDynamicStrokeDistance() {

        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same pattern as needDynamicStrokeColor, preset false.
                ret[0] = nNeedDynamicStrokeDistance(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    public boolean needDynamicStrokeThickness() {

        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same pattern as needDynamicStrokeColor, preset false.
                ret[0] = nNeedDynamicStrokeThickness(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }


    public boolean getDynamicStrokeStaticState() {

        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Preset false if the runnable writes nothing.
                ret[0] = nGetDynamicStrokeStaticState(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    public String getDynamicStrokePlistPath() {
        // Read directly on the calling thread, with no zero-handle check.
        return nGetDynamicStrokePlistPath(nativeHandle());
    }

    public String getDynamicStrokeMaskPath() {
        // Read directly on the calling thread, like the plist path getter.
        return nGetDynamicStrokeMaskPath(nativeHandle());
    }

    /**
     * 解析live sticker素材
     * @param fakeStickerPath
     * @return MTIKLiveMaterialInfo
     */
    public static MTIKLiveMaterialInfo parseLiveStickerMaterial(String fakeStickerPath) {
        // Pure delegation to the static native parser, with no manager context involved.
        return nParseLiveStickerMaterial(fakeStickerPath);
    }

}
