/*
 * Wraps a native beauty-black filter instance: each public method forwards to a private native
 * method, passing nativeHandle() as the first argument. Most calls are run through
 * MTIKFunc.runSync or runAsync on getManagerContext(). The getters copy their result out of the
 * runnable through a one-element array. setEffectPathToRequestEffect instead runs on an
 * MTExecutors worker, serialised by its own lock. getSmearType, interruptAIGCProcess and
 * hasBeautyBlackAIGCCache call native code directly on the caller's thread. Only setModeType,
 * drawMaskFlashEffect and clearCurrentModeAllSmear check initJudge first; they log and skip the
 * native call when the filter or its manager is not ready.
 */
package com.renvozo.mtimagekit.filters.specialFilters.beautyBlack;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKSmearType;
import com.renvozo.mtimagekit.util.MTExecutors;

/**
 * 美黑
 */
public class MTIKBeautyBlackFilter extends MTIKFilter {
    /**
     * Log tag, used only by initJudge.
     */
    private String TAG = "MTIKBeautyBlack";

    public MTIKBeautyBlackFilter() {
        super();
        // Creates a fresh native filter and keeps its handle in mNativeInstance, which
        // nativeHandle() then supplies to every native call.
        mNativeInstance = nCreate();
    }

    public MTIKBeautyBlackFilter(long nativeInstance) {
        // Adopts an existing native handle; nCreate is not called, so no second native filter is
        // made.
        super(nativeInstance);
    }

    /**
     * Native code receives ordinal(), so the declaration order is the contract: Auto is 0 and
     * Manual is 1.
     */
    public enum MTIKBeautyBlackModeType {
        /**
         * 自动美黑
         */
        Auto,

        /**
         * 手动美黑
         */
        Manual
    }

