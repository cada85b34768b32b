/*
 * Forwards compare-pipeline commands to the inner manager of a bound MTIKManager, running each
 * through MTIKFunc with that manager's private context. setManager must first bind an initialised
 * manager. Until then every call fails initJudge, logs and returns early, still firing any
 * completion callback or reporting false. Most setters end with processRenderCompare so the
 * compare output is redrawn after the change. setCompareImageASync and the two WithSrc Async
 * methods queue a task that calls the matching synchronous method and then the callback.
 */
package com.renvozo.mtimagekit;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKMaterialType;
import com.renvozo.mtimagekit.util.MTIKContext;

/**
 * 主要用于管理主管道中的compare模块
 */
public class MTIKCompareManager extends NativeBaseClass {
    private static final String TAG = "MTIKCompareManager";
    /**
     * Null until setManager accepts an initialised manager; every public call checks it through
     * initJudge.
     */
    private MTIKManager mManager = null;

    protected MTIKCompareManager() {
    }

    /**
     * 设置manger，该函数放到manager中调用
     *
     * @param manager 上层manager
     */
    protected void setManager(MTIKManager manager) {
        // 该函数保证线程安全，不考虑多线程，不使用任何锁
        if (manager != mManager) {
            // Cleared before the check, so a manager failing initJudge leaves this object unbound
            // instead of keeping the previous one. Passing the same object again is a no-op, but
            // after a rejection mManager is null, so a retry with that manager is evaluated anew.
            mManager = null;
            if (manager != null) {
                if (manager.initJudge()) {
                    mManager = manager;
                }
            }
        }
    }

    private boolean initJudge() {
        if (mManager == null || !mManager.initJudge()) {
            MTIKLog.e(TAG, "mManager not init.");
            return false;
        }
        return true;
    }

    /**
     * 设置对比管线操作所基于的源图
     *
     * @param imagePath 源图path
     */
    public void setCompareImageByPath(String imagePath) {
        // Defaults needRender to false, so the image is set but the compare pipeline is not
        // redrawn.
        setCompareImageByPath(imagePath, false);
    }

    /**
     * 设置对比管线操作所基于的源图
     *
     * @param imagePath 源图path
     * @param needRender 是否需要驱动渲染管线
     */
    public void setCompareImageByPath(final String imagePath, final boolean needRender) {
        // Runs asynchronously with no callback, even though the name lacks Async.
        setCompareImageByPathAsync(imagePath, needRender, null);
    }

