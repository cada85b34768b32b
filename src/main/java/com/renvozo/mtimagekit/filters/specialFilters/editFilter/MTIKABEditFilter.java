/*
 * Drives a native edit filter that covers crop frame, rotation and flips, output size limits and
 * an AI expand mode. Setters post their native call asynchronously on the manager context and then
 * request a render from the calling thread, through processRender or processRenderDependStatus.
 * Getters run synchronously and pass their result out through one-element arrays. The default
 * constructor creates the native instance and registers callbacks with it. The public onAiExpand*
 * methods pass events on to the listener set with setABEditFilterCallback.
 */
package com.renvozo.mtimagekit.filters.specialFilters.editFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.cplusplusbase.Size;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKEditParams;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑滤镜
 */
public class MTIKABEditFilter extends MTIKFilter {

    /**
     * Null until setABEditFilterCallback is called; events arriving while it is null are dropped.
     */
    private MTIKABEditFilterCallback mCallback = null;

    /**
     * Listener for AI-expand canvas events, reached through the forwarding methods below.
     */
    public interface MTIKABEditFilterCallback {
        /**
         * AI扩图 画布尺寸变化监听
         */
        void onAiExpandSizeChanged(float width ,float height);

        /**
         * AI扩图 画布充满屏幕边缘
         */
        void onAiExpandScaleInLimit();
    }

    /**
     * The native instance must exist before nInitializeCallbacks, because registration is keyed on
     * its handle.
     */
    public MTIKABEditFilter() {
        mNativeInstance = nCreate();
        nInitializeCallbacks(nativeHandle());
    }

