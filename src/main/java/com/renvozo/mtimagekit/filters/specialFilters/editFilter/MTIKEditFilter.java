/*
 * Wraps a native edit-filter instance and gives Java access to its crop frame, rotation, flip,
 * output size, pixel-change state and AI expand mode. Every native call receives nativeHandle(),
 * so the native object must exist before any other method runs. The no-arg constructor creates
 * one; the other constructor wraps an existing handle. Most setters hand a runnable to
 * MTIKFunc.runAsync on getManagerContext() and then call processRenderDependStatus or
 * processRender straight away, without waiting for that runnable. Getters use MTIKFunc.runSync and
 * return the native value through a one-element array. The public outputSizeChangeCallback,
 * sizeTextClickedCallback, dragBeginCallback and dragEndCallback methods forward to the listener
 * set with setEditFilterCallback.
 */
package com.renvozo.mtimagekit.filters.specialFilters.editFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.cplusplusbase.Size;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKEditParams;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

/**
 * MTIKEditFilter 编辑对象类
 */
public class MTIKEditFilter extends MTIKFilter {
    /**
     * Edit过滤器的回调接口
     */
    public interface MTIKEditFilterCallback {
        /**
         * 输出分辨率发生变化的回调
         *
         * @param width  输出宽度
         * @param height 输出高度
         */
        void outputSizeChangeCallback(float width, float height);

        /**
         * SizeText被点击回调。
         */
        void sizeTextClickedCallback();

        /**
         * 拖动开始
         */
        void dragBeginCallback();

        /**
         * 拖动结束
         */
        void dragEndCallback();
    }

    // 回调对象
    private MTIKEditFilterCallback mCallback = null;

    //初始化
    public MTIKEditFilter() {
        // The native object is created and stored first, and only then is nInitializeCallback
        // called with nativeHandle() as its pointer, so these two lines must keep this order.
        mNativeInstance = nCreate();
        nInitializeCallback(nativeHandle());
    }

    /**
     * 设置编辑过滤器的回调。
     *
     * @param callback 编辑过滤器回调接口
     */
    public void setEditFilterCallback(MTIKEditFilterCallback callback) {
        // Replaces any listener set earlier. Passing null turns forwarding off, because each
        // forwarding method below checks for null before it calls the listener.
        mCallback = callback;
    }

    /**
     * 输出size改变的回调。
     *
     * @param width  输出宽度
     * @param height 输出高度
     */
    public void outputSizeChangeCallback(float width, float height) {
        // When no listener is registered, the event is dropped without any error. The other three
        // forwarding methods behave the same way.
        if (mCallback != null) {
            mCallback.outputSizeChangeCallback(width, height);
        }
    }

    /**
     * SizeText被点击回调。
     */
    public void sizeTextClickedCallback() {
        if (mCallback != null) {
            mCallback.sizeTextClickedCallback();
        }
    }

    /**
     * 拖动开始
     */
    public void dragBeginCallback() {
        if (mCallback != null) {
            mCallback.dragBeginCallback();
        }
    }

    /**
     * 拖动结束
     */
    public void dragEndCallback() {
        if (mCallback != null) {
            mCallback.dragEndCallback();
        }
    }

    /**
     * Wraps a native handle that already exists instead of creating a new one. Unlike the no-arg
     * constructor, it does not call nInitializeCallback.
     */
    public MTIKEditFilter(long nativeHandle) {
        super(nativeHandle);
    }


    //region Edit相关方法

