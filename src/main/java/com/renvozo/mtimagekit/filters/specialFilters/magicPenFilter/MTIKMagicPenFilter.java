/*
 * Wraps a JNI magic-pen object: each public method forwards its arguments, together with the
 * handle from nativeHandle(), to a matching private native method. Most calls are routed through
 * MTIKFunc.runSync or MTIKFunc.runAsync with getManagerContext(). Sync wrappers pass results back
 * through one-element arrays, and async ones report through listeners called inside the queued
 * task. Some getters and setters instead call native code directly on the caller's thread. Enum
 * arguments cross into native code as ordinal() ints, and many state changes are followed by
 * processRender to redraw. Pen, mask, undo/redo, draft and AutoMagicPen state sit behind the
 * native handle; apart from TAG, the class declares no fields of its own.
 */
package com.renvozo.mtimagekit.filters.specialFilters.magicPenFilter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Size;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextAllData;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKAutoMosaicSaveData;
import com.renvozo.mtimagekit.param.MTIKHbpMagicPenData;
import com.renvozo.mtimagekit.param.MTIKMagicPenType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Filter subclass whose native counterpart is either created by the no-argument constructor or
 * adopted from an existing handle; every instance method after that is a thin bridge to that one
 * native object.
 */
public class MTIKMagicPenFilter extends MTIKFilter {
    /**
     * Log tag used by renderForAIMagicSave; setPortraitMaskBitmapData logs with the same text
     * written as a literal, so renaming one does not rename the other.
     */
    private static final String TAG = "MTIKMagicPenFilter";

    public MTIKMagicPenFilter() {
        // nCreate allocates a fresh native object, and its handle is stored in the inherited
        // mNativeInstance field; the instance native calls below all take their first argument
        // from nativeHandle().
        this.mNativeInstance = nCreate();
    }

    public MTIKMagicPenFilter(long nativeInstance) {
        // Adopts an existing native object by handle without calling nCreate; the handle must
        // belong to an object that the native methods below accept, since each one receives it as
        // is.
        super(nativeInstance);
    }

