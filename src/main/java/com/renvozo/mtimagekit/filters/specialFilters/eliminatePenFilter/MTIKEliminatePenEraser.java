/*
 * Forwards eraser-brush calls for an eliminate-pen filter to that filter's native methods, always
 * passing filter.nativeHandle() as the instance. Each public method first checks the wrapped
 * filter and returns false, 0 or nothing when it is null. Undo, redo, start, stop and the cache
 * path go through MTIKFunc with the filter's manager context. Plain undo and redo use runSync,
 * while the listener overloads use runAsync and call onComplete after the native step. The size,
 * hardness, type, compare and count accessors call native directly on the caller's thread. Going
 * by its own comments, start opens a smear session and stop ends it.
 */
package com.renvozo.mtimagekit.filters.specialFilters.eliminatePenFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKSmearType;

public class MTIKEliminatePenEraser {
    private static final String TAG = "MTIKEliminatePenEraser";

    private final MTIKEliminatePenFilter filter;

    /**
     * Package-private, so only classes in this package build an eraser. The filter is stored as
     * given, and every method guards against it being null.
     */
    MTIKEliminatePenEraser(MTIKEliminatePenFilter filter) {
        this.filter = filter;
    }

    /**
     * 画笔内容是否存在
     **/
    public boolean hasSmear() {
        if (filter == null) {
            return false;
        }
        // Called directly rather than through MTIKFunc, so the answer reflects native state at the
        // moment of the call.
        return filter.nHasSmear_Eraser(filter.nativeHandle());
    }

    /**
     * 是否开启比较
     **/
    public void showCompare(boolean show) {
        if (filter == null) {
            return;
        }
        filter.nShowCompare_Eraser(filter.nativeHandle(), show);
    }

    /**
     * 是否可以撤销
     **/
    public boolean canUndo() {
        if (filter == null) {
            return false;
        }
        return filter.nCanUndo_Eraser(filter.nativeHandle());
    }

    /**
     * 是否可以重做
     **/
    public boolean canRedo() {
        if (filter == null) {
            return false;
        }
        return filter.nCanRedo_Eraser(filter.nativeHandle());
    }

    /**
     * 重做
     **/
    public void redo() {
        if (filter == null) {
            return;
        }
        // Unlike the listener overload, this one uses runSync and gives the caller no completion
        // callback.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                filter.nRedo_Eraser(filter.nativeHandle());
            }
        }, filter.getManagerContext());
    }

    /**
     * 重做
     **/
    public void redo(final OnCompleteListener listener) {
        if (filter == null) {
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                filter.nRedo_Eraser(filter.nativeHandle());
                // A null listener is allowed: the native redo still runs and only the callback is
                // skipped. onComplete runs inside the async runnable, so it fires on whatever
                // thread runAsync uses.
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, filter.getManagerContext());
    }

    /**
     * 回退
     **/
    public void undo(final OnCompleteListener listener) {
        if (filter == null) {
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same shape as redo(listener): the native undo runs first, then the optional
                // callback.
                filter.nUndo_Eraser(filter.nativeHandle());
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, filter.getManagerContext());
    }

    /**
     * 回退
     **/
    public void undo() {
        if (filter == null) {
            return;
        }
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                filter.nUndo_Eraser(filter.nativeHandle());
            }
        }, filter.getManagerContext());
    }

    /**
     * 获取回退总数
     **/
    public int getUndoCount() {
        if (filter == null) {
            return 0;
        }
        return filter.nGetUndoCount_Eraser(filter.nativeHandle());
    }

    /**
     * 获取重做总数
     **/
    public int getRedoCount() {
        if (filter == null) {
            return 0;
        }
        return filter.nGetRedoCount_Eraser(filter.nativeHandle());
    }

    /**
     * 设置画笔强度
     */
    public void setSmearHardness(float hardness) {
        if (filter == null) {
            return;
        }
        // The hardness is passed to native unchecked, with no clamping on the Java side.
        filter.nSetSmearHardness_Eraser(filter.nativeHandle(), hardness);
    }

    /**
     * 设置画笔大小
     */
    public void setSmearSize(float size) {
        if (filter == null) {
            return;
        }
        filter.nSetSmearSize_Eraser(filter.nativeHandle(), size);
    }

    /**
     * 获取画笔大小
     **/
    public float getSmearSize() {
        if (filter == null) {
            return 0;
        }
        return filter.nGetSmearSize_Eraser(filter.nativeHandle());
    }

    /**
     * 获取画笔强度
     **/
    public float getSmearHardness() {
        if (filter == null) {
            return 0;
        }
        return filter.nGetSmearHardness_Eraser(filter.nativeHandle());
    }

    /**
     * 开始进行画笔过程操作
     *
     * @param smearQueueSize 画笔路径堆栈深度
     */
    public void start(final int smearQueueSize) {
        if (filter == null) {
            return;
        }
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The stack depth is passed unchecked. It must be final so the anonymous runnable
                // can capture it.
                filter.nStart_Eraser(filter.nativeHandle(), smearQueueSize);
            }
        }, filter.getManagerContext());
    }

    /**
     * 设置画笔类型
     *
     * @param type 画笔类型
     */
    public void setSmearType(MTIKSmearType type) {
        // Only setSmearType logs on bad input; the other methods return silently.
        if (filter == null || type == null) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        // The enum's ordinal is sent, so native reads types by declaration order. Reordering or
        // inserting MTIKSmearType constants changes which type native receives.
        filter.nSetSmearType_Eraser(filter.nativeHandle(), type.ordinal());
    }

    /**
     * 结束画笔过程操作
     *
     * @param isApply 是否应用
     */
    public void stop(final boolean isApply) {
        if (filter == null) {
            return;
        }
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // isApply is handed straight to native, which decides whether the strokes of the
                // session are kept.
                filter.nStop_Eraser(filter.nativeHandle(), isApply);
            }
        }, filter.getManagerContext());
    }

    /**
     * 设置缓存路径
     */
    public void setCachePath(final String path) {
        if (filter == null) {
            return;
        }
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The path is forwarded as given, including null or empty.
                filter.nSetEraserCachePath(filter.nativeHandle(), path);
            }
        }, filter.getManagerContext());
    }
}
