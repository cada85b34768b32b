/*
 * Wraps a native mask-smear filter whose mask controls the alpha of the underlying image. Most
 * public methods forward to a private native method with the handle from nativeHandle(), wrapped
 * in an MTIKRunnable that is handed to MTIKFunc.runSync or MTIKFunc.runAsync together with
 * getManagerContext(). Queries copy their result out of the runnable through one-element arrays,
 * while the asynchronous bitmap getters pass their result to a callback. Many mutators call
 * processRender after the native change so the view can be redrawn. The methods cover the
 * undo/redo stack, mask images and their selection, protected regions, AI-clear masks, crop
 * outputs and a manual mode; in that mode a dashed-outline bitmap is drawn in Java with Canvas and
 * handed back to native code.
 */
package com.renvozo.mtimagekit.filters.specialFilters.maskSmearFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.DashPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKMaskAlphaFlashMode;
import com.renvozo.mtimagekit.param.MTIKMaskBlendMode;
import com.renvozo.mtimagekit.param.MTIKMaskSmearMaskType;
import com.renvozo.mtimagekit.param.MTIKMaskSmearMode;
import com.renvozo.mtimagekit.param.MTIKMaskSmearSetMaskStackMode;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.util.MTIKRectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要功能：该滤镜在底层为一张白色图，可以修改图片的alpha通道，以此来控制图像的透明度。
 *
 */
public class MTIKMaskSmearFilter extends MTIKFilter {
    private String TAG = "MTIKMaskSmearFilter";

    /**
     * The superclass constructor runs first, and then the handle returned by nCreate is stored in
     * the inherited mNativeInstance field.
     */
    public MTIKMaskSmearFilter() {
        super();
        mNativeInstance = nCreate();
    }

    /**
     * Passes an existing native handle to the superclass instead of calling nCreate, so this
     * constructor creates no new native instance.
     */
    public MTIKMaskSmearFilter(long handle) {
        super(handle);
    }