    /**
     * 设置美黑模式枚举
     *
     * @param type 模式类型
     */
    public void setModeType(final MTIKBeautyBlackModeType type) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // When initJudge fails the mode is dropped without error to the caller; only a log
                // line records it.
                if (!initJudge()) {
                    return;
                }
                nSetModeType(nativeHandle(), type.ordinal());
            }
        }, getManagerContext());
    }

    /**
     * 具体美黑部位
     *
     * @param type 部位
     */

   public void setSmearType(final MTIKSmearType type) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Unlike setModeType, there is no initJudge guard here, so this runs even when the
                // handle is 0 or the manager is missing.
                nSetSmearType(nativeHandle(), type.ordinal());
            }
        }, getManagerContext());
    }

    public MTIKSmearType getSmearType() {
        // Runs on the caller's thread rather than the manager context.
        int nSmearType = nGetSmearType(nativeHandle());
        // 按序号取对应的枚举值
        return MTIKSmearType.values()[nSmearType];
    }

    /**
     * Guards only setEffectPathToRequestEffect, so concurrent path requests on worker threads
     * reach nSetEffectPath one at a time; other native calls do not take it.
     */
    private Object lock = new Object();
    /**
     * 设置特效效果 路径
     * @param path
     */
    public void setEffectPathToRequestEffect(String path, MTIKComplete.completeWithInt cwi) {
        // Returns at once; the native result code reaches cwi later, on the worker thread, not on
        // the manager context.
        MTExecutors.executeWork(() -> {
            synchronized (lock) {
                int code = nSetEffectPath(nativeHandle(), path);
                // A null callback is allowed; the code is then discarded.
                if (cwi != null) {
                    cwi.complete(code);
                }
            }
        });
    }

    /**
     * 中断 aigc 的处理
     */
    public void interruptAIGCProcess() {
        // Called directly, not queued on the manager context, so it is not ordered behind pending
        // runAsync tasks.
        nInterruptAIGCProcess(nativeHandle());
    }

    /**
     * 设置特效效果 暴露给外部的透明度
     * @param alpha 透明度
     */
    public void setEffectAlpha(final float alpha) {
        // Queued asynchronously, so the method returns before the native alpha changes.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEffectAlpha(nativeHandle(), alpha);
            }
        }, getManagerContext());
    }

    /**
     * 获取特效效果 透明度
     * @return
     */
    public float getEffectAlpha() {
        // Captured locals must be effectively final, so the runnable writes into this array; if it
        // never runs, 0.0f is returned.
        float[] outValue = new float[]{0.0f};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                outValue[0] = nGetEffectAlpha(nativeHandle());
            }
        }, getManagerContext());

        return outValue[0];
    }

    /**
     * 判断 AIGC 的美黑数据是否已经从缓存中拿到了。
     * @return 有缓存返回 true。否则返回 false
     */
    public boolean hasBeautyBlackAIGCCache(String remoteId) {
        // Queries the native cache on the caller's thread for the given remoteId.
        return nHasBeautyBlackAIGCCache(nativeHandle(), remoteId);
    }

    public boolean canUndo() {
        // Stays false unless the runnable sets it.
        boolean[] outValue = new boolean[]{false};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                outValue[0] = nCanUndo(nativeHandle());
            }
        }, getManagerContext());

        return outValue[0];
    }

    public boolean canRedo() {
        boolean[] outValue = new boolean[]{false};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                outValue[0] = nCanRedo(nativeHandle());
            }
        }, getManagerContext());

        return outValue[0];
    }

    public void redo(MTIKComplete.completeWithVoid cwv) {
        // Default path always re-renders after redoing.
        redo(cwv, true);
    }
    public void redo(MTIKComplete.completeWithVoid cwv, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Order inside the task is native redo, then optional processRender(true), then
                // the callback, so cwv fires only after rendering when needRender is true.
                nRedo(nativeHandle());

                if (needRender) {
                    processRender(true);
                }
                if (cwv != null) {
                    cwv.complete();
                }
            }
        }, getManagerContext());
    }

    public void undo(MTIKComplete.completeWithVoid cwv) {
        // Default path always re-renders after undoing.
        undo(cwv, true);
    }

    public void undo(MTIKComplete.completeWithVoid cwv, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same order as redo: native undo, optional render, then the callback; cwv may be
                // null.
                nUndo(nativeHandle());

                if (needRender) {
                    processRender(true);
                }
                if (cwv != null) {
                    cwv.complete();
                }
            }
        }, getManagerContext());
    }

    // 设置缓存路径
    public void setCachePath(final String cachePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Forwarded asynchronously, with no null or empty check on cachePath.
                nSetCachePath(nativeHandle(), cachePath);
            }
        }, getManagerContext());
    }

    // 设置最大的undo Step数目；
    public void setMaxUndoCount(final int maxUndoCount) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Passed to native as is; no range check on zero or negative counts.
                nSetMaxUndoCount(nativeHandle(), maxUndoCount);
            }
        }, getManagerContext());
    }

    public void drawMaskFlashEffect() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                // Reached only when initJudge succeeds.
                nDrawMaskFlashEffect(nativeHandle());
            }
        }, getManagerContext());
    }

    // 清空当前涂抹模式下的涂抹记录；
    public void clearCurrentModeAllSmear(final boolean isSmearMode) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                // The flag is forwarded to the native parameter named isClearEffect; it runs
                // synchronously, unlike the undo and redo calls.
                nClearCurrentModeAllSmear(nativeHandle(), isSmearMode);
            }
        }, getManagerContext());
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        // Returns a new default model that carries none of this filter's mode, alpha or smear
        // state.
        return new MTIKFilterDataModel();
    }

    private boolean initJudge() {
        // Fails on any of three conditions: a zero handle, no manager, or a manager whose own
        // initJudge fails; each case logs "not init." and returns false.
        if (nativeHandle() == 0 || mManager == null || !mManager.initJudge()) {
            MTIKLog.e(TAG, "not init.");
            return false;
        }

        return true;
    }

    private native long nCreate();

    private native void nSetModeType(long nativeHandle, int modelType);

    private native void nSetSmearType(long nativeHandle, int typeNum);

    private native int nGetSmearType(long nativeHandle);

    private native int nSetEffectPath(long nativeHandle, String path);
    private native void nInterruptAIGCProcess(long nativeHandle);
    private native void nSetEffectAlpha(long nativeHandle, float alpha);
    private native float nGetEffectAlpha(long nativeHandle);
    private native boolean nHasBeautyBlackAIGCCache(long nativeHandle, String remoteId);

    private native boolean nCanUndo(long nativeHandle);

    private native boolean nCanRedo(long nativeHandle);

    private native void nRedo(long nativeHandle);

    private native void nUndo(long nativeHandle);

    private native void nSetCachePath(long nativeHandle, String cachePath);

    private native void nSetMaxUndoCount(long nativeHandle, int maxUndoCount);

    private native void nClearCurrentModeAllSmear(long nativeHandle, boolean isClearEffect);

    private native void nDrawMaskFlashEffect(long nativeHandle);
}