    /**
     * Wraps an existing handle without calling nInitializeCallbacks.
     */
    public MTIKABEditFilter(long mHandle) {
        super(mHandle);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setABEditFilterCallback(MTIKABEditFilterCallback callback){
        mCallback = callback;
    }

    /**
     * Forwards the new canvas size to the listener, if one is set.
     */
    public void onAiExpandSizeChanged(float width ,float height){
        if(mCallback != null){
            mCallback.onAiExpandSizeChanged(width, height);
        }
    }

    /**
     * Forwards the edge-limit event to the listener, if one is set.
     */
    public void onAiExpandScaleInLimit(){
        if(mCallback != null){
            mCallback.onAiExpandScaleInLimit();
        }
    }

    /**
     * 设置编辑参数
     *
     * @param param  编辑参数
     * @param reDraw 是否重绘
     */
    public void setParams(final MTIKEditParams param, boolean reDraw, MTIKOutTouchType type) {

        // The runnable keeps the same params object and reads it only when it runs on the manager
        // context.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetParams(nativeHandle(), param);
            }
        }, getManagerContext());

        // The caller's redraw flag and touch type both go to processRenderDependStatus.
        processRenderDependStatus(reDraw ,type);
    }

    /**
     * 开始AI扩图模式
     *
     * @param reDraw 是否重绘
     */
    public void startAiExpandMode(boolean reDraw) {

        // Like the other AI-expand setters, it requests the render with the Up touch type.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nStartAiExpandMode(nativeHandle());
            }
        }, getManagerContext());
        processRenderDependStatus(reDraw ,MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 结束AI拓图模式
     *
     * @param reDraw 是否重绘
     */
    public void endAiExpandMode(boolean reDraw, Runnable completion) {

        // Unlike the other setters, the render request and the completion both run inside the
        // posted task, after nEndAiExpandMode, so completion only fires once the mode has ended.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEndAiExpandMode(nativeHandle());
                processRenderDependStatus(reDraw ,MTIKOutTouchType.MTIKOutTouchTypeUp);
                if(completion != null) {
                    completion.run();
                }
            }
        }, getManagerContext());
    }
    /**
     * 设置AI拓图扩展结果
     */
    public void setAiExpandResult(final Bitmap image, boolean reDraw) {
        // The bitmap is handed to the native side as a reference captured by the task.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAiExpandResult(nativeHandle(), image);
            }
        }, getManagerContext());
        processRenderDependStatus(reDraw ,MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 设置AI拓图扩展结果
     */
    public void setAiExpandResultByPath(final String imagePath, final int maxLength, boolean reDraw) {
        // maxLength is forwarded unchanged along with the path.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAiExpandResultByPath(nativeHandle(), imagePath, maxLength);
            }
        }, getManagerContext());
        processRenderDependStatus(reDraw ,MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 设置AI拓图滑块值
     *
     * @param reDraw 是否重绘
     */
    public void setAiExpandSilderValue(final float value, boolean reDraw, MTIKOutTouchType touchType) {

        // The touch type comes from the caller, unlike the fixed Up type the other AI-expand
        // setters use.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAiExpandSilderValue(nativeHandle(), value);
            }
        }, getManagerContext());
        processRenderDependStatus(reDraw ,touchType);
    }

    /**
     * 开始旋转
     *
     * @param reDraw 是否重绘
     */
    public void startRotation(boolean reDraw) {

        // Rotation is a start, rotate, end sequence; all three use processRender(reDraw) and not
        // the touch-dependent variant.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nStartRotation(nativeHandle());
            }
        }, getManagerContext());

        processRender(reDraw);
    }

    /**
     * 旋转
     *
     * @param rotateDegress 旋转角度
     * @param reDraw        是否重绘
     */
    public void rotate(float rotateDegress, boolean reDraw) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The angle is passed through unchanged.
                nRotate(nativeHandle(), rotateDegress);
            }
        }, getManagerContext());
        processRender(reDraw);
    }

    /**
     * 结束旋转
     *
     * @param reDraw 是否重绘
     */
    public void endRotation(boolean reDraw) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEndRotation(nativeHandle());
            }
        }, getManagerContext());
        processRender(reDraw);
    }

    /**
     * 逆时针旋转90度
     */
    public void rotateLeftFor90() {

        // No render is requested here, so the caller has to trigger one to see the result.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nRotateLeftFor90(nativeHandle());
            }
        }, getManagerContext());
    }


    /**
     * 顺时针旋转90度
     */

    public void rotateRightFor90() {

        // No render is requested, same as rotateLeftFor90.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nRotateRightFor90(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 水平翻转
     *
     * @param reDraw 是否重绘
     */
    public void horizonFlip(boolean reDraw) {

        // Flips request processRender(reDraw) right after posting.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nHorizonFlip(nativeHandle());
            }
        }, getManagerContext());

        processRender(reDraw);
    }


    /**
     * 垂直翻转
     *
     * @param reDraw 是否重绘
     */
    public void verticalFlip(boolean reDraw) {

        // Requests processRender(reDraw) right after posting, same as horizonFlip.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nVerticalFlip(nativeHandle());
            }
        }, getManagerContext());

        processRender(reDraw);
    }

    /**
     * 设置裁剪框
     *
     * @param width  宽
     * @param height 高
     * @param reDraw 是否重绘
     */
    public void setProp(final float width, final float height, boolean reDraw) {

        // Width and height are sent to nSetCutFrameProp.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCutFrameProp(nativeHandle(), width, height);
            }
        }, getManagerContext());

        processRender(reDraw);
    }

    /**
     * 设置是否固定裁剪比例
     *
     * @param fixedRatio 是否固定比例
     */
    public void setFixedCutFrameRatio(final boolean fixedRatio) {

        // Runs synchronously, so crop calls made afterwards see the new ratio setting.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetFixedCutFrameRatio(nativeHandle(), fixedRatio);
            }
        }, getManagerContext());
    }

    /**
     * is animation running status
     *
     * @return YES or NO
     */
    public boolean isDoingAnimation() {
        // Defaults to false; only the native answer can set it to true.
        final boolean[] isAnimation = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                isAnimation[0] = nIsDoingAnimation(nativeHandle());
            }
        }, getManagerContext());

        return isAnimation[0];
    }

    /**
     * 重置编辑参数与状态
     */
    public void resetStatus() {
        // A default MTIKEditParams is applied before nResetStatus, inside one task.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                final MTIKEditParams EditParams = new MTIKEditParams();
                nSetParams(nativeHandle(), EditParams);
                nResetStatus(nativeHandle());

            }
        }, getManagerContext());

        // Always asks for a redraw, whatever the caller's state.
        processRenderDependStatus(true ,MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 获取编辑输出尺寸
     * @return 编辑输出尺寸
     */
    public Size getOutputSize() {
        // Returns whatever the native side gives, which may be null.
        final Size[] resultSize = new Size[1];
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
     * @param inMinWidth  最小宽
     * @param inMaxWidth  最大宽
     * @param inMinHeight 最小高
     * @param inMaxHeight 最大高
     */
    public void setOutputSizeRestrictionMin(final float inMinWidth,     final float inMaxWidth,      final float inMinHeight,          final float inMaxHeight) {
        // The native arguments keep this order: min width, max width, min height, max height.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetOutputSizeRestriction(nativeHandle(),inMinWidth,  inMaxWidth ,    inMinHeight,       inMaxHeight);
            }
        }, getManagerContext());
    }

    /**
     * 设置编辑输出尺寸
     * @param outputSizeWidth  宽
     * @param outputSizeHeight 高
     * @param reDraw           是否重绘
     */
    public boolean setOutputSize(final float outputSizeWidth, final float outputSizeHeight, boolean reDraw) {
       // Stays false unless the native setter reports success. The render is requested either way.
       final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nSetOutputSize(nativeHandle(),outputSizeWidth,outputSizeHeight );
            }
        }, getManagerContext());

        processRenderDependStatus(reDraw ,MTIKOutTouchType.MTIKOutTouchTypeUp);
        return result[0];
    }

    /**
     * 获取AI拓图扩充比例
     * @return 四个方向的扩充比例合集
     */
    public List<Float> getAiExpandRatio() {
        // Holds one entry per value returned by the native side. When it returns null, four 0.0f
        // entries are used instead, so callers get four values, for example [0.0, 0.0, 0.0, 0.0].
        final List<Float> arrRatio = new ArrayList<Float>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                float[] arrs = nGetAiExpandRatio(nativeHandle());
                if (arrs != null) {
                    for (float rat : arrs) {
                        arrRatio.add(rat);
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        arrRatio.add(0.0f);
                    }
                }
            }
        }, getManagerContext());

        return arrRatio;
    }

    /**
     * 设置扩展占位比例
     * @param placeholderRatio  占位比例
     * @param minImageLength    图片的最小尺寸
     */
    public void setAiExpandProp(final float placeholderRatio, final float minImageLength) {
        // Both values go to the native side unchanged, asynchronously.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAiExpandProp(nativeHandle(), placeholderRatio, minImageLength);
            }
        }, getManagerContext());
    }

    /**
     * ai扩图是否展示原图
     * @param show 是否展示
     */
    public void aiExpandShowOriginPicture(final boolean show) {
        // Only toggles state natively; no render is requested.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nAiExpandShowOriginPicture(nativeHandle(), show);
            }
        }, getManagerContext());
    }
    /**
     * ai扩图是否是放大模式
     * @param isScaleMode 是否是放大模式
     */
    public void setAiExpandIsScaleMode(final boolean isScaleMode) {
        // Posted asynchronously with no render request.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAiExpandIsScaleMode(nativeHandle(), isScaleMode);
            }
        }, getManagerContext());
    }

    public MTIKFilterLocateStatus getExpandOriginLocate() {
        // Stays null if the native getter returns null.
        final MTIKFilterLocateStatus[] ret = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetExpandOriginLocate(nativeHandle());
            }
        }, getManagerContext());

        return ret[0];
    }

    public void setExpandOriginLocate(MTIKFilterLocateStatus locate) {

        // A null locate is ignored, so nothing is posted.
        if (locate == null) {
            return;
        }

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetExpandOriginLocate(nativeHandle(), locate);
            }
        }, getManagerContext());
    }

    ///--------ndk
    /**
     * 创建对象
     *
     * @return 指针
     */
    private native long nCreate();

    /**
     * 设置编辑参数
     *
     * @param mpHandle       句柄
     * @param mtARealAccEditParam 编辑参数
     */
    private native void nSetParams(long mpHandle, MTIKEditParams mtARealAccEditParam);

    /**
     * 开始AI扩图模式
     *
     * @param mpHandle 句柄
     */
    private native void nStartAiExpandMode(long mpHandle);

    /**
     * 结束AI扩图模式
     *
     * @param mpHandle 句柄
     */
    private native void nEndAiExpandMode(long mpHandle);

    /**
     * 设置AI扩图扩展结果
     *
     * @param mpHandle 句柄
     * @param image    Bitmap 图片
     */
    private native void nSetAiExpandResult(long mpHandle, Bitmap image);

    /**
     * 设置AI扩图扩展结果
     *
     * @param mpHandle  句柄
     * @param imagePath 图片路径
     * @param maxLength 图片长度
     */
    private native void nSetAiExpandResultByPath(long mpHandle, String imagePath, int maxLength);

    /**
     * 设置AI扩图滑块值
     *
     * @param mpHandle 句柄
     */
    private native void nSetAiExpandSilderValue(long mpHandle, float value);

    /**
     * 开始旋转
     *
     * @param mpHandle 句柄
     */
    private native void nStartRotation(long mpHandle);

    /**
     * 旋转
     *
     * @param mpHandle      句柄
     * @param rotateDegress 旋转角度
     */
    private native void nRotate(long mpHandle, float rotateDegress);

    /**
     * 结束旋转
     *
     * @param mpHandle 句柄
     */
    private native void nEndRotation(long mpHandle);

    /**
     * 逆时针旋转90度
     *
     * @param mpHandle 句柄
     */
    private native void nRotateLeftFor90(long mpHandle);

    /**
     * 顺时针旋转90度
     *
     * @param mpHandle 句柄
     */
    private native void nRotateRightFor90(long mpHandle);

    /**
     * 水平翻转
     *
     * @param mpHandle 句柄
     */
    private native void nHorizonFlip(long mpHandle);

    /**
     * 垂直翻转
     *
     * @param mpHandle 句柄
     */
    private native void nVerticalFlip(long mpHandle);

    /**
     * 设置裁剪框
     *
     * @param mpHandle 句柄
     * @param w        宽
     * @param h        高
     */
    private native void nSetCutFrameProp(long mpHandle, float w, float h);

    /**
     * 设置是否固定裁剪比例
     * @param mpHandle       句柄
     * @param fixedRatio 是否固定比例
     */
    private native void nSetFixedCutFrameRatio(long mpHandle, boolean fixedRatio);

    /**
     * is animation running status
     *
     * @param mpHandle 句柄
     * @return YES or NO
     */
    private native boolean nIsDoingAnimation(long mpHandle);

    /**
     * 重置状态
     */
    private native void nResetStatus(long mpHandle);
    /**
     * 获取输出尺寸
     *
     * @param mpHandle 句柄
     * @return 输出尺寸
     */
    private native Size nGetOutputSize(long mpHandle);

    /**
     * 设置输出尺寸限制
     *
     * @param mpHandle 句柄
     * @param mMinWidth 最小宽
     * @param mMaxWidth 最大宽
     * @param mMinHeight 最小高
     * @param mMaxHeight 最大高
     */
    private native void  nSetOutputSizeRestriction(long mpHandle, float mMinWidth, float mMaxWidth, float mMinHeight, float mMaxHeight);

    /**
     * 设置输出尺寸
     *
     * @param mpHandle 句柄
     * @param width 宽
     * @param height 高
     *
     * @return bool 是否设置成功
     */
    private native boolean nSetOutputSize(long mpHandle, float width, float height);


    /**
     * Called once, from the default constructor.
     */
    private native void nInitializeCallbacks(long mpHandle);

    /**
     * Get ai expand ratio
     */
    private native float[] nGetAiExpandRatio(long mpHandle);

    /**
     * Set ai expand prop
     */
    private native void nSetAiExpandProp(long mpHandle, float inPlaceholderRatio, float inMinImageLength);

    /**
     * Set ai expand show origin picture
     */
    private native void nAiExpandShowOriginPicture(long mpHandle, boolean show);

    /**
     * Set ai expand set isScale mode
     */
    private native void nSetAiExpandIsScaleMode(long mpHandle, boolean isScaleMode);

    /**
     * Read synchronously by getExpandOriginLocate.
     */
    private native MTIKFilterLocateStatus nGetExpandOriginLocate(long mpHandle);


    /**
     * 设置相对原图的锚点与预览区域
     */
    private native void nSetExpandOriginLocate(long mpHandle,MTIKFilterLocateStatus locate);

}
