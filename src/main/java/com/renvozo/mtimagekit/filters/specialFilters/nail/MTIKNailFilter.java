/*
 * Wraps a native nail filter that applies a requested mask, sets smear type, fill colour and line
 * style, reports mask rectangles and the whole nail area, and keeps an undo/redo history. Calls
 * forward to native methods on nativeHandle(): most setters and undo/redo are queued with
 * MTIKFunc.runAsync, queries and setSmearType go through MTIKFunc.runSync, and getSmearType,
 * maskRects and interruptAIGCProcess call native code directly. applyRequestMask runs on
 * MTExecutors under a private lock. setFillColor is skipped with a log entry unless initJudge
 * confirms that the handle and manager are ready.
 */
package com.renvozo.mtimagekit.filters.specialFilters.nail;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKSmearType;
import com.renvozo.mtimagekit.util.MTExecutors;
import com.renvozo.mtimagekit.util.MTIKRectF;

public class MTIKNailFilter extends MTIKFilter {

    /**
     * Log tag that initJudge uses when the filter is not ready.
     */
    private String TAG = "MTIKNail";
    /**
     * Serializes applyRequestMask calls on this instance; no other method takes it.
     */
    private Object lock = new Object();

    public MTIKNailFilter() {
        mNativeInstance = nCreate();
    }

    public MTIKNailFilter(long id) {
        super(id);
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        // Returns a new empty data model rather than null.
        return new MTIKFilterDataModel();
    }

    /**
     * 应用蒙版到 对应的效果上
     */
    public void applyRequestMask(boolean needMask, MTIKComplete.completeWithInt completeWithInt) {
        // The native result code is handed to the callback while the lock is held; a null callback
        // drops it.
        MTExecutors.executeWork(() -> {
            synchronized (lock) {
                int back = nApplyRequestMask(nativeHandle(), needMask);
                if (completeWithInt != null) {
                    completeWithInt.complete(back);
                }
            }
        });

    }

    /**
     * 设置涂抹类型
     */
    public void setSmearType(final MTIKSmearType type) {
        // Uses runSync, unlike the runAsync setters below.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSmearType(nativeHandle(), type.ordinal());
            }
        }, getManagerContext());
    }

    /**
     * 获取涂抹类型
     */
    public MTIKSmearType getSmearType() {
        // Reads the native value directly, not through the manager context, and treats it as an
        // ordinal: with three constants, a returned 3 throws ArrayIndexOutOfBoundsException.
        int value = nGetSmearType(nativeHandle());
        return MTIKSmearType.values()[value];
    }

    /**
     * 设置填充颜色
     */
    public void setFillColor(final MTIKColor color) {
        // This runSync call passes no manager context, unlike the other calls in this class.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // When initJudge fails, it has already logged "not init.", and the colour is never
                // sent to native code.
                if (!initJudge()) {
                    return;
                }
                nSetFillColor(nativeHandle(), color);
            }
        });
    }

    /**
     * 设置透明度与轮廓宽度
     *
     * @param alpha        透明度
     * @param contourWidth 轮廓宽度
     */
    public void setLineAlpha(final float alpha, final float contourWidth) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetLineAlpha(nativeHandle(), alpha, contourWidth);
            }
        }, getManagerContext());
    }

    /**
     * 蒙版区域矩形，每四个值组成一个矩形
     */
    public MTIKRectF[] maskRects() {
        // The native side returns a flat float array; null is passed straight back to the caller
        // as null.
        float[] backData = nMaskRects(nativeHandle());
        if (backData == null) {
            return null;
        }
        // Integer division drops leftover values: 10 floats give size 2, built from indices 0-3
        // and 4-7, and the last two floats are ignored.
        int size = (backData.length) / 4;
        MTIKRectF[] rect = new MTIKRectF[size];
        for (int i = 0; i < size; i++) {
            // Four consecutive values go to the MTIKRectF constructor in array order.
            rect[i] = new MTIKRectF(backData[i * 4], backData[i * 4 + 1], backData[i * 4 + 2], backData[i * 4 + 3]);
        }
        return rect;
    }

    /**
     * 边界框
     */
    public MTIKRectF getEntireNailAreaRect() {
        MTIKRectF[] back = new MTIKRectF[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                back[0] = nGetEntireNailAreaRect(nativeHandle());
            }
        }, getManagerContext());
        return back[0];
    }

    /**
     * 中断美甲AIGC的处理
     */
    public void interruptAIGCProcess() {
        // Called directly on the calling thread, without the manager context or the lock.
        nInterruptAIGCProcess(nativeHandle());
    }

    /**
     * 是否有美甲AIGC的缓存数据
     */
    public boolean hasMaskAIGCCache() {
        boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nHasMaskAIGCCache(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 是否可以撤销
     */
    public boolean canUndo() {
        boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nCanUndo(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 是否可以重做
     */
    public boolean canRedo() {
        boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nCanRedo(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 重做
     */
    public void redo(MTIKComplete.completeWithVoid v) {
        // Defaults isRender to true.
        redo(v, true);
    }

    /**
     * 重做
     */
    public void redo(final MTIKComplete.completeWithVoid v, final boolean isRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nRedo(nativeHandle());
                if (isRender) {
                    processRender(true);
                }
                if (v != null) {
                    v.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 撤销
     */
    public void undo(MTIKComplete.completeWithVoid v) {
        undo(v, true);
    }

    /**
     * 撤销
     */
    public void undo(final MTIKComplete.completeWithVoid v, final boolean isRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Native undo, optional render, then the callback, in that order, so the callback
                // runs after any render.
                nUndo(nativeHandle());
                if (isRender) {
                    processRender(true);
                }
                if (v != null) {
                    v.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 设置缓存路径
     */
    public void setCachePath(final String cachePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCachePath(nativeHandle(), cachePath);
            }
        }, getManagerContext());
    }

    /**
     * 设置撤销的次数
     */
    public void setMaxUndoCount(final int count) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMaxUndoCount(nativeHandle(), count);
            }
        }, getManagerContext());
    }

    private boolean initJudge() {
        // Any one of the three conditions fails the check, and short-circuiting means
        // mManager.initJudge() is only called once mManager is known to be non-null.
        if (this.nativeHandle() == 0 || mManager == null || !mManager.initJudge()) {
            MTIKLog.e(TAG, "not init.");
            return false;
        } else {
            return true;
        }
    }

    private native long nCreate();

    private native int nApplyRequestMask(long self, boolean needMask);

    private native void nSetSmearType(long self, int type);

    private native int nGetSmearType(long self);

    private native void nSetFillColor(long self, MTIKColor color);

    private native void nSetLineAlpha(long self, float alpha, float contourWidth);

    /**
     * Public and static, unlike the other natives, yet it still takes the instance handle as its
     * argument.
     */
    public static native float[] nMaskRects(long self);

    private native MTIKRectF nGetEntireNailAreaRect(long self);

    private native boolean nHasMaskAIGCCache(long self);

    private native void nInterruptAIGCProcess(long self);

    private native void nUndo(long self);

    private native void nRedo(long self);

    private native boolean nCanUndo(long self);

    private native boolean nCanRedo(long self);

    private native void nSetCachePath(long self, String path);

    private native void nSetMaxUndoCount(long self, int maxUndoCount);
}