    /**
     * 堆栈撤销保存路径
     * 传入nullptr，则不使用磁盘进行堆栈操作
     *
     * @params path 撤销堆栈的缓存路径
     */
    public void setCachePath(String path) {
        // The path is forwarded unchanged inside a runAsync task, so nothing about it is checked
        // on the Java side; according to the doc above, a null path keeps the undo stack off disk.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCachePath(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    /**
     * 堆栈撤销是否可用
     *
     * @return 是否可用
     */
    public boolean canUndo() {
        // A one-element array is used because the anonymous runnable can capture only effectively
        // final locals. The array starts at false, and it is read as soon as runSync returns, so
        // the code relies on the task having run by that point.
        final boolean[] res = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                res[0] = nCanUndo(nativeHandle());
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 堆栈恢复是否可用
     *
     * @return 是否可用
     */
    public boolean canRedo() {
        // Uses the same one-element array pattern as canUndo; the method returns false unless the
        // native query sets the slot to true.
        final boolean[] res = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                res[0] = nCanRedo(nativeHandle());
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 撤销操作
     */
    public void undo(OnCompleteListener listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The native undo runs first, then processRender(true) forces a redraw, and only
                // after both does the listener fire, so the listener sees the restored state. A
                // null listener is skipped.
                nUndo(nativeHandle());
                processRender(true);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 恢复操作
     */
    public void redo(OnCompleteListener listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Mirrors undo: the native redo, a forced render and then the optional listener
                // all run inside the same runAsync task.
                nRedo(nativeHandle());
                processRender(true);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 设置最大堆栈大小
     *
     * @param count 堆栈大小
     */
    public void setUndoRedoMaxCount(final int count) {
        // The count is not range-checked here, so zero or negative values reach native code
        // unchanged.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetUndoRedoMaxCount(nativeHandle(), count);
            }
        }, getManagerContext());
    }

    /**
     * 设置魔法棒涂抹模式。
     *
     * @param mode 魔法棒涂抹模式，默认为MTIKMaskSmearModeCut。
     * 当绘制模式为MTIKMaskSmearModeCut时，用户的灰度输入值将使底图在该位置的透明度减少。
     * 当绘制模式为MTIKMaskSmearModeRestore时，用户的灰度输入值将使底图在该位置的透明度增加。
     */
    public void setMaskSmearMode(final MTIKMaskSmearMode mode) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The mode is sent as its getValue() code, while getMaskSmearMode maps the native
                // int back by ordinal position. The two directions agree only while each
                // constant's value equals its ordinal. A null mode throws NullPointerException
                // inside the runnable.
                nSetMaskSmearMode(nativeHandle(), mode.getValue());
            }
        }, getManagerContext());
    }

    /**
     * 获取结果图
     *
     * @param complete 获取结果图的回调
     *
     */
    public void getResultBitmap(final MTIKComplete.completeWithBitmap complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The native bitmap is fetched even when complete is null and is then dropped.
                // When complete is present, it is called from inside the runnable with whatever
                // the native call returned.
                Bitmap resultBitmap = nGetResultBitmap(nativeHandle());
                if (complete != null) {
                    complete.complete(resultBitmap);
                }
            }
        }, getManagerContext());
    }

    /**
     * 获取结果图,只拿透明度
     *
     * @param complete 获取结果图的回调
     */
    public void getResultMaskDislodgeAlpha(final MTIKComplete.completeWithBitmap complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Uses the same callback pattern as getResultBitmap, but the bitmap comes from
                // nGetResultMaskDislodgeAlpha, which per the doc carries only the alpha.
                Bitmap resultBitmap = nGetResultMaskDislodgeAlpha(nativeHandle());
                if (complete != null) {
                    complete.complete(resultBitmap);
                }
            }
        }, getManagerContext());
    }

    /**
     * 获取特定长度下的结果图
     *
     * @param complete 获取结果图的回调
     * @param lenghth  mask的新长度(宽和高)
     */
    public void getResutMaskLimit(final MTIKComplete.completeWithBitmap complete, final int lenghth) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The length is forwarded unchecked to nGetResultBitmapLimit, and the result
                // reaches the caller only through complete.
                Bitmap resultBitmap = nGetResultBitmapLimit(nativeHandle(), lenghth);
                if (complete != null) {
                    complete.complete(resultBitmap);
                }
            }
        }, getManagerContext());
    }

    /**
     * 获取指定宽高结果图。会拉伸。
     *
     * @param complete 获取结果图的回调
     * @param width    mask的新宽度
     * @param height   mask的新高度
     */
    public void getResutMaskWithWH(final MTIKComplete.completeWithBitmap complete, final int width, final int height) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Width and height are sent separately, so per the doc the mask is stretched to
                // fit them. For example, a square mask requested at 400x200 comes back squashed
                // vertically.
                Bitmap resultBitmap = nGetResultBitmapWithWH(nativeHandle(), width, height);
                if (complete != null) {
                    complete.complete(resultBitmap);
                }
            }
        }, getManagerContext());
    }

    /**
     * 设置涂抹mask的颜色
     *
     * @param color 涂抹mask的颜色
     */
    public void setMaskColor(final MTIKColor color) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The MTIKColor is split into red, green, blue and alpha getters, which match the
                // four float parameters of the native method.
                nSetMaskColor(nativeHandle(), color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
            }
        }, getManagerContext());

    }

    /**
     * 设置虚线的颜色
     *
     * @param color 虚线的颜色
     */
    public void setDashColor(final MTIKColor color) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Splits the colour the same way as setMaskColor, but for the dashed line. A null
                // color throws NullPointerException inside the task.
                nSetDashColor(nativeHandle(), color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
            }
        }, getManagerContext());

    }

    /**
     * 是否渲染滤镜结果到View
     */
    public void setEnableRenderToView(final boolean enable) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The flag is forwarded unchanged; no processRender call follows it on the Java
                // side.
                nSetEnableRenderToView(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * 重制涂抹的mask(提供给外部接口)
     */
    public void resetMask() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Unlike resetOnlyMask, this takes no canRender flag and triggers no render from
                // Java.
                nResetMask(nativeHandle());
            }
        }, getManagerContext());

    }

    public void cleanMask(final boolean isClean) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // isClean is forwarded unchanged to nCleanMask inside a runSync task, with no
                // render afterwards.
                nCleanMask(nativeHandle(), isClean);
            }
        }, getManagerContext());
    }

    /**
     * 设置保护区域的mask图
     *
     * @param type 保护区域的类型（0代表边缘，1代表头发，2代表眼睛鼻子嘴巴，3代表皮肤，4代表肩袖，5代表静态元素）
     * @param path mask的路径
     */
    public void setProtectMask(final int type, final String path) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The native method takes the path before the type, the reverse of this method's
                // parameter order. The type codes 0 to 5 are listed in the doc above.
                nSetProtectMask(nativeHandle(), path, type);
            }
        }, getManagerContext());
    }

    /**
     * 使能对应的保护区域
     *
     * @param type   保护区域的类型（0代表边缘，1代表头发，2代表眼睛鼻子嘴巴，3代表皮肤，4代表肩袖，5代表静态元素）
     * @param enable 是否打开对应的保护区域。
     */
    public void enableProtectType(final int type, final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Toggles one protect type by its int code, separately from setProtectMask, which
                // supplies that type's mask image.
                nEnableProtectType(nativeHandle(), type, enable);
            }
        }, getManagerContext());
    }

    /**
     * 是否启动撤销，默认开启
     *
     * @param enableUndoRedo 是否启动撤销
     */
    public void setEnableUndoRedo(final boolean enableUndoRedo) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Forwards the flag through runAsync; it is not checked against any undo state on
                // the Java side.
                nSetEnableUndoRedo(nativeHandle(), enableUndoRedo);
            }
        }, getManagerContext());
    }

    /**
     * 设置绘制大小
     *
     * @param touchsize 外部调整涂抹大小，取值[0..1]
     * @param type      外部所属类型 Move , UP
     */
    public void setTouchSize(final float touchsize, final MTIKOutTouchType type) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Every touch type other than MTIKOutTouchTypeUp is sent as a move, so a null type
                // also counts as a move. After the size is set, the manager, if one is attached,
                // reprocesses the effect with processEffect(false). When mManager is null, only
                // the native size changes.
                final boolean isMove = (type != MTIKOutTouchType.MTIKOutTouchTypeUp);
                nSetTouchSize(nativeHandle(), touchsize, isMove);
                if (mManager != null) {
                    mManager.processEffect(false);
                }
            }
        }, getManagerContext());
    }

    /**
     * 是否启用重置mask
     *
     * @param resetMask 是否启用重置mask, 默认开启
     */
    public void setEnableResetMask(final boolean resetMask) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Sets the flag that getEnableResetMask reads back; the setter goes through
                // runAsync and the getter through runSync.
                nSetEnableResetMask(nativeHandle(), resetMask);
            }
        }, getManagerContext());
    }

    /**
     * 获取底图重置是否可用
     *
     * @return 返回底图重置是否使能
     */
    public boolean getEnableResetMask() {
        final boolean[] res = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The slot keeps its default of false unless the native query runs and returns
                // true.
                res[0] = nGetEnableResetMask(nativeHandle());
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 获取用户涂抹的rect区域
     *
     * @return 用户涂抹的rect区域
     */
    public MTIKRectF getMaskSmearRect() {
        // The native call builds the MTIKRectF itself. The slot starts as null, and that null is
        // returned if it is never set.
        final MTIKRectF[] res = new MTIKRectF[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                res[0] = nGetMaskSmearRect(nativeHandle());
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 一键智能中Mask闪烁功能
     *
     * @param msec      一次闪到低点的毫秒数
     * @param alphaLow  闪低点的低点值
     * @param alphaHigh 闪低点的高点值
     * @param flashMode 闪低点的曲线类型
     * @param bLoop     是否无限闪
     */
    public void doMaskAlphaFlash(final int msec, final float alphaLow, final float alphaHigh, final MTIKMaskAlphaFlashMode flashMode, final boolean bLoop) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // flashMode is converted with getValue(). msec, alphaLow, alphaHigh and bLoop pass
                // through unchecked, so the relation between the low and high values is left to
                // native code.
                nDoMaskAlphaFlash(nativeHandle(), msec, alphaLow, alphaHigh, flashMode.getValue(), bLoop);
            }
        }, getManagerContext());
    }

    /**
     * 设置撤销恢复额外信息
     */
    public void setUndoRedoExtraInfo(String extraInfo) {
        // Called directly on the caller's thread with no runnable around it, unlike most methods
        // here; getUndoRedoExtraInfo works the same way.
        nSetExtraInfo(nativeHandle(), extraInfo);
    }

    /**
     * 获取撤销恢复额外信息
     */
    public String getUndoRedoExtraInfo() {
        // Returns the native string directly, without going through the manager context.
        return nGetExtraInfo(nativeHandle());
    }

    /**
     * 清除doMaskAlphaFlash相关数据
     */
    public void clearMaskAlphaFlash(final boolean canRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Clearing the flash data and then rendering according to canRender happen in one
                // runSync task, in that order.
                nClearMaskAlphaFlash(nativeHandle());
                processRender(canRender);
            }
        }, getManagerContext());
    }


    /**
     * 设置涂抹mask的单边长度限制
     *
     * @param length 边长度。
     */
    public void setSmearMaskLimitSize(final int length) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The length goes to native code unchecked; per the doc it limits a single side of
                // the smear mask.
                nSetSmearMaskLimitSize(nativeHandle(), length);
            }
        }, getManagerContext());
    }

    /**
     * 仅重置mask
     *
     * @param canRender 是否重绘
     */
    public void resetOnlyMask(final boolean canRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // canRender goes to the native call itself rather than to processRender, so native
                // code decides whether to redraw.
                nResetOnlyMask(nativeHandle(), canRender);
            }
        }, getManagerContext());
    }

    /**
     * 设置滤镜是否实时生成result结果图
     */
    public void setRenderRealTime(final boolean canRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Sets the flag that getRenderRealTime reads back through runSync.
                nSetRenderRealTime(nativeHandle(), canRender);
            }
        }, getManagerContext());
    }

    /**
     * 实时渲染是否开启
     */
    public boolean getRenderRealTime() {
        final boolean[] res = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns false unless the native query sets the slot.
                res[0] = nGetRenderRealTime(nativeHandle());
            }
        }, getManagerContext());
        return res[0];
    }

    /********************
     *
     * 涂抹去物去字功能	*
     */

    /**
     * SmearRemover 发光动效路径
     */
    public void setMaskSmearBlingPath(final String path) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Setting the path calls nStartBling; stopMaskSmearBling is the matching call to
                // nStopBling.
                nStartBling(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    /**
     * SmearRemover 停止蒙版闪光
     */
    public void stopMaskSmearBling() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Queued through runAsync like the start call, with no render triggered from Java.
                nStopBling(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * SmearRemover专属接口
     *
     * @param mask         用来把文字label等位置透明的mask图片
     * @param alphaChoose  若topMask采用alpha来做灰度图的话，需要传true. 若是采用黑白图，则需要传false
     * @param state        3 前景模式, 2 全部模式, 1 背景模式, 0 无保护模式, -1时三种模式都覆盖前一个操作。
     * @param operation_id OperationID
     * @see MTIKMaskSmearSetMaskStackMode
     */

    public void setMaskImage(final Bitmap mask, final boolean alphaChoose, final MTIKMaskSmearSetMaskStackMode state, final String operation_id, final boolean canRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null mask returns early inside the task, so neither the native call nor
                // processRender runs, and the caller gets no sign of it.
                if (mask == null) {
                    return;
                }
                // The stack mode is sent as its getValue() code. operation_id travels with the
                // mask, and getOperationID reads an id back from native code.
                nSetMaskImage(nativeHandle(), mask, alphaChoose, state.getValue(), operation_id);
                processRender(canRender);
            }
        }, getManagerContext());
    }

    public void setMaskImage(final Bitmap mask, final boolean alphaChoose, final MTIKMaskSmearSetMaskStackMode state, final boolean canRender) {
        // Delegates to the full overload with an empty operation id.
        setMaskImage(mask, alphaChoose, state, "", canRender);
    }

    public void setMaskImage(final Bitmap mask, final boolean alphaChoose, final boolean canRender) {
        // Delegates with MTIKMaskSmearSetMaskStackDefault and an empty operation id, so all three
        // overloads end up in the same runAsync task.
        setMaskImage(mask, alphaChoose, MTIKMaskSmearSetMaskStackMode.MTIKMaskSmearSetMaskStackDefault, "", canRender);
    }

    public void setSelectMaskPath(final ArrayList<String> files) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The task holds a reference to the caller's list until it runs, so changing the
                // list after this call can change what native code receives.
                nSetSelectMaskPath(nativeHandle(), files);
            }
        }, getManagerContext());
    }

    public void selectMask(final ArrayList<Integer> indexs, final boolean canRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Selection by index and the render chosen by canRender happen together in one
                // task; getSelectMask reads the selection back.
                nSelectMask(nativeHandle(), indexs);
                processRender(canRender);
            }
        }, getManagerContext());
    }

    /**
     * 设置SmearRemover的蒙版操作的混合模式
     *
     * @param blendMode 混合模式枚举
     * @param canRender 覆盖笔刷设置画笔后,是否重绘
     */
    public void setMaskBlendMode(final MTIKMaskBlendMode blendMode, final boolean canRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The blend mode is written as ordinal() and read back in getMaskBlendMode through
                // values()[mode], so the enum's declaration order defines the ints native code
                // sees.
                nSetMaskBlendMode(nativeHandle(), blendMode.ordinal());
                processRender(canRender);
            }
        }, getManagerContext());
    }

    /**
     * 获取枚举值
     *
     * @return 蒙版的混合模式
     */
    public MTIKMaskBlendMode getMaskBlendMode() {
        // Runs on the caller's thread without runSync. An int outside the enum's range throws
        // ArrayIndexOutOfBoundsException; for example, 2 maps to the third declared constant.
        int mode = nGetMaskBlendMode(nativeHandle());
        return MTIKMaskBlendMode.values()[mode];
    }

    public MTIKMaskSmearMode getMaskSmearMode() {
        // Uses the same positional lookup as getMaskBlendMode, while setMaskSmearMode writes
        // getValue() codes.
        int mode = nGetMaskSmearMode(nativeHandle());
        return MTIKMaskSmearMode.values()[mode];
    }

    /**
     * 返回当前选中蒙版的index
     *
     * @return 选中蒙版的index
     */
    public ArrayList<Integer> getSelectMask() {
        // The list is created outside the task and filled inside it, so a null or empty native
        // array yields an empty list, never null. For example, a native {0, 3} gives [0, 3] in the
        // same order.
        final ArrayList<Integer> indexs = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int[] indexsArray = nGetSelectMask(nativeHandle());
                if (indexsArray != null && indexsArray.length > 0) {
                    for (int i = 0; i < indexsArray.length; i++) {
                        indexs.add(indexsArray[i]);
                    }
                }
            }
        }, getManagerContext());
        return indexs;
    }

    /**
     * 重置撤销恢复
     */
    public void resetUndoRedo() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Forwards to nResetUndoRedo through runAsync, and no render follows.
                nResetUndoRedo(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 记录撤销记录
     */
    public void record() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Forwards to nRecord through runAsync; the call takes no arguments apart from the
                // handle.
                nRecord(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 恢复可渲染数据
     */
    public void recover() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Unlike undo and redo, this goes through runSync, and it always forces
                // processRender(true) after nRecover.
                nRecover(nativeHandle());
                processRender(true);
            }
        }, getManagerContext());
    }

    public void setUnSelectMaskColor(final MTIKColor color) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Splits the colour like setMaskColor, but applies it to unselected masks and goes
                // through runAsync.
                nSetUnSelectMaskColor(nativeHandle(), color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
            }
        }, getManagerContext());
    }

    public void setHiddenMask(final ArrayList<Integer> indexs, final boolean canRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The hidden indices go to native code as the caller's list reference, and then a
                // render follows according to canRender.
                nSetHiddenMask(nativeHandle(), indexs);
                processRender(canRender);
            }
        }, getManagerContext());
    }

    public void enableRenderDashLine(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Toggles dashed-line rendering; the line colour comes from setDashColor.
                nEnableRenderDashLine(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * 设置是否开启extract情况下，开启曲线实时渲染
     */
    public void enableEraseRealRender(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Forwards the flag without triggering a render.
                nEnableEraseRealRender(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * 是否开启多指涂抹
     *
     * @param enable true 开启多指涂抹，false 关闭。
     */
    public void enableMultipleTouch(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Forwards the multi-touch flag through runAsync.
                nEnableMultipleTouch(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * 获取结果图
     *
     * @param width  结果图的最大长度
     * @param height 结果图的最大宽度
     * @param fis    底层滤镜
     */
    public Bitmap getResultMaskMultip(final ArrayList<MTIKFilter> fis, final int width, final int height) {
        final Bitmap[] res = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Each filter's native handle is collected in list order into a long array. An
                // empty list gives a zero-length array, and a null list throws
                // NullPointerException inside the task.
                long[] handle = new long[fis.size()];
                for (int i = 0; i < fis.size(); i++) {
                    handle[i] = fis.get(i).nativeHandle();
                }
                // The native method takes width and height before the handle array, whereas
                // nGetCropMaskImageManual takes the handle array first.
                res[0] = nGetResultMaskMultip(nativeHandle(), width, height, handle);
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 设置选中蒙版集合的某一个蒙版。
     *
     * @param maskPath  选中的复杂蒙版路径集合
     * @param selectIdx 选中蒙版的索引
     */
    public void setSelectComplexMaskPath(final String maskPath, final int selectIdx) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The path and index are forwarded unchecked; per the doc, selectIdx picks one
                // mask from the set stored at maskPath.
                nSetSelectComplexMaskPath(nativeHandle(), maskPath, selectIdx);
            }
        }, getManagerContext());
    }

    /**
     * 获取是否有适合的蒙版，为true时表示至少又一个形状适合的蒙版,反之为空
     *
     * @return 获取是否有适合的蒙版，为true时表示至少又一个形状适合的蒙版
     */
    public boolean getIsValidMask() {
        final boolean[] res = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns false unless native code reports that at least one mask fits.
                res[0] = nGetIsValidMask(nativeHandle());
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 设置涂抹点集合 开关
     *
     * @param enable 是否记录涂抹点集合
     */
    public void enableRecordSmearPoint(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Toggles recording of the points that getSmearPoints returns.
                nEnableRecordSmearPoint(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * 重置涂抹点集合
     */
    public void resetSmearPoints() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Clears the recorded points through runAsync, so a getSmearPoints call made right
                // afterwards is not ordered against it by this code.
                nResetSmearPoints(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 获取涂抹点集合
     *
     * @return 返回涂抹点集合
     */
    public ArrayList<PointF> getSmearPoints() {
        final ArrayList<PointF>[] smearPoints = new ArrayList[]{new ArrayList<>()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The empty list placed in the slot first is replaced by whatever object the
                // native call returns, so callers get the native result rather than that preset
                // list.
                smearPoints[0] = nGetSmearPoints(nativeHandle());
            }
        }, getManagerContext());
        return smearPoints[0];
    }

    /**
     * 设置涂抹的矩形区域点集
     */
    public void setSmearRectPoint(final ArrayList<ArrayList<PointF>> rectsPoints) {
        // A null or empty outer list skips the call entirely. Otherwise each rectangle's point
        // list goes to native code in its own call, in list order, within one runSync task.
        if (rectsPoints != null && rectsPoints.size() > 0) {
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    for (int i = 0; i < rectsPoints.size(); i++) {
                        nSetSmearRectPoint(nativeHandle(), rectsPoints.get(i));
                    }
                }
            }, getManagerContext());
        }
    }

    /**
     * 设置ai清除的文字、人像的mask和box
     *
     * @param path   mask的路径
     * @param type   计算AiClear的类型
     * @param vec    人像类型：top,left,width,height 相对尺寸；文字类型：x,y 相对坐标 x, y
     * @param index  处理哪张mask
     * @param tag_id 哪个分类
     */
    public void setAiClearMaskAndBox(final String path, final MTIKMaskSmearMaskType type, final ArrayList<ArrayList<PointF>> vec, final ArrayList<Integer> index, final int tag_id) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The type is sent by ordinal. Per the doc, vec holds relative boxes for portraits
                // or relative points for text; it, index and tag_id pass through unchanged.
                nSetAiClearMaskAndBox(nativeHandle(), path, type.ordinal(), vec, index, tag_id);
            }
        }, getManagerContext());
    }


    /**
     * 是否开启aiclear相关模式,开启了后处理点集合数据就不会响应涂抹操作的移动了
     */
    public void enableAiClearMask(final boolean enable, final MTIKMaskSmearMaskType type) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The type is sent by ordinal. Per the doc, while the mode is enabled, smear moves
                // no longer update the point data.
                nEnableAiClearMask(nativeHandle(), enable, type.ordinal());
            }
        }, getManagerContext());
    }

    /**
     * 获取aiclear 结果图
     */
    public Bitmap getResultMaskForType(final int length, final MTIKMaskSmearMaskType type, final boolean putillnine) {
        final Bitmap[] res = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns the bitmap directly rather than through a callback, with the type sent
                // by ordinal.
                res[0] = nGetResultMaskForType(nativeHandle(), length, type.ordinal(), putillnine);
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 获取裁剪区域的蒙版的黑白图
     *
     * @param type                 裁剪类型 0-人像、1-文字
     * @param ratio                人像 提供最长边尺寸（默认输出等比缩放的尺寸） 文字 比例，比如2.3333
     * @param lengthLimit          控制最长边的长度
     * @param productIrregularMask 是否输出规则的四边形图片
     */
    public Bitmap getCropMaskImage(final MTIKMaskSmearMaskType type, final float ratio,
                                   final int lengthLimit, final boolean productIrregularMask) {
        // A ratio of zero or less skips cropping and falls back to getResultMaskForType, with
        // lengthLimit as the length. For example, ratio 0 gives the plain type mask, while ratio
        // 2.3333 goes to nGetCropMaskImage.
        if (ratio <= 0) {
            return getResultMaskForType(lengthLimit, type, productIrregularMask);
        }
        final Bitmap[] res = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The type is sent by ordinal before ratio, lengthLimit and the irregular-mask
                // flag.
                res[0] = nGetCropMaskImage(nativeHandle(), type.ordinal(), ratio, lengthLimit, productIrregularMask);
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 获取裁剪区域的蒙版的黑白图
     *
     * @param fis         底层滤镜
     * @param width       结果图的宽度
     * @param height      结果图的高度
     * @param ratio       人像 提供最长边尺寸（默认输出等比缩放的尺寸） 文字 比例，比如2.3333
     * @param lengthLimit 控制最长边的长度
     */
    public Bitmap getCropMaskImageManual(final ArrayList<MTIKFilter> fis, final int width, final int height, final float ratio, final int lengthLimit) {
        // A ratio of zero or less falls back to getResultMaskMultip, which takes no lengthLimit;
        // otherwise the handle array is built the same way and sent with ratio and lengthLimit.
        if (ratio <= 0) {
            return getResultMaskMultip(fis, width, height);
        }
        final Bitmap[] res = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Handles are copied in list order; a null list throws NullPointerException inside
                // the task.
                long[] handle = new long[fis.size()];
                for (int i = 0; i < fis.size(); i++) {
                    handle[i] = fis.get(i).nativeHandle();
                }
                res[0] = nGetCropMaskImageManual(nativeHandle(), handle, width, height, ratio, lengthLimit);
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 获取裁剪后的原图，裁剪区域会抛弃背景透明扣除的像素值
     *
     * @param bg 扣除了背景的颜色
     */
    public Bitmap getCropSrcImage(final MTIKColor bg) {
        final Bitmap[] res = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Passes the MTIKColor object itself rather than the split floats used in
                // setMaskColor.
                res[0] = nGetCropSrcImage(nativeHandle(), bg);
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 获取更新区域后的原图
     *
     * @param path 素材路径
     */
    public Bitmap updateCropResultImage(final String path) {
        final Bitmap[] res = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns the bitmap from nUpdateCropResultImage built with the material path; the
                // slot is null if it is never set.
                res[0] = nUpdateCropResultImage(nativeHandle(), path);
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 设置文字类型的识别框的点坐标集，可set多次
     *
     * @param vec 文字的box
     */
    public void setTextRectsPoint(final List<List<PointF>> vec) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The nested list is passed as is; per the doc, this method may be called several
                // times.
                nSetTextRectsPoint(nativeHandle(), vec);
            }
        }, getManagerContext());

    }

    /**
     * 获取 MTIKMaskSmearMaskType 该种类型的功能是否打开 (打开就是在SmearRemover ai识别过程中，是否有文字或人像)
     */
    public boolean getSmearTypeIsEnable(final MTIKMaskSmearMaskType type) {
        final boolean[] res = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The type is sent by ordinal, and the result stays false unless native code
                // reports the type as enabled.
                res[0] = nGetSmearTypeIsEnable(nativeHandle(), type.ordinal());
            }
        }, getManagerContext());
        return res[0];
    }

    public boolean hasMaskForType(final MTIKMaskSmearMaskType type) {
        final boolean[] res = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Asks native code whether a mask exists for this type, sent by ordinal.
                res[0] = nHasMaskForType(nativeHandle(), type.ordinal());
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 开始底片手动选择模式
     */
    public void startManual() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Starts manual mode through runAsync; stopManual is the matching end call.
                nStartManual(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 结束底片手动选择模式
     *
     * @param cleanUndo 是否清除本轮中操作的回撤数据
     */
    public void stopManual(final boolean cleanUndo) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Per the doc, cleanUndo decides whether the undo data from this manual round is
                // dropped.
                nStopManual(nativeHandle(), cleanUndo);
            }
        }, getManagerContext());
    }

    public boolean hasManualSmear() {
        final boolean[] res = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns false unless native code reports a manual smear.
                res[0] = nHasManualSmear(nativeHandle());
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * 底片手动模式中, 按底层给出的线段路径生成虚线效果的图片，并设置给底层
     *
     * @param width      生成图片的宽度
     * @param height     生成图片的高度
     * @param lineWidth  描边线宽
     * @param dashWidth  描边虚线长度
     * @param blankWidth 描边空白长度
     * @param color      描边的颜色
     */
    public void setLineEffectImg(final int width, final int height, final float lineWidth, final float dashWidth, final float blankWidth, final int color) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Line paths come from native code as lists of relative points. A null result ends
                // the task with no bitmap made and nothing sent back.
                ArrayList<ArrayList<PointF>> paths = nGetInsLinePath(nativeHandle());
                if (paths == null) {
                    return;
                }
                // A new ARGB_8888 bitmap of the requested size starts fully transparent, so only
                // the stroked lines carry colour.
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(image);

                // color is a packed ARGB int as taken by Paint.setColor, unlike the MTIKColor
                // objects used elsewhere.
                Paint paint = new Paint();
                paint.setColor(color);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(lineWidth);

                // ComposePathEffect(outer, inner) applies the inner dash effect first and then the
                // discrete effect to the dashed result; dashArr alternates dashWidth drawn and
                // blankWidth skipped, starting at phase 0.
                DiscretePathEffect effect1 = new DiscretePathEffect(4, 0);
                float[] dashArr = new float[]{dashWidth, blankWidth};
                DashPathEffect effect2 = new DashPathEffect(dashArr, 0);
                ComposePathEffect effects = new ComposePathEffect(effect1, effect2);

                paint.setPathEffect(effects);
                // STROKE draws only outlines, and round caps and joins round off the end of each
                // dash and each corner.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);

                // 路径点为相对坐标，按图片尺寸换算后绘制闭合折线
                for (int i = 0; i < paths.size(); ++i) {
                    // Each path gets its own Path object; an empty point list leaves it empty, so
                    // drawPath draws nothing for that entry.
                    Path p = new Path();
                    ArrayList<PointF> spoint = paths.get(i);
                    if (!spoint.isEmpty()) {
                        // Relative points are scaled by the bitmap size; for example, (0.25, 0.5)
                        // on an 800x600 bitmap lands at (200, 300).
                        p.moveTo(spoint.get(0).x * width, spoint.get(0).y * height);
                        for (int j = 1; j < spoint.size(); ++j) {
                            p.lineTo(spoint.get(j).x * width, spoint.get(j).y * height);
                        }
                        // A final lineTo back to the first point closes the outline as a plain
                        // segment instead of calling Path.close().
                        p.lineTo(spoint.get(0).x * width, spoint.get(0).y * height);
                    }
                    canvas.drawPath(p, paint);
                }
                // The finished bitmap goes to native code only after every path has been drawn.
                nSetDashBitmap(nativeHandle(), image);
            }
        }, getManagerContext());
    }

    /**
     * 返回OperationID
     *
     * @return 返回OperationID
     */
    public String getOperationID() {
        // The slot starts as an empty string and is overwritten by the native result.
        final String[] res = {""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                res[0] = nGetOperationID(nativeHandle());
            }
        }, getManagerContext());

        return res[0];
    }

    /**
     * 获取底层滤镜裁剪出来的区域
     *
     * @return 返回矩阵区域
     */
    public MTIKRectF getCropRect() {
        final MTIKRectF[] rectFS = new MTIKRectF[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The native call builds the MTIKRectF; the slot stays null if it is never set.
                rectFS[0] = nGetCropRect(nativeHandle());
            }
        }, getManagerContext());
        return rectFS[0];
    }

    /**
     * Returns the handle that the no-argument constructor stores. Every other native method here
     * takes a handle as its first argument, passed from nativeHandle().
     */
    private native long nCreate();

    private native void nSetCachePath(long nativePtr, String path);

    private native boolean nCanUndo(long nativePtr);

    private native boolean nCanRedo(long nativePtr);

    private native void nUndo(long nativePtr);

    private native void nRedo(long nativePtr);

    private native void nSetUndoRedoMaxCount(long nativePtr, int count);

    private native void nSetMaskSmearMode(long nativePtr, int mode);

    /**
     * Takes the path before the type; setProtectMask reorders its own parameters to match.
     */
    private native void nSetProtectMask(long nativePtr, String path, int type);

    private native void nResetMask(long nativePtr);

    private native void nCleanMask(long nativePtr, boolean isClean);

    private native void nEnableProtectType(long nativePtr, int type, boolean enable);

    /**
     * The four floats are filled from the MTIKColor getters in red, green, blue, alpha order.
     */
    private native void nSetMaskColor(long nativePtr, float r, float g, float b, float a);

    private native void nSetDashColor(long nativePtr, float r, float g, float b, float a);

    private native void nSetEnableRenderToView(long nativePtr, boolean enable);

    private native void nSetEnableUndoRedo(long nativePtr, boolean enable);

    /**
     * is_move is true for every touch type except MTIKOutTouchTypeUp.
     */
    private native void nSetTouchSize(long nativePtr, float touchsize, boolean is_move);

    private native Bitmap nGetResultBitmap(long nativePtr);

    private native Bitmap nGetResultMaskDislodgeAlpha(long nativePtr);

    private native Bitmap nGetResultBitmapLimit(long nativePtr, int lenghth);

    private native Bitmap nGetResultBitmapWithWH(long nativePtr, int width, int height);

    private native void nSetEnableResetMask(long nativePtr, boolean enable);

    private native boolean nGetEnableResetMask(long nativePtr);

    private native MTIKRectF nGetMaskSmearRect(long nativePtr);

    private native void nDoMaskAlphaFlash(long nativePtr, int msec, float alphaLow, float alphaHigh, int flash_mode, boolean bLoop);

    private native void nSetExtraInfo(long nativePtr, String extraInfo);

    private native String nGetExtraInfo(long nativePtr);

    private native void nClearMaskAlphaFlash(long nptr);

    private native void nSetSmearMaskLimitSize(long nativePtr, int length);

    private native void nResetOnlyMask(long nativePtr, boolean canRender);

    private native void nSetRenderRealTime(long nativePtr, boolean canRender);

    private native boolean nGetRenderRealTime(long nativePtr);

    private native void nStartBling(long nativePtr, String path);

    private native void nStopBling(long nativePtr);

    /**
     * state carries the getValue() code of MTIKMaskSmearSetMaskStackMode.
     */
    private native void nSetMaskImage(long nativePtr, Bitmap bitmap, boolean alphaChoose, int state, String operation_id);

    private native void nSetSelectMaskPath(long nativePtr, ArrayList<String> files);

    private native void nSelectMask(long nativePtr, ArrayList<Integer> indexs);

    private native void nSetMaskBlendMode(long nativePtr, int blendMode);

    /**
     * The result is used as an index into MTIKMaskBlendMode.values().
     */
    private native int nGetMaskBlendMode(long nativePtr);

    private native int nGetMaskSmearMode(long nativePtr);

    /**
     * The caller treats a null or empty array as no selection.
     */
    private native int[] nGetSelectMask(long nativePtr);

    private native void nResetUndoRedo(long nativePtr);

    private native void nRecord(long nativePtr);

    private native void nRecover(long nativePtr);

    private native void nSetUnSelectMaskColor(long nativePtr, float r, float g, float b, float a);

    private native void nSetHiddenMask(long nativePtr, ArrayList<Integer> indexs);

    private native void nEnableRenderDashLine(long nativePtr, boolean enable);

    private native void nEnableEraseRealRender(long nativePtr, boolean enable);

    private native void nEnableMultipleTouch(long nativePtr, boolean enable);

    /**
     * handle holds the native handles of the filters passed to getResultMaskMultip, in list order.
     */
    private native Bitmap nGetResultMaskMultip(long nativePtr, int width, int height, long[] handle);

    private native void nSetSelectComplexMaskPath(long nativePtr, String path, int index);

    private native boolean nGetIsValidMask(long nativePtr);

    private native void nEnableRecordSmearPoint(long nativePtr, boolean enable);

    private native void nResetSmearPoints(long nativePtr);

    private native ArrayList<PointF> nGetSmearPoints(long nativePtr);

    private native void nSetSmearRectPoint(long nativePtr, ArrayList<PointF> rectPoint);


    private native void nSetAiClearMaskAndBox(long nativePtr, String path, int type, ArrayList<ArrayList<PointF>> vec, ArrayList<Integer> index, int tag_id);

    private native void nEnableAiClearMask(long nativePtr, boolean enable, int type);

    private native Bitmap nGetResultMaskForType(long nativePtr, int length, int type, boolean putillnine);

    private native Bitmap nGetCropMaskImage(long nativePtr, int type, float ratio, int lengthLimit, boolean productIrregularMask);

    /**
     * Takes the handle array before width and height, unlike nGetResultMaskMultip.
     */
    private native Bitmap nGetCropMaskImageManual(long nativePtr, long[] handle, int width, int height, float ratio, int lengthLimit);

    /**
     * Receives the MTIKColor object itself rather than four floats.
     */
    private native Bitmap nGetCropSrcImage(long nativePtr, MTIKColor bg);

    private native Bitmap nUpdateCropResultImage(long nativePtr, String path);

    private native void nSetTextRectsPoint(long nativePtr, List<List<PointF>> vec);

    private native boolean nGetSmearTypeIsEnable(long nativePtr, int type);

    private native boolean nHasMaskForType(long nativePtr, int type);

    private native void nStartManual(long nativePtr);

    private native void nStopManual(long nativePtr, boolean cleanUndo);

    private native boolean nHasManualSmear(long nativePtr);

    /**
     * The points are relative and are scaled by width and height in setLineEffectImg.
     */
    private native ArrayList<ArrayList<PointF>> nGetInsLinePath(long nativePtr);

    /**
     * Receives the dashed-line bitmap drawn in setLineEffectImg.
     */
    private native void nSetDashBitmap(long nativePtr, Bitmap bitmap);

    private native String nGetOperationID(long nativePtr);

    private native MTIKRectF nGetCropRect(long nativePtr);
}