    /**
     * 设置对比管线操作所基于的源图
     *
     * @param imagePath 源图path
     * @param needRender 是否需要驱动渲染管线
     * @param callback          接口完成执行cb
     */
    public void setCompareImageByPathAsync(final String imagePath, final boolean needRender,
                                           final MTIKComplete.completeWithVoid callback) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The callback fires here as well, so it signals completion whether or not the
                // image was set.
                if (!MTIKCompareManager.this.initJudge()) {
                    if (callback != null) {
                        callback.complete();
                    }
                    return;
                }
                MTIKManagerInner managerInner = mManager.getManagerInner();
                // A failed set is only logged; rendering and the callback still follow.
                if (!managerInner.setCompareImageByPath(imagePath)) {
                    MTIKLog.e(TAG, "setCompareImage fail.");
                }
                if (needRender) {
                    managerInner.processRenderCompare();
                }
                if (callback != null) {
                    callback.complete();
                }
            }
        }, getPrivateContext());
    }

    /**
     * 更新当前对比管线操作所基于的特效
     *
     * @param info 新素材的信息
     */
    public boolean setCompareMaterialByInfo(MTIKMaterialInfo info) {

        // Returns true at once; the work is queued and its success is only logged.
        setCompareMaterialByInfo(info, null);
        return true;
    }

    public void setCompareMaterialByInfo(MTIKMaterialInfo material, MTIKComplete.completeWithVoid complete) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!MTIKCompareManager.this.initJudge()) {
                    if (complete != null) {
                        complete.complete();
                    }
                    return;
                }
                // A null material is not passed down; an info with an empty path and type Num is
                // built and sent in its place.
                if (material == null) {
                    MTIKMaterialInfo disableInfo = new MTIKMaterialInfo();
                    disableInfo.mPath = "";
                    disableInfo.mType = MTIKMaterialType.Num;
                    if (!mManager.getManagerInner().setCompareMaterialByInfo(disableInfo)) {
                        MTIKLog.e(TAG, "setCompareMaterialByInfo fail.");
                    }
                } else {
                    if (!mManager.getManagerInner().setCompareMaterialByInfo(material)) {
                        MTIKLog.e(TAG, "setCompareMaterialByInfo fail.");
                    }
                }
                // Redraws after both branches, including when the set call failed.
                mManager.getManagerInner().processRenderCompare();
                if (complete != null) {
                    complete.complete();
                }
            }
        }, getPrivateContext());
    }

    /**
     * 设置对比管线操作所基于的源图，接收原生Image格式，经编辑，因为运行在UI线程，增加异步接口
     *
     * @param image 支持将Bitmap转换为Image或直接将Image传入
     * @param <T> 可输入Bitmap与NativeBitmap
     * @return 是否处理成功
     */
    public <T> boolean setCompareImage(final T image, final boolean recycle) {
        // A one-element array lets the runnable, which can only capture effectively final locals,
        // write the result read after runSync returns; it starts true and is cleared on each
        // failure.
        final boolean[] result = new boolean[1];
        result[0] = true;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Null passes this check and reaches the inner manager, while any type other than
                // Bitmap or NativeBitmap returns false; for example a String yields false with
                // nothing recycled.
                if (image != null && !(image instanceof Bitmap) && !(image instanceof NativeBitmap)) {
                    MTIKLog.e(TAG, "processEffect: params error.");
                    result[0] = false;
                    return;
                }
                if (!MTIKCompareManager.this.initJudge()) {
                    // With recycle set, a NativeBitmap is released even when no manager is bound,
                    // so the call takes ownership either way; a Bitmap is never recycled here.
                    if (recycle && image != null && image instanceof NativeBitmap) {
                        final NativeBitmap bmp = (NativeBitmap) image;
                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                    result[0] = false;
                    return;
                }
                if (!mManager.getManagerInner().setCompareImage(image)) {
                    MTIKLog.e(TAG, "setCompareImage fail.");
                    result[0] = false;
                }
                // Recycled only after the inner set call has been given the image; isRecycled
                // prevents a second release.
                if (recycle && image != null && image instanceof NativeBitmap && !((NativeBitmap) image).isRecycled()) {
                    ((NativeBitmap) image).recycle();
                }
                // Redraws even when the set failed and result is false.
                mManager.getManagerInner().processRenderCompare();
            }
        }, getPrivateContext());
        return result[0];
    }

    /**
     * 设置对比管线操作所基于的源图，接收原生Image格式，经编辑，因为运行在UI线程，增加异步接口
     *
     * @param image 支持将Bitmap转换为Image或直接将Image传入
     * @param <T> 可输入Bitmap与NativeBitmap
     * @return 是否处理成功
     */
    public <T> boolean setCompareImageASync(final T image, final boolean recycle, final MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The boolean from setCompareImage is discarded, so the callback cannot tell
                // success from failure.
                MTIKCompareManager.this.setCompareImage(image, recycle);
                if (complete != null) {
                    complete.complete();
                }
            }
        }, getPrivateContext());
        // Always true, since the work has only been queued.
        return true;
    }

    /**
     * 设置是否显示对比管线的处理效果
     *
     * @param show true-显示对比管线的处理结果
     */
    public void setCompareAB(final boolean show) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!MTIKCompareManager.this.initJudge()) {
                    return;
                }
                // Only stores the toggle; unlike the other setters it does not call
                // processRenderCompare.
                mManager.getManagerInner().setCompareAB(show);
            }
        }, getPrivateContext());
    }

    /**
     * 设置渲染后的AB透明度，在setCompareAB时生效
     *
     * @param alpha 0.0--1.0
     */
    public void setCompareABAlpha(final float alpha) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!MTIKCompareManager.this.initJudge()) {
                    return;
                }
                // The alpha is passed down unchanged; keeping it within 0.0 to 1.0 is up to the
                // caller.
                mManager.getManagerInner().setCompareABAlpha(alpha);
                mManager.getManagerInner().processRenderCompare();
            }
        }, getPrivateContext());
    }

    /**
     * 获取按比例融合A、B图之后的图
     *
     * @param complete 获取图处理完成闭包
     */
    public void getCompareABAlphaImage(final MTIKComplete.completeWithBitmap complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!MTIKCompareManager.this.initJudge()) {
                    if (complete != null) {
                        complete.complete(null);
                    }
                    return;
                }
                // With no callback the image is never fetched.
                if (complete == null) {
                    return;
                }
                Bitmap bmp = mManager.getManagerInner().getCompareABAlphaImage();
                complete.complete(bmp);
            }
        }, getPrivateContext());
    }

    /**
     * 设置compare管线开始B图是否与源图一致
     *
     * @param show true-B图内容为当前源图
     */
    public boolean setCompareWithSrc(final boolean show) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!MTIKCompareManager.this.initJudge()) {
                    return;
                }
                mManager.getManagerInner().setCompareWithSrc(show);
                mManager.getManagerInner().processRenderCompare();
            }
        }, getPrivateContext());
        // Always true; an unbound manager shows up only in the log.
        return true;
    }

    /**
     * 设置compare管线开始B图是否与源图一致
     *
     * @param show true-B图内容为当前源图
     */
    public void setCompareWithSrcAsync(final boolean show, final MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKCompareManager.this.setCompareWithSrc(show);
                if (complete != null) {
                    complete.complete();
                }
            }
        }, getPrivateContext());
    }

    /**
     * 预览管线开始时，B图渲染来源依赖特效选择与原图
     *
     * @param show true-B图内容为当前高清的源图
     */
    public boolean setCompareWithPrioritySrc(final boolean show) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!MTIKCompareManager.this.initJudge()) {
                    return;
                }
                mManager.getManagerInner().setCompareWithPrioritySrc(show);
                mManager.getManagerInner().processRenderCompare();
            }
        }, getPrivateContext());
        // Always true, as with setCompareWithSrc.
        return true;
    }

    /**
     * 预览管线开始时，B图渲染来源依赖特效选择与原图
     *
     * @param show true-B图内容为当前高清的源图
     */
    public void setCompareWithPrioritySrcAsync(final boolean show, final MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKCompareManager.this.setCompareWithPrioritySrc(show);
                if (complete != null) {
                    complete.complete();
                }
            }
        }, getPrivateContext());
    }

    /**
     * Null when unbound, and that null is what the MTIKFunc calls above receive before setManager
     * succeeds.
     */
    private MTIKContext getPrivateContext() {
        if (mManager == null) {
            return null;
        }
        return mManager.getPrivateContext();
    }
}