    /**
     * 初始化
     * @param resPath 模板路径
     */
    public void initialize(final String resPath) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The resource path is passed to native code unchanged; no null or existence check
                // happens on the Java side.
                nInitialize(nativeHandle(), resPath);
            }
        }, getManagerContext());
    }

    /**
     * 设置笔刷渲染密度
     * @param density 渲染密度
     */
    public void setDensity(final float density) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Density is forwarded without validation, so zero or negative values reach the
                // native side as given.
                nSetDensity(nativeHandle(), density);
            }
        }, getManagerContext());
    }

    /**
     * 设置笔刷颜色
     * @param r 颜色r值
     * @param g 颜色g值
     * @param b 颜色b值
     * @param alpha 颜色alpha值
     */
    public void setPenColor(final float r, final float g, final float b, final float alpha) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Components are sent as raw floats with no clamping or conversion; this overload
                // passes no touch state, unlike the one that takes an MTIKOutTouchType.
                nSetPenColor(nativeHandle(), r, g, b, alpha);
            }
        }, getManagerContext());
    }

    /**
     * 设置笔刷颜色
     * @param r 颜色r值
     * @param g 颜色g值
     * @param b 颜色b值
     * @param alpha 颜色alpha值
     * @param touchType 触摸类型，抬起时应用效果
     */
    public void setPenColor(final float r, final float g, final float b, final float alpha, final MTIKOutTouchType touchType) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only MTIKOutTouchTypeUp gives true; every other touch type gives false, and so
                // does a null touchType, because == against an enum constant is simply false for
                // null.
                boolean isUp = (touchType == MTIKOutTouchType.MTIKOutTouchTypeUp);
                nSetPenColorWithDoEffect(nativeHandle(), r, g, b, alpha, isUp);
            }
        }, getManagerContext());
    }

    /**
     * 设置自动马赛克操作颜色（用RGB为标识使用）
     * @param r 颜色R
     * @param g 颜色G
     * @param b 颜色B
     * @param alpha 颜色透明度
     * @param isPushStack 是否记录操作记录
     */
    public void setAutoMosaicPenColor(final float r, final float g, final float b, final float alpha, final boolean isPushStack, final boolean needRender, final MTIKOutTouchType type, final OnCompleteListener listener) {
        // The native color change and the listener run together in the queued task, so the
        // listener is the point at which the color is known to have been applied; the pen color is
        // also recorded on the undo stack when isPushStack is true.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAutoMosaicPenColor(nativeHandle(), r, g, b, alpha, isPushStack);

                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, getManagerContext());
        // Runs on the caller's thread once the task has been handed to runAsync, not inside the
        // task; needRender and type go to the inherited processRenderDependStatus, which decides
        // whether and how a render is requested.
        processRenderDependStatus(needRender, type);
    }

    /**
     * 设置笔刷大小
     * @param size 笔刷大小
     */
    public void setPenSize(final float size) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Pen size is forwarded without a range check; the touch area has its own setter,
                // setTouchSize, and its own native call.
                nSetPenSize(nativeHandle(), size);
            }
        },getManagerContext());
    }

    /**
     * 设置触屏大小
     * @param size 触屏大小
     */
    public void setTouchSize(final float size) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Touch size is forwarded unchanged through runSync, the same way as setPenSize.
                nSetTouchSize(nativeHandle(), size);
            }
        },getManagerContext());
    }

    /**
     * 设置笔刷变化模式
     * @param mode 笔刷变化模式
     */
    public void setPenSizeMode(final MTIKMagicPenType.MTIKMagicPenSizeMode mode) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // ordinal() is sent, so native behaviour depends on the declaration order of
                // MTIKMagicPenSizeMode: inserting or reordering constants changes which mode
                // native code selects. A null mode throws NullPointerException inside the task.
                nSetPenSizeMode(nativeHandle(), mode.ordinal());
            }
        },getManagerContext());
    }

    /**
     * 设置渲染模式
     * @param renderMode 渲染模式
     */
    public void setRenderMode(final MTIKMagicPenType.MTIKRenderMode renderMode) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Sent as ordinal(), so the declaration order of MTIKRenderMode is part of the
                // native contract.
                nSetRenderMode(nativeHandle(), renderMode.ordinal());
            }
        },getManagerContext());
    }

    /**
     * 切换魔法笔类型
     * @param penType 魔法笔类型
     * @param configPath 魔法笔配置路径
     * @param isFromAsset configPath是否来自asset下
     * @return true切换成功，false切换失败
     */
    public boolean changeMagicPen(final  MTIKMagicPenType.MTIKPenType penType, final String configPath,final boolean isFromAsset) {
        // One-element array because the anonymous MTIKRunnable may only capture effectively final
        // locals; it starts at false, so false is what the method returns if the closure never
        // writes to it.
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The pen type crosses as its ordinal, which ties native pen selection to the
                // declaration order of MTIKPenType.
                result[0] = nChangeMagicPen(nativeHandle(), penType.ordinal(), configPath, isFromAsset);
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 切换魔法笔类型
     * @param penType 魔法笔类型
     * @param configPath 魔法笔配置路径
     * @return true切换成功，false切换失败
     */
    public boolean changeMagicPen(final  MTIKMagicPenType.MTIKPenType penType, final String configPath) {
        // Shorthand that always treats configPath as an asset path by passing isFromAsset as true.
        return changeMagicPen(penType, configPath,true);
    }

    /**
     * 渲染(导出用)
     * @param autoRect true：自动裁切，false：关闭自动裁切
     * @param listener 结果回调 bitmap渲染结果
     */
    public void renderForSave(final boolean autoRect, final MTIKComplete.completeWithBitmap listener) {
        // Two native paths: with autoRect, native code first reports a crop rectangle and then
        // renders only that region; without it, the whole canvas is rendered. The listener
        // receives null when either path yields nothing.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (autoRect) {
                    float[] rect = nRenderForSave2Rect(nativeHandle());
                    // rect[2] and rect[3] are read as width and height, the same layout the
                    // three-argument overload builds as {0, 0, width, height}. A null array, fewer
                    // than four values, or a zero or negative size skips the second native call
                    // and leaves bitmap null. Example: {10, 20, 0, 50} has zero width, so the
                    // listener gets null.
                    if (rect != null && rect.length >= 4 && rect[2] > 0 && rect[3] > 0) {
                        bitmap = nRenderForSave2RectBitmap(nativeHandle(), rect);
                    }
                } else {
                    bitmap = nRenderForSaveBitmap(nativeHandle());
                    if (bitmap != null) {
                        bitmap.getWidth();
                        bitmap.getHeight();
                    }
                }
                // The listener is called from inside the task handed to runAsync, not directly by
                // renderForSave, so it runs wherever that task runs.
                if (listener != null) {
                    listener.complete(bitmap);
                }
            }
        },getManagerContext());
    }

    /**
     * 渲染(导出用)
     * @param autoRect true：自动裁切，false：关闭自动裁切
     * @param listener 结果回调 bitmap渲染结果
     * @param compelete 结果回调 渲染区域
     */
    public void renderForSave(final boolean autoRect, final MTIKComplete.completeWithBitmap listener, final MTIKComplete.completeWithFloatArray compelete) {
        // Same rendering as the two-argument overload, but also reports the region: the native
        // crop rectangle when autoRect is set, or a {0, 0, width, height} rectangle built here for
        // full renders.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Stays null unless a rectangle is produced, so the float-array callback can
                // receive null.
                float[] rect = null;
                if (autoRect) {
                    // The native rectangle is kept even when the size check below rejects it, so
                    // with autoRect the region callback can get a rectangle such as {0, 0, 0, 0}
                    // while the bitmap callback gets null.
                    rect = nRenderForSave2Rect(nativeHandle());
                    if (rect != null && rect.length >= 4 && rect[2] > 0 && rect[3] > 0) {
                        bitmap = nRenderForSave2RectBitmap(nativeHandle(), rect);
                    }
                } else {
                    bitmap = nRenderForSaveBitmap(nativeHandle());
                    if (bitmap != null) {
                        // Full renders come with no native rectangle, so one is built from the
                        // bitmap itself. Example: a 1080x1920 result gives {0, 0, 1080, 1920}; a
                        // null bitmap leaves rect null.
                        rect = new float[4];
                        rect[0] = 0;
                        rect[1] = 0;
                        rect[2] = bitmap.getWidth();
                        rect[3] = bitmap.getHeight();
                    }
                }

                // The bitmap callback runs before the region callback, and each one is skipped on
                // its own when null.
                if (listener != null) {
                    listener.complete(bitmap);
                }

                if (compelete != null) {
                    compelete.complete(rect);
                }
            }
        },getManagerContext());
    }


    /**
     * 渲染(导出用,同步)
     * @param autoRect true：自动裁切，false：关闭自动裁切
     * @param listener 结果回调 bitmap渲染结果
     * @param compelete 结果回调 渲染区域
     */
    public void renderForSaveWithSync(final boolean autoRect, final MTIKComplete.completeWithBitmap listener, final MTIKComplete.completeWithFloatArray compelete) {
        // Body matches the three-argument renderForSave; only the runner differs, runSync here
        // instead of runAsync.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                float[] rect = null;
                if (autoRect) {
                    rect = nRenderForSave2Rect(nativeHandle());
                    if (rect != null && rect.length >= 4 && rect[2] > 0 && rect[3] > 0) {
                        bitmap = nRenderForSave2RectBitmap(nativeHandle(), rect);
                    }
                } else {
                    bitmap = nRenderForSaveBitmap(nativeHandle());
                    if (bitmap != null) {
                        rect = new float[4];
                        rect[0] = 0;
                        rect[1] = 0;
                        rect[2] = bitmap.getWidth();
                        rect[3] = bitmap.getHeight();
                    }
                }

                if (listener != null) {
                    listener.complete(bitmap);
                }

                if (compelete != null) {
                    compelete.complete(rect);
                }
            }
        },getManagerContext());
    }

    /**
     * 获取渲染蒙版bitmap
     * @param maskType 蒙版获取类型
     * @param listener 结果回调 bitmap渲染结果
     */
    public void getRenderMaskBitmap(final MTIKMagicPenType.MTIKMagicPenRenderMask maskType, final MTIKComplete.completeWithBitmap listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Mask type crosses as ordinal(); whatever native code returns, null included,
                // goes to the listener unchanged.
                Bitmap bitmap = nGetRenderMaskBitmap(nativeHandle(), maskType.ordinal());

                if (listener != null) {
                    listener.complete(bitmap);
                }
            }
        },getManagerContext());
    }

    /**
     * 是否使用FBA取代FBSrc
     * @return YES 使用FBA取代FBSrc
     */
    public boolean getUseFBAReplaceFBSrc() {
        // Direct native call on the caller's thread, not routed through MTIKFunc like most methods
        // here.
        return nGetUseFBAReplaceFBSrc(nativeHandle());
    }

    /**
     * 设置是否使用FBA取代FBSrc
     */
    public void setUseFBAReplaceFBSrc(boolean YESORNOString) {
        // Forwarded directly on the caller's thread, with no runSync wrapper and no render
        // afterwards.
        nSetUseFBAReplaceFBSrc(nativeHandle(), YESORNOString);
    }

    /**
     * 是否可以进行undo
     */
    public boolean canUndo() {
        // Bypasses MTIKFunc, so this answer has no ordering with tasks that undo, redo or
        // pushUndoRedoStack have handed to runAsync.
        return nCanUndo(nativeHandle());
    }

    /**
     * 是否可以进行Redo
     */
    public boolean canRedo() {
        // Same direct query as canUndo, with the same lack of ordering against queued undo/redo
        // tasks.
        return nCanRedo(nativeHandle());
    }

    /**
     * ai魔法棒是否可以分开撤销
     */
    public boolean canAiMagicUndo() {
        // A separate native check from canUndo, paired with canAiMagicRedo; both are read directly
        // on the caller's thread.
        return nCanAiMagicUndo(nativeHandle());
    }

    /**
     * ai魔法棒是否可以分开恢复
     */
    public boolean canAiMagicRedo() {
        // Counterpart of canAiMagicUndo, read directly from native code.
        return nCanAiMagicRedo(nativeHandle());
    }

    /**
     * 撤销一步
     *
     * @param needRender   是否需需要render
     * @param listener 撤销后的回调
     */
    public void undo(final boolean needRender, final OnCompleteListener listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A render follows only when the caller asked for one and nUndo returned true;
                // when nUndo returns false there is no redraw, but the listener still fires.
                boolean result = nUndo(nativeHandle());

                if (needRender && result) {
                    processRender(true);
                }

                if (listener != null) {
                    listener.onComplete();
                }
            }
        },getManagerContext());
    }

    /**
     * 压栈操作
     * @param listener 压栈后回调
     */
    public void pushUndoRedoStack(final OnCompleteListener listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The boolean returned by nPushUndoRedoStack does not reach the caller; the
                // listener fires after the push regardless of that value.
                nPushUndoRedoStack(nativeHandle());
                if (listener != null) {
                    listener.onComplete();
                }
            }
        },getManagerContext());
    }

    /**
     * 前进一步
     *
     * @param needRender   是否需需要render
     * @param listener 前进完成回调
     */
    public void redo(final boolean needRender, final OnCompleteListener listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // nRedo returns nothing, so unlike undo the render depends only on needRender;
                // with needRender true a redraw happens even when there was nothing to redo.
                nRedo(nativeHandle());

                if (needRender) {
                    processRender(true);
                }

                if (listener != null) {
                    listener.onComplete();
                }
            }
        },getManagerContext());
    }

    /**
     * 设置缓存路径
     *
     * @param cachePath 缓存路径
     */
    public void setCachePath(final String cachePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Queued with runAsync like undo and redo, with no callback, so the caller has no
                // signal for when the path has been applied.
                nSetCachePath(nativeHandle(), cachePath);
            }
        },getManagerContext());
    }

    /**
     * 设置撤销恢复的最大步数
     * @param porm 最大步数
     */
    public void setUndoRedoMaxCount(final int porm) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // porm is forwarded unchanged; zero or negative counts are not rejected on the
                // Java side.
                nSetUndoRedoMaxCount(nativeHandle(), porm);
            }
        },getManagerContext());
    }

    /**
     * Package-private, so only classes in this package can call it; the release is queued with
     * runAsync and gives no completion signal.
     */
    void releaseUndoRedoEnv() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nReleaseUndoRedoEnv(nativeHandle());
            }
        },getManagerContext());
    }


    /**
     * 设置人像抠图外部数据，使用addMaskArea前需要先设置
     */
    @Deprecated
    public boolean setPortraitMaskNativeBitmapData(NativeBitmap dataImage) {
        // Accepts only NativeBitmap; a null argument returns false before any native work is
        // queued.
        if (dataImage == null) {
            return false;
        }
        // The native address is read on the caller's thread before the task runs, so the task
        // captures a plain long and no reference to the NativeBitmap object.
        final long address = dataImage.nativeInstance();
        final boolean[] reuslt = { false };

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                reuslt[0] = nSetMaskNativeBitmapData(nativeHandle(), address);
            }
        },getManagerContext());

        return reuslt[0];
    }

    /**
     * 设置人像抠图外部数据，使用addMaskArea前需要先设置
     * 支持Bitmap与NativeBitmap
     */
    public <T> boolean setPortraitMaskBitmapData(final T dataImage) {
        // T is unbounded, so the type check happens at run time inside the task; null is rejected
        // and logged first, returning false without touching native code.
        if (dataImage == null) {
            MTIKLog.e("MTIKMagicPenFilter", "input is null.");
            return false;
        }

        final boolean[] reuslt = { false };

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Bitmap goes through nSetPortraitMaskBitmapData; NativeBitmap goes through the
                // same address-based native call as the deprecated method.
                if (dataImage instanceof Bitmap) {
                    reuslt[0] = nSetPortraitMaskBitmapData(nativeHandle(), (Bitmap)dataImage);
                } else if (dataImage instanceof NativeBitmap) {
                    long address = ((NativeBitmap)dataImage).nativeInstance();
                    reuslt[0] = nSetMaskNativeBitmapData(nativeHandle(), address);
                } else {
                    // Any other type leaves reuslt[0] false, so the caller cannot tell a wrong
                    // input type from a native failure except through the log.
                    MTIKLog.e("MTIKMagicPenFilter", "bitmap class error.");
                }
            }
        },getManagerContext());

        return reuslt[0];
    }

    /**
     * 使用addMaskArea人像抠图需要的蒙板颜色
     */
    public boolean setMaskColor(final float r, final float g, final float b, final float a) {
        // Returns the native result directly, on the caller's thread, unlike setScrawlMode and
        // addMaskArea, which run through runSync.
        return nSetMaskColor(nativeHandle(),r, g, b, a);
    }

    /**
     * 执行蒙板显示动画
     */
    public void doMaskFlashAnimator(final int duration) {
        // Called directly on the caller's thread; duration is passed through unchanged.
        nDoMaskFlashAnimator(nativeHandle(), duration);
    }

    /**
     * 设置是否需要绘制控制点信息
     * @param isDraw true则表示绘制控制点信息 false表示不绘制
     * @param filePath 控制点绘制资源路径
     */
    public void setIsDrawControlPoint(final boolean isDraw, final String filePath) {
        // Direct native call; filePath is only meaningful to native code when isDraw is true, but
        // it is forwarded in both cases.
        nSetIsDrawControlPoint(nativeHandle(), isDraw, filePath);
    }

    /**
     * 设置人像蒙板类型
     * @param maskType 蒙板类型
     */
    public boolean setPortraitMaskType(final MTIKMagicPenType.MTIKPortraitMaskType maskType) {
        // Sends the ordinal of MTIKPortraitMaskType to nSetMaskType, so that enum's declaration
        // order is part of the native contract.
        return nSetMaskType(nativeHandle(), maskType.ordinal());
    }

    /**
     * 设置魔法笔使用抠图功能的模式
     * @param path 模板路径，资源模板地址
     * @param scrawlMode 人像抠图模式 详见{@link com.renvozo.mtimagekit.param.MTIKMagicPenType.MTIKScrawlMode}
     * @return true设置模式成功 false设置模式失败
     */
    public boolean setScrawlMode(final String path, final MTIKMagicPenType.MTIKScrawlMode scrawlMode) {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The scrawl mode crosses as ordinal(), and the boolean result comes back through
                // the one-element array after runSync.
                result[0] = nSetScrawlMode(nativeHandle(), path, scrawlMode.ordinal());
            }
        },getManagerContext());
        return result[0];
    }

    public boolean isSupportScrawlMode() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Capability query run through runSync; false is also what the method returns if
                // the closure never writes.
                result[0] = nIsSupportScrawlMode(nativeHandle());
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 清空所有图像分割的数据
     * @return true 清除成功
     */
    public boolean clearShapeMaskArea() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Clears the shape-mask areas natively through runSync; it does not request a
                // render afterwards.
                result[0] = nClearShapeMaskArea(nativeHandle());
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 添加图像分割选区。注意人像抠图时需要先设置setScrawlMode和setMaskColor方法。
     * @param scrawlActionMode 人像抠图模式
     * @param pointLT 选区矩形左上角的坐标
     * @param pointRB 选区矩形右下角的坐标
     * @return true 添加成功
     */
    public boolean addMaskArea(final MTIKMagicPenType.MTIKScrawlMode scrawlActionMode, final PointF pointLT, final PointF pointRB) {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The corners are flattened as {LT.x, LT.y, RB.x, RB.y}, while
                // addAIRecognitionMaskByArea sends {x, y, width, height} for the same arguments.
                // Example: (10,20) and (110,220) become {10, 20, 110, 220} here. A null point
                // throws NullPointerException inside the task.
                float centerData[] = {pointLT.x, pointLT.y, pointRB.x, pointRB.y};
                result[0] = nAddMaskArea(nativeHandle(), scrawlActionMode.ordinal(), centerData);
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 自定义调整蒙版蒙板值
     * @param maskType 蒙版类型
     * @param srcImg 图片
     * @return success or fail
     */
    public boolean setRenderMask(final MTIKMagicPenType.MTIKMagicPenRenderMask maskType, final Bitmap srcImg) {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Mask supplied as a Bitmap; the String overload passes a file path to a different
                // native method, and both are keyed by the mask type's ordinal.
                result[0] = nSetRenderMask(nativeHandle(), maskType.ordinal(), srcImg);
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 自定义调整蒙版蒙板值
     * @param maskType 蒙版类型
     * @param imgPath 图片路径
     * @return success or fail
     */
    public boolean setRenderMask(final MTIKMagicPenType.MTIKMagicPenRenderMask maskType, final String imgPath) {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Path variant: native code receives the path string, and the Java side does not
                // check that the file exists.
                result[0] = nSetRenderMaskPath(nativeHandle(), maskType.ordinal(), imgPath);
            }
        },getManagerContext());
        return result[0];
    }


    /**
     * 渲染区域改变
     */
    public void renderAreaChange()
    {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Notifying native code and redrawing happen in the same runSync task, so the
                // render runs after the area change has been applied.
                nRenderAreaChange(nativeHandle());
                processRender(true);
            }
        },getManagerContext());
    }

    /**
     * 设置额外信息
     * @param extraInfo 额外信息
     */
    public void setUndoRedoExtraInfo(String extraInfo)
    {
        // Direct native call on the caller's thread; nSetExtraInfo returns a boolean, but this
        // method is void.
        nSetExtraInfo(nativeHandle(), extraInfo);
    }

    /*
     * 获取额外信息
     * @return extraInfo 额外信息
     */
    public String getUndoRedoExtraInfo()
    {
        // Read directly from native code; it may return null if native code returns null, and that
        // value is passed through.
        return nGetExtraInfo(nativeHandle());
    }

    /*
     * 是否存在涂抹
     */
    public boolean getIsSmearInCanvas()
    {
        // Direct native query, not routed through MTIKFunc.
        return nGetIsSmearInCanvas(nativeHandle());
    }

    /**
     * 得到是否需要修复
     * @return true 需要修复
     */
    public boolean getIsNeedFix()
    {
        // Direct native query on the caller's thread, like getIsSmearInCanvas.
        return nGetIsNeedFix(nativeHandle());
    }

    /**
     * 设置自定义图片
     * @return 是否设置成功
     */
    public boolean setCustomImage(final Bitmap[] images) {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The array goes to native code as is; null or empty arrays and null elements are
                // not checked here.
                result[0] = nSetCustomImage(nativeHandle(), images);
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 通过路径设置AI识别蒙版
     */
    public void setAIRecognitionMaskByPath(final String[] maskPath, final OnCompleteListener listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The paths array is forwarded unchanged, and the listener fires after the native
                // call with no success flag.
                nSetAIRecognitionMaskByPath(nativeHandle(), maskPath);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        },getManagerContext());
    }

    /**
     * 通过图片设置AI识别蒙版
     */
    public void setAIRecognitionMask(final Bitmap[] maskBitmap, final OnCompleteListener listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Bitmap counterpart of setAIRecognitionMaskByPath; it has the same unconditional
                // listener call after the native step.
                nSetAIRecognitionMask(nativeHandle(), maskBitmap);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        },getManagerContext());
    }

    /**
     * 通过选区自动识别人体抠图，回调返回识别结果编号
     */
    public void addAIRecognitionMaskByArea(final PointF pointLT, final PointF pointRB, final MTIKComplete.completeWithInt listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Converted to {x, y, width, height}, with width = RB.x − LT.x and height = RB.y −
                // LT.y. Example: (10,20) and (110,220) give {10, 20, 100, 200}; corners passed in
                // reverse give negative sizes, which are not checked here.
                float centerData[] = {pointLT.x , pointLT.y, pointRB.x-pointLT.x, pointRB.y - pointLT.y};
                int personId = nAddAIRecognitionMaskByArea(nativeHandle(), centerData);
                if (listener != null) {
                    listener.complete(personId);
                }
            }
        },getManagerContext());
    }

    /**
     * 是否允许AI识别蒙版使用差异化效果
     */
    public void enableAiRecognitionMaskWithDiffEffect(final boolean isDiff) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Queued with runAsync and no callback; the flag is forwarded as is.
                nEnableAiRecognitionMaskWithDiffEffect(nativeHandle(), isDiff);
            }
        },getManagerContext());
    }

    /**
     * 闪烁AI识别蒙版
     */
    public void flashAIRecognitionMask(final Color flashColor) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null Color leaves all four components at 0; otherwise the array holds red,
                // green, blue and alpha in that order, taken from Color's float component
                // accessors.
                float[] color = new float[4];
                if (flashColor != null) {
                    color[0] = flashColor.red();
                    color[1] = flashColor.green();
                    color[2] = flashColor.blue();
                    color[3] = flashColor.alpha();
                }
                nFlashAIRecognitionMask(nativeHandle(), color);
            }
        },getManagerContext());
    }

    /**
     * 是否允许改变已存在AI蒙版的效果
     */
    public void enableChangeExistAIMaskEffect(final boolean isEnable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Queued with runAsync with no completion callback.
                nEnableChangeExistAIMaskEffect(nativeHandle(), isEnable);
            }
        },getManagerContext());
    }

    /**
     * 得到当前选区包含的所有蒙版
     */
    public void getAutoMosaicNowRangeIncludeMaskList(final boolean isFullArea, final MTIKComplete.completeWithArrayList listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Starts empty so the listener always gets a non-null list; a null native array
                // simply leaves it empty, and each int is boxed as it is added.
                ArrayList<Integer> nowRangeIncludeMaskList = new ArrayList<>();
                int[] nowIncludeList = nGetAutoMosaicNowRangeIncludeMaskList(nativeHandle(), isFullArea);
                if (nowIncludeList != null) {
                    for (int i = 0; i < nowIncludeList.length; ++i) {
                        nowRangeIncludeMaskList.add(nowIncludeList[i]);
                    }
                }
                if (listener != null) {
                    listener.complete(nowRangeIncludeMaskList);
                }
            }
        },getManagerContext());
    }

    /**
     * 设置选择那个蒙版展示
     */
    public void setAutoMosaicMaskNoList(final HashMap<Integer, Boolean> maskNoDic, final boolean needClear, final boolean needRender, final OnCompleteListener listener) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null maskNoDic throws NullPointerException here, inside the task, so the
                // listener is never called.
                int count = maskNoDic.size();
                if(count > 0) {
                    int[] maskNoList = new int[count];
                    boolean[] maskShowList = new boolean[count];
                    int index = 0;
                    // Splits the map into parallel arrays, so index i of maskNoList and
                    // maskShowList describe the same mask. Example: {3→true, 7→false} becomes [3,
                    // 7] and [true, false], in the HashMap's iteration order, which is not
                    // guaranteed to follow key order.
                    for (Iterator<Map.Entry<Integer, Boolean>> iterator = maskNoDic.entrySet().iterator(); iterator.hasNext();) {
                        Map.Entry<Integer, Boolean> entrySet = iterator.next();
                        maskNoList[index] = entrySet.getKey();
                        // Unboxing a null Boolean value throws NullPointerException and stops the
                        // task before the native call.
                        maskShowList[index] = entrySet.getValue();
                        index++;
                    }
                    nSetAutoMosaicMaskNoList(nativeHandle(), maskNoList, maskShowList, needClear);
                }else {
                    // An empty map sends null for both arrays rather than empty arrays; needClear
                    // is still forwarded.
                    nSetAutoMosaicMaskNoList(nativeHandle(), null, null, needClear);
                }
                // The optional render runs before the listener, so the listener sees the redrawn
                // state.
                if(needRender)
                    processRender(true);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        },getManagerContext());
    }

    /**
     * 改变自动马赛克笔的资源
     * @param path 资源路径
     * @param materialID 材质的ID
     * @param classifyID 分类的ID
     * @param isFromAsset 是否来自asset下
     * @param isUseFolder 是否使用文件夹
     * @param isPushStack 是否需要压栈
     * @param isRender 是否需要渲染
     */
    public void changeAutoMosaicPen(final String path, final String materialID, final String classifyID, final boolean isFromAsset, final boolean isUseFolder, final boolean isPushStack, final boolean isRender, final OnCompleteListener listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Order in the task is the native change, then the optional render, then the
                // listener; isPushStack controls native undo recording only.
                nChangeAutoMosaicPen(nativeHandle(), path, materialID, classifyID, isFromAsset, isUseFolder, isPushStack);
                if (isRender) {
                    processRender(true);
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }
        },getManagerContext());

    }

    /**
     * 获取当前改变了的蒙版信息
     */
    public MTIKAutoMosaicSaveData getCurrentAutoMosaicSaveData() {
        // Returned straight from native code on the caller's thread; it may be null if native code
        // returns null.
        return nGetCurrentAutoMosaicSaveData(nativeHandle());
    }

    /**
     * 设置马赛克视图触摸模式
     * @param mode 触摸模式
     */
    public void setMosaicViewTouchMode(final MTIKMagicPenType.MTIKMagicPenMosaicViewTouchMode mode) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Sent as ordinal(), so the declaration order of MTIKMagicPenMosaicViewTouchMode
                // matters to native code.
                nSetMosaicViewTouchMode(nativeHandle(), mode.ordinal());
            }
        },getManagerContext());
    }

    /**
     * 得到当前操作是否是新增选框
     * @return true 新增选区成功 false新增选区失败 或者没有要进行判断的
     */
    public boolean getIsCreateNewAreaSuccess() {
        // Direct native query; it does not wait for queued tasks.
        return nGetIsCreateNewAreaSuccess(nativeHandle());
    }

    /**
     * 取消当前的新建选区操作
     */
    public void cancelCurrentChooseAreaOperating() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Redraws with processRender(false), while most edits here use
                // processRender(true); the meaning of that flag lies in MTIKFilter.
                nCancelCurrentChooseAreaOperating(nativeHandle());
                processRender(false);
            }
        },getManagerContext());
    }

    /**
     * 自动马赛克颜色是否是调整颜色 而不是改变材质
     * @return true使用的是调整颜色 否则是材质
     */
    public boolean getIsSupportColorAdjustable() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Run through runSync, unlike getDefaultColor, which calls native code directly.
                result[0] = nGetIsSupportColorAdjustable(nativeHandle());
            }
        },getManagerContext());

        return result[0];
    }

    /**
     * 自动马赛克颜色是否是调整颜色 而不是改变材质 手动分割使用
     * @return true使用的是调整颜色 否则是材质
     */
    public boolean getIsAutoMosaicSupportColorAdjustable() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same pattern as getIsSupportColorAdjustable, but it queries the manual
                // segmentation variant.
                result[0] = nGetIsAutoMosaicSupportColorAdjustable(nativeHandle());
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 自动马赛克默认使用颜色
     * @return 使用的默认颜色string BGRA
     */
    public String getDefaultColor() {
        // Direct native call; the string is passed through without parsing.
        return nGetDefaultColor(nativeHandle());
    }

    /**
     * 自动马赛克默认使用颜色 手动分割使用
     * @return 使用的默认颜色string BGRA
     */
    public String getAutoMosaicDefaultColor() {
        // Manual segmentation counterpart of getDefaultColor, also read directly.
        return nGetAutoMosaicDefaultColor(nativeHandle());
    }

    public void setMagicPenMode(final MTIKMagicPenType.MTIKMagicMode mode, final boolean needRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The mode change and the optional redraw run in one runSync task, so the render
                // uses the new mode; the mode is sent as ordinal().
                nSetMagicMode(nativeHandle(), mode.ordinal());
                if (needRender) {
                    processRender(true);
                }
            }
        },getManagerContext());
    }

    /**
     * 一次性返回aimagic所需要的数据 批量处理减少jni次数
     */
    public MTIKMagicPenInfoEditor.MTIKAIMagicData renderForAIMagicData(final MTIKMagicPenInfoEditor.MTIKMagicImageSwitch info) {
        // Single-slot holder filled inside runSync; it stays null only if the task never runs.
        final MTIKMagicPenInfoEditor.MTIKAIMagicData[] aiMagicData =  {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKMagicPenInfoEditor.MTIKAIMagicData data = new MTIKMagicPenInfoEditor.MTIKAIMagicData();

                // Each bitmap is fetched only when its switch in info is on; otherwise that field
                // keeps whatever MTIKAIMagicData's constructor set. A null info throws
                // NullPointerException inside the task.
                if (info.enableMask) {
                    data.magicMask = nGetMagicMask(nativeHandle());
                }

                if (info.enableAIMagicSrc) {
                    data.aiMagicSrcImage = nGetAiMagicBaseImage(nativeHandle());
                }

                if (info.enableLastAIMagicDraft) {
                    data.lastAiMagicDraft = nGetLastAIMagicDraft(nativeHandle());
                }

                // The scalar fields are queried on every call, regardless of the switches, so a
                // single Java call gathers all of them.
                data.curCacheKey = nGetCacheKey(nativeHandle());
                data.style = nGetStyle(nativeHandle());
                data.styleCreateMode = nGetStyleCreateMode(nativeHandle());
                data.isOrgin = nIsAIMagicOrgin(nativeHandle());
                data.hasSmearAimagic = nHasSmearAiMagic(nativeHandle());

                aiMagicData[0] = data;
            }
        },getManagerContext());
        return aiMagicData[0];
    }

    /**
     * 一次性返回aimagic所需要的数据 批量处理减少jni次数
     */
    public void renderForAIMagicData(final MTIKMagicPenInfoEditor.MTIKMagicImageSwitch info, final MTIKComplete.completeWithArrayList listener) {
        // A raw ArrayList array, so the anonymous task can capture and fill it; the list ends up
        // holding exactly one MTIKAIMagicData.
        final ArrayList[] data = {new ArrayList<MTIKMagicPenInfoEditor.MTIKAIMagicData>()};
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Calls the synchronous overload from inside the async task, so its runSync is
                // nested inside a runAsync task on the same manager context.
                MTIKMagicPenInfoEditor.MTIKAIMagicData data1 = renderForAIMagicData(info);
                data[0].add(data1);
                if (listener != null) {
                    listener.complete(data[0]);
                }
            }
        },getManagerContext());
    }

    /**
     * 是否有底部草稿效果
     * return true 存在
     */
    public boolean hasDraftsEffect() {
        final boolean[] result = { false };
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Read through runSync; false is the default if the closure does not write.
                result[0] = nHasDraftsEffect(nativeHandle());
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 清除图像的草稿效果
     */
    public void clearDrafts(final MTIKComplete.completeWithVoid compelte) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The callback fires after the native clear; no render is requested here.
                nClearDrafts(nativeHandle());
                if (compelte != null) {
                    compelte.complete();
                }

            }
        },getManagerContext());
    }

    /**
     * 草稿效果全部隐藏
     */
    public void  hiddenDrafts(final MTIKComplete.completeWithVoid compelte) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same shape as clearDrafts: a native call followed by the optional callback, with
                // no render.
                nHiddenDrafts(nativeHandle());
                if (compelte != null) {
                    compelte.complete();
                }
            }
        },getManagerContext());
    }

    /**
     * 设置ai魔法棒的效果
     * @param bitmap 设置的效果bitmap
     * @param mode 效果类型，bitmap不为空或mode为0时记录一步
     * @param listener render完成回调
     */
    public void setAIMagicEffect(final Bitmap bitmap, final int mode, final MTIKComplete.completeWithVoid listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // isUndoRedo is false here and true in setUndoRedoAIMagicEffect; that flag is the
                // only difference in this native call between the two methods.
                nSetAIMagicEffect(nativeHandle(), bitmap, mode, false);
                // A step is recorded whenever bitmap is non-null, or when bitmap is null and mode
                // is 0; a null bitmap with any other mode changes the effect without adding a
                // step. Example: (null, 0) adds a step, (null, 2) does not.
                if (bitmap != null || (bitmap == null && mode == 0)) {
                    nAddAiMagicStep(nativeHandle());
                }
                // The overload of processRender that takes the listener, so when the listener
                // fires is decided in MTIKFilter, not here.
                processRender(listener);
            }
        }, getManagerContext());
    }

    /**
     * 设置ai魔法棒的效果（撤销恢复时使用）
     * @param bitmap 设置的效果bitmap
     * @param mode 效果类型
     * @param listener render完成回调
     */
    public void setUndoRedoAIMagicEffect(final Bitmap bitmap, final int mode, final MTIKComplete.completeWithVoid listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // No AI magic step is added on this path; nSetAimagicdata runs next, and a render
                // always happens before the listener.
                nSetAIMagicEffect(nativeHandle(), bitmap, mode, true);
                nSetAimagicdata(nativeHandle());
                processRender(true);
                if (listener != null) {
                    listener.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 得到当前ai魔法棒效果bitmap
     * @param listener 获取效果后的回调
     */
    public void getAiMagicCurEffectBitmap(final MTIKComplete.completeWithBitmap listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The bitmap, null included, goes straight to the listener.
                Bitmap curEffectBitmap = nGetAiMagicCurEffectImage(nativeHandle());
                if (listener != null) {
                    listener.complete(curEffectBitmap);
                }
            }
        }, getManagerContext());
    }

    /**
     * 得到当前ai魔法棒效果bitmap
     */
    public Bitmap getAiMagicCurEffectBitmapSync() {
        final Bitmap[] bitmap = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Synchronous twin of the callback version, with the result carried out of runSync
                // in a one-element array.
                bitmap[0] = nGetAiMagicCurEffectImage(nativeHandle());
            }
        },getManagerContext());

        return bitmap[0];
    }

    /**
     * 得到ai魔法棒效果bitmap
     * @param listener 获取结果后回调
     */
    public void getAiMagicResultBitmap(final MTIKComplete.completeWithBitmap listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns the result image, which is a different native call from the
                // current-effect image above.
                Bitmap result = nGetAiMagicResultImage(nativeHandle());
                if (listener != null) {
                    listener.complete(result);
                }
            }
        }, getManagerContext());
    }

    /**
     * 得到ai魔法棒效果NativeBitmap
     * @param complete 获取结果后回调
     */
    public void getAiMagicResultBitmap(final MTIKComplete.completeWithNativeBitmap complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The NativeBitmap is created only when there is a callback to receive it; if the
                // native fill fails, the callback gets null rather than the empty object.
                if (complete != null) {
                    NativeBitmap nativeBitmap = NativeBitmap.createBitmap();
                    boolean ret = nativeGetAiMagicResultNativeBitmap(nativeHandle(), nativeBitmap.nativeInstance());
                    if (!ret) {
                        complete.complete(null);
                        return;
                    }
                    complete.complete(nativeBitmap);
                }
            }
        }, getManagerContext());
    }

    /**
     * 设置草稿效果
     */
    public void replaceDrafts(final Bitmap bitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Queued with runAsync; there is no callback or render.
                nReplaceDrafts(nativeHandle(), bitmap);
            }
        },getManagerContext());
    }

    /**
     * AI魔法棒美形效果处理
     *
     * @param aiBeautyEffect 美形效果渲染结果
     * @param manager 执行处理所用的管理器
     */
    public void processAiMagicBeautifyEffect(final Bitmap aiBeautyEffect, final MTIKManager manager) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Uses the given manager's native instance and private context instead of this
                // filter's handle and getManagerContext(); a null manager throws
                // NullPointerException on the caller's thread before anything is queued.
                nProcessAIMagicBeautify(aiBeautyEffect, manager.getManagerInner().getNativeInstance());
            }
        }, manager.getPrivateContext());
    }


    /**
     * 渲染 自动裁切&&全尺寸(AIMagic专用)
     * @param autoRect true：自动裁切，false：关闭自动裁切
     * @param listener 结果回调 bitmap渲染结果
     * @param compelete 结果回调 渲染区域
     */
    public void renderForAIMagicSave(final boolean autoRect, final MTIKComplete.completeWithBitmap listener, final MTIKComplete.completeWithFloatArray compelete) {
        // Same flow as the three-argument renderForSave, but with the AI magic native calls, and
        // the full-size path logs when native code returns null.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                float[] rect = null;
                if (autoRect) {
                    rect = nRenderForAIMagicSave2Rect(nativeHandle());
                    // The same size check as renderForSave: null, short or zero-size rectangles
                    // skip rendering, while the rectangle itself is still passed to the region
                    // callback.
                    if (rect != null && rect.length >= 4 && rect[2] > 0 && rect[3] > 0) {
                        bitmap = nRenderForSaveAIMagic2RectBitmap(nativeHandle(), rect);
                    }
                } else {
                    bitmap = nRenderForSaveAIMagicBitmap(nativeHandle());
                    if (bitmap != null) {
                        rect = new float[4];
                        rect[0] = 0;
                        rect[1] = 0;
                        rect[2] = bitmap.getWidth();
                        rect[3] = bitmap.getHeight();
                    } else {
                        // Only the full-size path logs a null result; a rejected rectangle on the
                        // autoRect path is silent.
                        MTIKLog.e(TAG, "get bitmap null.");
                    }
                }

                if (listener != null) {
                    listener.complete(bitmap);
                }

                if (compelete != null) {
                    compelete.complete(rect);
                }
            }
        },getManagerContext());
    }

    /**
     * 获取Merge的数据
     */
    public ArrayList<Integer> getMergeAppendList () {
        // Filled inside runSync and returned afterwards; a null native array leaves it empty, so
        // callers never receive null.
        final ArrayList<Integer> result = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int[] appendList = nGetMergeAppendList(nativeHandle());
                if (appendList != null) {
                    int count = appendList.length;
                    for (int i = 0; i < count; i++) {
                        result.add(appendList[i]);
                    }
                }
            }
        },getManagerContext());
        return result;
    }

    /**
     * 设置自定义文字数据
     * @param textAllData 文字数据
     */
    public void setCustomText(final MTIKTextAllData textAllData) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCustomText(nativeHandle(), textAllData);
            }
        },getManagerContext());
    }

    /**
     * 加载AutoMagicPen素材
     * @param materialPath 素材路径
     * @return 分类名称对应的元件
     */
    public HashMap<String, MTIKAutoMagicPenData> loadAutoMagicPenMaterial(final String materialPath) {
        // Generic array creation is not allowed in Java, so a raw HashMap[] holds the result; null
        // is returned if native code returns null.
        final HashMap<String, MTIKAutoMagicPenData>[] result = new HashMap[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nLoadAutoMagicPenMaterial(nativeHandle(), materialPath);
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 设置AutoMagicPen素材信息
     * @param resourceData 素材信息
     */
    public void setAutoMagicPenResource(final MTIKAutoMagicPenResourceData resourceData) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Queued with no callback; effects applied later depend on this having been
                // processed first.
                nSetAutoMagicPenResource(nativeHandle(), resourceData);
            }
        },getManagerContext());
    }

    /**
     * 应用AutoMagicPen效果
     * @param compelte 回调
     */
    public void applyAutoMagicPenEffect(final MTIKComplete.completeWithBoolean compelte) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Always records the apply on the stack by passing true, unlike
                // setAutoMagicPenModelData, where the caller chooses; a render happens only on
                // success, and the callback gets the native result either way.
                boolean result = nApplyAutoMagicPenEffect(nativeHandle(), true);
                if (result) {
                    processRender(true);
                }

                if (compelte != null) {
                    compelte.complete(result);
                }
            }
        },getManagerContext());
    }

    /**
     * 设置AutoMagicPen效果
     * @param effectImage 效果
     * @param smearMaskImage 涂抹蒙板
     * @param applyImmediately 是否立即渲染,不应用见{@link #applyAutoMagicPenEffect}
     * @param compelte 回调
     */
    public void setAutoMagicPenEffect(final Bitmap effectImage, final Bitmap smearMaskImage, final boolean applyImmediately, final MTIKComplete.completeWithVoid compelte) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Stores both images natively; the render happens only when applyImmediately is
                // true, and the callback fires in both cases.
                nSetAutoMagicPenEffect(nativeHandle(), effectImage, smearMaskImage);
                if (applyImmediately) {
                    processRender(true);
                }
                if (compelte != null) {
                    compelte.complete();
                }
            }
        },getManagerContext());
    }

    /**
     * 是否存在AutoMagicPen的效果
     */
    public boolean getIsExistAutoMagicPenEffect() {
        final boolean[] result = new boolean[]{
                false
        };
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Read through runSync with a false default.
                result[0] = nGetIsExistAutoMagicPenEffect(nativeHandle());
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 得到AutoMagicPen效果
     * @param effectImage 效果
     * @param maskImage 涂抹蒙版
     */
    public void getAutoMagicPenEffect(final MTIKComplete.completeWithBitmap effectImage, final MTIKComplete.completeWithBitmap maskImage) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Both images are fetched before either callback runs, so each callback sees them
                // as read at the same point in the task.
                Bitmap ei = nGetAutoMagicPenEffect(nativeHandle());
                Bitmap mi = nGetAutoMagicPenSmearImage(nativeHandle());
                if (effectImage != null) {
                    effectImage.complete(ei);
                }
                if (maskImage != null) {
                    maskImage.complete(mi);
                }
            }
        },getManagerContext());
    }

    public void getAutoMagicPenEffectNativeBitmap(final MTIKComplete.completeWithNativeBitmap effectImage, final MTIKComplete.completeWithNativeBitmap maskImage) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Both NativeBitmaps are created up front; each one is replaced by null when its
                // native fill returns false, so the callbacks get either a filled object or null.
                NativeBitmap ei = NativeBitmap.createBitmap();
                NativeBitmap mi = NativeBitmap.createBitmap();
                if (nGetAutoMagicPenEffectNativeBitmap(nativeHandle(), ei.nativeInstance()) == false) {
                    ei = null;
                }
                if (nGetAutoMagicPenSmearImageNativeBitmap(nativeHandle(), mi.nativeInstance()) == false) {
                    mi = null;
                }
                if (effectImage != null) {
                    effectImage.complete(ei);
                }
                if (maskImage != null) {
                    maskImage.complete(mi);
                }
            }
        },getManagerContext());
    }

    /**
     * 进入AutoMagicPen模式
     */
    public void enterAutoMagicPenMode() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Synchronous mode switch with no render; pair it with exitAutoMagicPenMode.
                nEnterAutoMagicPenMode(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 退出AutoMagicPen模式
     */
    public void exitAutoMagicPenMode() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Synchronous counterpart of enterAutoMagicPenMode.
                nExitAutoMagicPenMode(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 清理AutoMagicPen效果
     */
    public void cleanAutoMagicPenEffect(final MTIKComplete.completeWithVoid compelte) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The native clean is always followed by a render before the callback.
                nCleanAutoMagicPenEffect(nativeHandle());
                processRender(true);
                if (compelte != null) {
                    compelte.complete();
                }
            }
        },getManagerContext());
    }

    /**
     * 设置AutoMagicPen效果是否为静态渲染
     */
    public void setIsStaticAutoMagicPenEffect(final boolean isStatic) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Forwarded through runSync; setStaticEffectViewSize supplies the view geometry
                // that static rendering uses.
                nSetIsStaticAutoMagicPenEffect(nativeHandle(), isStatic);
            }
        },getManagerContext());
    }

    /**
     * 设置静态效果渲染所需的UI View大小和间距

     * @param viewSize          View的大小
     * @param leftMargin        左间距
     * @param rightMargin       右间距
     * @param topMargin         上间距
     * @param bottomMargin      下间距
     */
    public void setStaticEffectViewSize(final Size viewSize,
                                        final float leftMargin,
                                        final float rightMargin,
                                        final float topMargin,
                                        final float bottomMargin) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Size's int width and height are widened to float for native code; a null
                // viewSize throws NullPointerException inside the task.
                nSetStaticEffectViewSize(nativeHandle(), viewSize.getWidth(), viewSize.getHeight(), leftMargin,
                        rightMargin, topMargin, bottomMargin);
            }
        },getManagerContext());
    }

    /**
     * 分离多张蒙板
     */
    public static ArrayList<Bitmap> splitMasks(Bitmap bitmap) {
        // Static and instance-free: it runs on the caller's thread with no handle and no MTIKFunc
        // routing.
        return nSplitMasks(bitmap);
    }

    /**
     * 预加载AutoMagicPen素材
     * @param materialPath 素材路径
     * @return 分类名称对应的元件
     */
    public static HashMap<String, MTIKAutoMagicPenData> staticLoadAutoMagicPenMaterial(String materialPath) {
        // Static counterpart of loadAutoMagicPenMaterial that needs no filter instance, so it can
        // be called before a filter exists.
        return nStaticLoadAutoMagicPenMaterial(materialPath);
    }

    /**
     * 设置资源中的文字路径
     * @param path 文字资源路径
     */
    public void setDefaultTextStyleConfigPath(final String path) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Path forwarded through runSync without a check.
                nSetDefaultTextStyleConfigPath(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    /**
     * 设置资源中橡皮擦的路径
     * @param path 橡皮擦资源路径
     */
    public void setDefaultEraserConfigPath(final String path) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same pattern as setDefaultTextStyleConfigPath, for the eraser resource.
                nSetDefaultEraserConfigPath(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    /**
     * 获取AutoMagicPen模型数据
     */
    public MTIKAutoMagicPenModel getAutoMagicPenModelData() {
        final MTIKAutoMagicPenModel[] result = new MTIKAutoMagicPenModel[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Result carried out of runSync in a one-element array with a null default.
                result[0] = nGetAutoMagicPenModelData(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 设置AutoMagicPen模型数据
     */
    public void setAutoMagicPenModelData(final MTIKAutoMagicPenModel data,
                                                     final boolean needProcessRender,
                                                     final MTIKOutTouchType type,
                                                     final boolean needPushStack,
                                                     final MTIKComplete.completeWithBoolean compelete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Sets the model and then applies it with the caller's needPushStack; the callback
                // receives the apply result, and no render is requested inside the task.
                nSetAutoMagicPenModelData(nativeHandle(), data);
                boolean result = nApplyAutoMagicPenEffect(nativeHandle(), needPushStack);
                if (compelete != null) {
                    compelete.complete(result);
                }
            }
        }, getManagerContext());

        // Like setAutoMosaicPenColor, any render request is made on the caller's thread after the
        // task is queued, not inside it.
        processRenderDependStatus(needProcessRender, type);
    }

    /**
     * 把设置的效果放到魔法笔的堆栈中
     */
    public void pushAutoMagicPenEffectToStack(final MTIKComplete.completeWithVoid compelte) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Native push followed by the optional callback; no render.
                nPushAutoMagicPenEffectToStack(nativeHandle());
                if (compelte != null) {
                    compelte.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 开启涂抹
     */
    public void startAutoMagicPenSmear(final MTIKComplete.completeWithVoid compelte) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Starting the smear is always followed by a render before the callback.
                nStartAutoMagicPenSmear(nativeHandle());
                processRender(true);
                if (compelte != null) {
                    compelte.complete();
                }
            }
        },getManagerContext());
    }

    /**
     * 停止涂抹
     * @param applyImmediately 是否应用蒙板数据
     * @param reDraw 是否需要重绘
     * @param compelte 回调
     */
    public void stopAutoMagicPenSmear(final boolean applyImmediately, final boolean reDraw, final MTIKComplete.completeWithVoid compelte) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // applyImmediately goes to native code, while reDraw alone decides whether a
                // render follows.
                nStopAutoMagicPenSmear(nativeHandle(), applyImmediately);
                if (reDraw) {
                    processRender(true);
                }
                if (compelte != null) {
                    compelte.complete();
                }
            }
        },getManagerContext());
    }

    /**
     * 改变涂抹模式
     * @param mode 涂抹模式
     */
    public void changeAutoMagicPenSmearMode(final MTIKMagicPenType.MTIKAutoMagicPenSmearMode mode) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Unlike the other enum setters, the enum object itself is passed to native code,
                // not its ordinal.
                nChangeAutoMagicPenSmearMode(nativeHandle(), mode);
            }
        },getManagerContext());
    }

    /**
     * 设置橡皮擦硬度
     * @param hardness 硬度
     */
    public void setAutoMagicPenEraserHardness(final float hardness) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Hardness forwarded through runSync without a range check.
                nSetAutoMagicPenEraserHardness(nativeHandle(), hardness);
            }
        },getManagerContext());
    }

    /**
     * 涂抹模式下是否存在涂抹
     * @return true 存在 false不存在
     */
    public boolean getIsExistSmearInThisSmearMode() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Synchronous query with a false default.
                result[0] = nGetIsExistSmearInThisSmearMode(nativeHandle());
            }
        },getManagerContext());
        return result[0];
    }

    /**
     * 设置是否展示相对于原图上的涂抹蒙板对比
     * @param isShow 是否展示
     * @param compelte 回调
     */
    public void setShowAutoMagicPenSmearCompare(final boolean isShow, final MTIKComplete.completeWithVoid compelte) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The toggle is always followed by a render, so the comparison shows up before the
                // callback fires.
                nSetShowAutoMagicPenSmearCompare(nativeHandle(), isShow);
                processRender(true);
                if (compelte != null) {
                    compelte.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 在加载前获取魔法笔素材信息
     * @param materialPath 素材路径
     * @return 魔法笔素材信息
     */
    public static MTIKHbpMagicPenData getMaterialInfoBeforeLoad(String materialPath) {
        // Static and handle-free; material info can be read without creating a filter.
        return nGetMaterialInfoBeforeLoad(materialPath);
    }



    ////////////////native function////////////////

    private native void nSetMagicMode(long handle, int mode);

    private native MTIKAutoMosaicSaveData nGetCurrentAutoMosaicSaveData(long handle);

    private native void nChangeAutoMosaicPen(long handle, String path, String materialID, String classifyID, boolean isFromAsset, boolean isUseFolder, boolean isPushStack);

    private native void nSetAutoMosaicMaskNoList(long handle, int[] maskList, boolean[] showList, boolean needClear);

    private native int[] nGetAutoMosaicNowRangeIncludeMaskList(long handle, boolean isFullArea);

    private native void nEnableChangeExistAIMaskEffect(long handle, boolean isEnable);

    private native void nFlashAIRecognitionMask(long handle, float[] flashColor);

    private native void nEnableAiRecognitionMaskWithDiffEffect(long handle, boolean isDiff);

    private native int nAddAIRecognitionMaskByArea(long handle, float[] area);

    private native void nSetAIRecognitionMask(long handle, Bitmap[] maskBitmap);

    private native void nSetAIRecognitionMaskByPath(long handle, String[] maskPath);

    private native boolean nAddMaskArea(long handle, int scrawlActionMode, float[] centerData);

    private native boolean nClearShapeMaskArea(long handle);

    private native boolean nIsSupportScrawlMode(long handle);

    private native boolean nSetScrawlMode(long handle, String path, int scrawlMode);

    private native boolean nSetMaskType(long handle, int maskType);

    private native void nSetIsDrawControlPoint(long handle, boolean isDraw, String filePath);

    private native void nDoMaskFlashAnimator(long handle, int duration);

    private native boolean nSetMaskColor(long handle, float r, float g, float b, float a);

    private native boolean nSetPortraitMaskBitmapData(long handle, Bitmap portrait);

    private native boolean nSetMaskNativeBitmapData(long handle, long portraitInstance);

    /**
     * Returns the handle that the no-argument constructor stores in mNativeInstance.
     */
    private native long nCreate();

    private native void nInitialize(long handle, String resPath);

    private native void nSetDensity(long handle, float density);

    private native boolean nSetRenderMask(long handle, int type, Bitmap bitmap);

    private native boolean nSetRenderMaskPath(long handle, int type, String filePath);

    private native void nSetPenColor(long handle, float r, float g, float b, float alpha);

    private native void nSetPenColorWithDoEffect(long handle, float r, float g, float b, float alpha, boolean isUp);

    private native void nSetAutoMosaicPenColor(long handle, float r, float g, float b, float alpha, boolean isPushStack);

    private native void nSetPenSize(long handle, float size);

    private native void nSetTouchSize(long handle, float touchSize);

    private native void nSetPenSizeMode(long handle, int mode);

    /**
     * Returns a boolean, but setRenderMode is void.
     */
    private native boolean nSetRenderMode(long handle, int mode);

    private native boolean nChangeMagicPen(long handle, int type, String configPath, boolean isFromAsset);

    /**
     * Returns the crop rectangle used by renderForSave, read as x, y, width, height at indices 0
     * to 3.
     */
    private native float[] nRenderForSave2Rect(long handle);

    private native Bitmap nRenderForSave2RectBitmap(long handle, float[] rect);

    private native Bitmap nRenderForSaveBitmap(long handle);

    private native Bitmap nGetRenderMaskBitmap(long handle, int type);


    private native boolean nGetUseFBAReplaceFBSrc(long handle);

    private native void nSetUseFBAReplaceFBSrc(long handle, boolean bUseFBReplace);

    private native boolean nCanUndo(long handle);

    private native boolean nCanRedo(long handle);

    private native boolean nCanAiMagicUndo(long handle);

    private native boolean nCanAiMagicRedo(long handle);

    private native boolean nUndo(long handle);

    /**
     * Returns a boolean that pushUndoRedoStack does not pass on.
     */
    private native boolean nPushUndoRedoStack(long handle);

    private native void nRedo(long handle);

    private native void nSetCachePath(long handle, String cachePath);

    private native void nSetUndoRedoMaxCount(long handle, int porm);

    private native void nReleaseUndoRedoEnv(long handle);

    private native void nRenderAreaChange(long handle);

    private native boolean nSetExtraInfo(long handle, String extraInfo);

    private native String nGetExtraInfo(long handle);

    private native boolean nGetIsSmearInCanvas(long handle);

    private native boolean nGetIsNeedFix(long handle);

    private native boolean nSetCustomImage(long handle, Bitmap[] customImage);

    private native boolean nGetIsCreateNewAreaSuccess(long handle);

    private native boolean nGetIsSupportColorAdjustable(long handle);

    private native boolean nGetIsAutoMosaicSupportColorAdjustable(long handle);

    private native void nSetMosaicViewTouchMode(long handle, int mode);

    private native String nGetDefaultColor(long handle);

    private native String nGetAutoMosaicDefaultColor(long handle);

    private native void nCancelCurrentChooseAreaOperating(long handle);

    private native Bitmap nGetMagicMask(long handle);

    private native Bitmap nGetAiMagicBaseImage(long handle);

    private native int nGetDraftMode(long handle);

    private native Bitmap nGetLastAIMagicDraft(long handle);

    private native void nSetAimagicdata(long handle);

    private native boolean nHasDraftsEffect(long handle);

    private native void nClearDrafts(long handle);

    private native void nHiddenDrafts(long handle);

    private native void nAddAiMagicStep(long handle);

    private native void nSetAIMagicEffect(long handle, Bitmap effectImage, int mode, boolean isUndoRedo);

    private native Bitmap nGetAiMagicCurEffectImage(long handle);

    private native Bitmap nGetAiMagicResultImage(long handle);

    /**
     * Fills the NativeBitmap at the given address and returns whether it succeeded; the caller
     * creates the target.
     */
    private native boolean nativeGetAiMagicResultNativeBitmap(long handle, long nativeBitmapInstance);

    private native void nReplaceDrafts(long handle, Bitmap result);

    private native int nGetCacheKey(long handle);

    private native int nGetStyle(long handle);

    private native int nGetStyleCreateMode(long handle);

    private native boolean nIsAIMagicOrgin(long handle);

    private native boolean nHasSmearAiMagic(long handle);

    /**
     * Takes no filter handle, only the bitmap and a manager's native instance.
     */
    private native void nProcessAIMagicBeautify(Bitmap effectImage, long nativeInstanceOfMTIKManager);

    private native float[] nRenderForAIMagicSave2Rect(long handle);

    private native Bitmap nRenderForSaveAIMagicBitmap(long handle);

    private native Bitmap nRenderForSaveAIMagic2RectBitmap(long handle, float[] inputRect);

    private native int[] nGetMergeAppendList(long handle);

    private native void nSetCustomText(long handle, MTIKTextAllData data);

    private native HashMap<String, MTIKAutoMagicPenData> nLoadAutoMagicPenMaterial(long handle, String materialPath);

    private native void nSetAutoMagicPenResource(long handle, MTIKAutoMagicPenResourceData resourceData);

    private native boolean nApplyAutoMagicPenEffect(long handle, boolean needPushStack);

    private native void nSetAutoMagicPenEffect(long handle, Bitmap effectImage, Bitmap smearMaskImage);

    private native boolean nGetIsExistAutoMagicPenEffect(long handle);

    private native Bitmap nGetAutoMagicPenEffect(long handle);

    private native Bitmap nGetAutoMagicPenSmearImage(long handle);

    private native boolean nGetAutoMagicPenEffectNativeBitmap(long handle, long effectImage);

    private native boolean nGetAutoMagicPenSmearImageNativeBitmap(long handle, long maskImage);

    private native void nEnterAutoMagicPenMode(long handle);

    private native void nExitAutoMagicPenMode(long handle);

    private native void nCleanAutoMagicPenEffect(long handle);

    /**
     * Static: it needs no instance and no handle.
     */
    private static native ArrayList<Bitmap> nSplitMasks(Bitmap resultImage);

    private native void nSetIsStaticAutoMagicPenEffect(long handle, boolean isStatic);

    private native void nSetStaticEffectViewSize(long handle, float viewWidth, float viewHeight, float leftMargin,
                                                 float rightMargin, float topMargin, float bottomMargin);

    private static native HashMap<String, MTIKAutoMagicPenData> nStaticLoadAutoMagicPenMaterial(String materialPath);

    private native void nSetDefaultTextStyleConfigPath(long handle, String path);

    private native void nSetDefaultEraserConfigPath(long handle, String path);

    private native MTIKAutoMagicPenModel nGetAutoMagicPenModelData(long handle);

    private native void nSetAutoMagicPenModelData(long handle, MTIKAutoMagicPenModel modelData);

    private native void nPushAutoMagicPenEffectToStack(long handle);

    private native void nStartAutoMagicPenSmear(long handle);

    private native void nStopAutoMagicPenSmear(long handle, boolean applyImmediately);

    /**
     * Takes the enum object itself rather than an int ordinal.
     */
    private native void nChangeAutoMagicPenSmearMode(long handle, MTIKMagicPenType.MTIKAutoMagicPenSmearMode mode);

    private native void nSetAutoMagicPenEraserHardness(long handle, float hardness);

    private native boolean nGetIsExistSmearInThisSmearMode(long handle);

    private native void nSetShowAutoMagicPenSmearCompare(long handle, boolean isShow);

    private static native MTIKHbpMagicPenData nGetMaterialInfoBeforeLoad(String materialPath);
}