    /**
     * 设置编辑对象参数。
     * @param params 编辑信息参数类。
     * @param type 触点类型。
     * @param isNeedRender 是否渲染图片。
     */
    public void setParams(final MTIKEditParams params, MTIKOutTouchType type, boolean isNeedRender) {
        // The runnable captures the params reference and reads it only when the task runs. Changes
        // made to the same object after this call, but before the task runs, can therefore reach
        // nSetParams.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetParams(nativeHandle(), params);
            }
        }, getManagerContext());
        // The render request is made as soon as the task is handed to runAsync, not after
        // nSetParams completes. It uses the caller's touch type, while most other setters fix the
        // type to Up.
        processRenderDependStatus(isNeedRender, type);
    }

    /**
     * 应用参数到预览图。
     * @param params 编辑信息参数类。
     * @param isNeedRender 是否渲染图片。
     */
    public void applyParamsToView(final MTIKEditParams params, boolean isNeedRender) {
        // Uses runSync rather than runAsync, unlike setParams, even though both pass the same kind
        // of params object to native.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nApplyParamsToView(nativeHandle(), params);
            }
        }, getManagerContext());
        // The touch type is always MTIKOutTouchTypeUp here, so callers cannot pass a move or down
        // state for this path.
        processRenderDependStatus(isNeedRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 更新图像旋转角度到某个角度
     *
     * @param targetRotation       目标的角度。
     * @param durationMiliSeconds  执行动画持续的毫秒数。
     * @param completionHandler    完成回调
     * @return true 执行了旋转动画，false 未执行旋转动画。
     */
    public boolean doRotateAnimation(float targetRotation, long durationMiliSeconds, final Runnable completionHandler) {
        // Calls native directly on the calling thread and does not go through MTIKFunc. The
        // completionHandler object is passed to native unchanged, and the boolean native result is
        // returned as it is.
        return nDoRotateAnimation(nativeHandle(), targetRotation, durationMiliSeconds, completionHandler);
    }

    /**
     * 开启单人模式。
     * */
    public void startSoloMode() {
        // Solo mode start and end both use runSync and make no render request.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nStartSoloMode(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 关闭单人模式。
     * */
    public void endSoloMode() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nEndSoloMode(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 设置预览尺寸缩放。
     * @param isNeedRender 是否渲染图片。
     */
    public void setViewScale(final float maxLength, boolean isNeedRender) {
        // maxLength is forwarded unchanged to nSetViewScale, and the render request that follows
        // always uses the Up touch type.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetViewScale(nativeHandle(), maxLength);
            }
        }, getManagerContext());
        processRenderDependStatus(isNeedRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 开始AI扩图。
     * @param rect 扩图区域位置。
     * @param isNeedRender 是否渲染图片。
     */
    public void startAiExpandMode(final float[] rect, boolean isNeedRender) {
        // The rect array is captured by reference. Any change the caller makes to its elements
        // before the task runs is what nStartAiExpandMode receives.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nStartAiExpandMode(nativeHandle(), rect);
            }
        }, getManagerContext());
        processRenderDependStatus(isNeedRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 关闭AI扩图。
     */
    public void endAiExpandMode(boolean canceled, boolean isNeedRender, OnCompleteListener onCompleteListener) {
        // Here the render request and the listener run inside the queued task, after
        // nEndAiExpandMode. So onComplete fires only once the native end call has returned. A null
        // listener is skipped.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // canceled is passed as the native ignoreAiExpandOutput argument.
                nEndAiExpandMode(nativeHandle(), canceled);
                processRenderDependStatus(isNeedRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 设置AI扩图结果图片对象。
     * @param bitmap 扩图结果图片对象。
     * @param isNeedRender 是否渲染图片。
     */
    public void setAiExpandResult(final Bitmap bitmap, final int range, boolean isNeedRender) {
        // The Bitmap reaches nSetAiExpandResult only when the task runs, so native sees the bitmap
        // in whatever state it is in at that moment. range is forwarded unchanged.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAiExpandResult(nativeHandle(), bitmap, range);
            }
        }, getManagerContext());
        processRenderDependStatus(isNeedRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 设置AI扩图结果图片路径。
     * @param path 扩图结果图片路径。
     * @param isNeedRender 是否渲染图片。
     */
    public void setAiExpandResultByPath(final String path, final int range, final int expand, boolean isNeedRender) {
        // This is the file-path variant of setAiExpandResult. range and expand become the native
        // aiExpandRange and aiExpandRangeExpand arguments.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAiExpandResultByPath(nativeHandle(), path, range, expand);
            }
        }, getManagerContext());
        processRenderDependStatus(isNeedRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 设置AI扩图滑杆值。
     * @param value 滑杆值。
     * @param isNeedRender 是否渲染图片。
     * @param touchType 触点类型。
     */
    public void setAiExpandSilderValue(final float value, boolean isNeedRender, MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAiExpandSilderValue(nativeHandle(), value);
            }
        }, getManagerContext());
        // Like setParams, this passes the caller's touchType on to the render request instead of
        // fixing it to Up.
        processRenderDependStatus(isNeedRender, touchType);
    }

    /**
     * 取消AI扩图动画。
     * */
    public void cancelAiExpandAnimation() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nCancelAiExpandAnimation(nativeHandle());
            }
        }, getManagerContext());
        // Always requests a render, with true and the Up touch type. There is no flag for the
        // caller to turn it off.
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 设置当前是否正在做裁切框操作。
     *
     * @param isInViewOperation 当前是否正在做裁切框操作。
     */
    public void setInViewOperation(final boolean isInViewOperation) {
        // Uses runSync and makes no render request, so only the native flag changes.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetInViewOperation(nativeHandle(), isInViewOperation);
            }
        }, getManagerContext());
    }

    /**
     * 旋转-开始。
     */
    public void startRotation(boolean isRenderImmd) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nStartRotation(nativeHandle());
            }
        }, getManagerContext());

        // The rotation methods call processRender, which takes only the isRenderImmd flag and no
        // touch type. The param and AI methods call processRenderDependStatus instead.
        processRender(isRenderImmd);
    }

    /**
     * 旋转。
     *
     * @param angle         旋转角度
     * @param isRenderImmd  是否立即渲染
     */
    public void rotate(final float angle, boolean isRenderImmd) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // angle is passed to nRotate unchanged; no clamping or normalising happens in
                // Java.
                nRotate(nativeHandle(), angle);
            }
        }, getManagerContext());

        processRender(isRenderImmd);
    }

    /**
     * 旋转-结束。
     */
    public void endRotation(boolean isRenderImmd) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEndRotation(nativeHandle());
            }
        }, getManagerContext());

        processRender(isRenderImmd);
    }

    /**
     * 左旋90度
     */
    public void rotateLeftFor90() {
        // The 90-degree turns queue the native step and make no render request, unlike horizonFlip
        // and verticalFlip.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nRotateLeftFor90(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 右旋90度
     */
    public void rotateRightFor90() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nRotateRightFor90(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 水平镜像
     */
    public void horizonFlip(boolean isRenderImmd) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nHorizonFlip(nativeHandle());
            }
        }, getManagerContext());

        processRender(isRenderImmd);
    }

    /**
     * 垂直镜像
     */
    public void verticalFlip(boolean isRenderImmd) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nVerticalFlip(nativeHandle());
            }
        }, getManagerContext());

        processRender(isRenderImmd);
    }

    /**
     * 设置是否固定裁切框的比例。
     *
     * @param isFixedCutFrameRatio 是否固定裁切框比例
     */
    public void setFixedCutFrameRatio(final boolean isFixedCutFrameRatio) {
        // Only toggles the native fixed-ratio flag through runSync. The ratio values themselves
        // are set through setProp.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetFixedCutFrameRatio(nativeHandle(), isFixedCutFrameRatio);
            }
        }, getManagerContext());
    }

    /**
     * 设置裁切框比例。
     *
     * @param width        宽。
     * @param height       高。
     * @param isRenderImmd 是否立即渲染。
     */
    public void setProp(final float width, final float height, boolean isRenderImmd) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // width and height are passed as a ratio pair, for example 16 and 9. Java neither
                // reduces nor validates them.
                nSetCutFrameProp(nativeHandle(), width, height);
            }
        }, getManagerContext());

        processRender(isRenderImmd);
    }

    /**
     * 设置像素结果是否可能发生变化
     *
     * @param pixelChanged 像素是否发生变化
     */
    public void setPixelChange(final boolean pixelChanged) {
        // Queues the flag with runAsync and makes no render request. The pixel-change queries
        // below use runSync.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPixelChange(nativeHandle(), pixelChanged);
            }
        }, getManagerContext());
    }

    /**
     * 是否需要重置像素结果变化状态
     *
     * @return true 需要重置，false 不需要重置
     */
    public boolean isPixelChangeNeedReset() {
        // A one-element array is used because the anonymous runnable can only capture effectively
        // final locals, so it writes its result through the array. If the runnable never writes,
        // the method returns false.
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nIsPixelChangeNeedReset(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 像素结果是否发生了变化。
     *
     * @return true 像素结果发生了变化， false 像素结果没有发生变化。
     */
    public boolean hasPixelChanged() {
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nHasPixelChanged(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 获取像素结果的变化比例。
     *
     * @return 像素结果的变化比例，默认 1。
     */
    public float getPixelChangeRatio() {
        // The array starts at 1.0f, the documented default. That value is returned whenever the
        // runnable does not overwrite it.
        final float[] ret = {1.0f};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetPixelChangeRatio(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 当前过滤器是否正在执行动画操作。
     *
     * @return true， 处于动画过程中， false 不处于动画过程中
     */
    public boolean isDoingAnimation() {
        // Same array pattern as above, with false as the value returned when nothing is written.
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nIsDoingAnimation(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 重置当前画布状态
     */
    public void resetStatus() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A default-constructed params object is applied before nResetStatus, inside one
                // task. Both native calls therefore run back to back, in this order.
                MTIKEditParams params = new MTIKEditParams();
                nSetParams(nativeHandle(), params);
                nResetStatus(nativeHandle());
            }
        }, getManagerContext());

        // Always requests a render with the Up touch type, whatever the caller's state.
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 获取当前画布状态
     *
     * @return MTIKEditParams 当前画布参数
     */
    public MTIKEditParams getCurrentParams() {
        // The result is null if the runnable does not run or native returns null, so callers must
        // be ready for null.
        final MTIKEditParams[] ret = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetCurrentParams(nativeHandle());
            }
        }, getManagerContext());

        return ret[0];
    }

    /**
     * 获取输出图片尺寸。
     *
     * @return 输出图尺寸。
     */
    public Size getOutputSize() {
        // As with getCurrentParams, this can return null, here in place of a Size.
        final Size[] resultSize = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                resultSize[0] = nGetOutputSize(nativeHandle());
            }
        }, getManagerContext());

        return resultSize[0];
    }

    /**
     * 设置输出尺寸限制
     */
    public void setOutputSizeRestriction(final float onFocusLimitWidth, final float endDragLimitWidth, final float onFocusLimitHeight, final float endDragLimitHeight) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The arguments are passed through in the order width, width, height, height,
                // matching the native signature, not in width/height pairs.
                nSetOutputSizeRestriction(nativeHandle(), onFocusLimitWidth, endDragLimitWidth, onFocusLimitHeight, endDragLimitHeight);
            }
        }, getManagerContext());
    }

    /**
     * 设置输出图尺寸。
     *
     * @param width        输出图宽度
     * @param height       输出图高度
     * @param isRenderImmd 是否立即渲染一次
     * @return true 新的尺寸生效， false 新的尺寸被忽略
     */
    public boolean setOutputSize(final float width, final float height, boolean isRenderImmd) {
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The render below is requested even when nSetOutputSize returns false. The
                // boolean is returned only after that request has been made.
                ret[0] = nSetOutputSize(nativeHandle(), width, height);
            }
        }, getManagerContext());

        processRenderDependStatus(isRenderImmd, MTIKOutTouchType.MTIKOutTouchTypeUp);

        return ret[0];
    }

    /**
     * 设置裁切框图标路径。
     *
     * @param iconFilePath 路径
     */
    public void setCutFrameIconFilePath(final String iconFilePath) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The path is passed to native as given, through runSync, with no render request.
                nSetCutFrameIconFilePath(nativeHandle(), iconFilePath);
            }
        }, getManagerContext());
    }
    //endregion

    /**
     * 是否显示线条分割，9宫格。
     *
     * @param show true 显示。false 不显示
     */
    public void showCutFrameSegmentLines9(final boolean show) {
        // The six show methods for the cut frame and its parts each queue one native toggle with
        // runAsync. None of them makes a render request.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nShowCutFrameSegmentLines9(nativeHandle(), show);
            }
        }, getManagerContext());
    }

    /**
     * 是否显示线条分割，36宫格。
     *
     * @param show true 显示。false 不显示
     */
    public void showCutFrameSegmentLines36(final boolean show) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nShowCutFrameSegmentLines36(nativeHandle(), show);
            }
        }, getManagerContext());
    }

    /**
     * 是否显示拖动按钮。
     *
     * @param show true 显示。false 不显示
     */
    public void showCutFrameDragButton(final boolean show) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nShowCutFrameDragButton(nativeHandle(), show);
            }
        }, getManagerContext());
    }

    /**
     * 显示裁切框尺寸文字。
     *
     * @param show true显示 false不显示
     */
    public void showCutFrameSizeText(final boolean show) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nShowCutFrameSizeText(nativeHandle(), show);
            }
        }, getManagerContext());
    }

    /**
     * 显示裁切框尺寸图标。
     *
     * @param show true显示 false不显示
     */
    public void showCutFrameSizeIcon(final boolean show) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nShowCutFrameSizeIcon(nativeHandle(), show);
            }
        }, getManagerContext());
    }

    /**
     * 显示裁切框
     *
     * @param show true显示 false不显示
     */
    public void showCutFrame(final boolean show) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nShowCutFrame(nativeHandle(), show);
            }
        }, getManagerContext());
    }


    /**
     * Returns the native instance value that the no-arg constructor stores in mNativeInstance.
     */
    private native long nCreate();

    /**
     * Receives completionHandler as a Java Runnable object, together with the target angle and the
     * duration in milliseconds.
     */
    private native boolean nDoRotateAnimation(long ptrSelf, float targetRotation, long durationMiliSeconds, final Runnable completionHandler);

    private native void nStartSoloMode(long ptrSelf);

    private native void nEndSoloMode(long ptrSelf);

    private native void nSetViewScale(long ptrSelf, float maxLength);

    private native void nStartAiExpandMode(long ptrSelf, float[] rect);

    /**
     * Receives the canceled flag from endAiExpandMode.
     */
    private native void nEndAiExpandMode(long ptrSelf, boolean ignoreAiExpandOutput);

    /**
     * Called once, from the no-arg constructor, right after nCreate.
     */
    private native void nInitializeCallback(long ptrSelf);

    private native void nSetAiExpandResult(long ptrSelf, Bitmap bitmap, int aiExpandRange);

    private native void nSetAiExpandResultByPath(long ptrSelf, String path, int aiExpandRange, int aiExpandRangeExpand);

    private native void nSetAiExpandSilderValue(long ptrSelf, float value);

    private native void nCancelAiExpandAnimation(long ptrSelf);

    private native void nSetInViewOperation(long ptrSelf, boolean isInViewOperation);

    private native void nStartRotation(long ptrSelf);

    private native void nRotate(long ptrSelf, float angle);

    private native void nEndRotation(long ptrSelf);

    private native void nRotateLeftFor90(long ptrSelf);

    private native void nRotateRightFor90(long ptrSelf);

    private native void nHorizonFlip(long ptrSelf);

    private native void nVerticalFlip(long ptrSelf);

    private native void nSetCutFrameIconFilePath(long ptrSelf, String iconFilePath);

    private native void nSetFixedCutFrameRatio(long ptrSelf, boolean isFixedCutFrameRatio);

    private native void nSetCutFrameProp(long ptrSelf, float width, float height);

    private native void nSetPixelChange(long ptrSelf, boolean pixelChanged);

    private native boolean nIsPixelChangeNeedReset(long ptrSelf);

    private native boolean nHasPixelChanged(long ptrSelf);

    private native float nGetPixelChangeRatio(long ptrSelf);

    private native boolean nIsDoingAnimation(long ptrSelf);

    private native void nResetStatus(long ptrSelf);

    private native MTIKEditParams nGetCurrentParams(long ptrSelf);

    private native Size nGetOutputSize(long ptrSelf);

    private native void nSetOutputSizeRestriction(long ptrSelf, final float onFocusLimitWidth, final float endDragLimitWidth, final float onFocusLimitHeight, final float endDragLimitHeight);

    private native boolean nSetOutputSize(long ptrSelf, final float outputWidth, final float outputHeight);

    private native void nShowCutFrameSegmentLines9(long ptrSelf, boolean show);

    private native void nShowCutFrameSegmentLines36(long ptrSelf, boolean show);

    private native void nShowCutFrameDragButton(long ptrSelf, boolean show);

    private native void nShowCutFrameSizeText(long ptrSelf, boolean show);

    private native void nShowCutFrameSizeIcon(long ptrSelf, boolean show);

    private native void nShowCutFrame(long ptrSelf, boolean show);

    /**
     * Used by setParams and by resetStatus; resetStatus passes a default-constructed
     * MTIKEditParams.
     */
    private native void nSetParams(long ptrSelf, MTIKEditParams params);

    private native void nApplyParamsToView(long ptrSelf, MTIKEditParams params);
}
