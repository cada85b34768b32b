/*
 * Wraps a native multi-type skin-detail filter: each public method forwards to a native call on
 * the handle from nativeHandle(), passing enum types by their ordinal. Setters, undo/redo and mask
 * drawing are queued with MTIKFunc.runAsync on the manager context, while queries go through
 * MTIKFunc.runSync and copy the native answer out through a one-element array. The fur-removal
 * apply step runs on MTExecutors instead, serialized by a private lock, and interruptAIGCProcess
 * calls native code directly on the caller's thread. Undo and redo can trigger a render before
 * they notify their callback.
 */
package com.renvozo.mtimagekit.filters.specialFilters.multiSkinDetail;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKMultiSkinDetailParam;
import com.renvozo.mtimagekit.param.MTIKMultiSkinDetailType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.util.MTExecutors;

@SuppressWarnings("unused")
public class MTIKMultiSkinDetailFilter extends MTIKFilter {

    private String TAG = "MTIKDetailSkin";
    /**
     * Only applyRemoveFurEffect takes this lock, so overlapping apply requests on one instance run
     * one after the other; it does not order them against work queued on the manager context.
     */
    private Object lock = new Object();

    /**
     * Creates a fresh native instance and keeps its handle in mNativeInstance, which
     * nativeHandle() then supplies to every native call in this class.
     */
    public MTIKMultiSkinDetailFilter() {
        mNativeInstance = nCreate();
    }

    public MTIKMultiSkinDetailFilter(long id) {
        super(id);
    }

    /**
     * Returns null rather than a data model.
     */
    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    /**
     * 设置效果参数
     */
    public void setEffectParam(final MTIKMultiSkinDetailParam param) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The null check runs inside the queued task, so a null param is ignored rather
                // than reaching native code.
                if (param == null) {
                    return;
                }
                nSetEffectParam(nativeHandle(), param);
            }
        }, getManagerContext());
    }

    /**
     * 返回效果参数
     */
    public MTIKMultiSkinDetailParam getEffectParam() {
        // A one-element array is needed because the anonymous runnable can only capture
        // effectively final locals; its null start value is what the caller gets if the runnable
        // never writes it.
        MTIKMultiSkinDetailParam[] back = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                back[0] = nGetEffectParam(nativeHandle());
            }
        }, getManagerContext());
        return back[0];
    }

    /**
     * 开启细节类型
     */
    public void enableSkinDetailType(final MTIKMultiSkinDetailType type) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The native side receives only the ordinal, so reordering the constants of
                // MTIKMultiSkinDetailType changes which detail type each call selects; a null type
                // throws NullPointerException inside the queued task.
                nEnableSkinDetailType(nativeHandle(), type.ordinal());
            }
        }, getManagerContext());
    }

    /**
     * 设置对应细节肤质效果值
     */
    public void setEnableSkinDetailValue(final MTIKMultiSkinDetailType type, float value, boolean isRender, MTIKOutTouchType outTouchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEnableSkinDetailValue(nativeHandle(), type.ordinal(), value);
            }
        }, getManagerContext());
        // Called on the caller's thread after runAsync returns, outside the queued task that sets
        // the value.
        processRenderDependStatus(isRender, outTouchType);
    }

    /**
     * 返回是否可以撤销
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
        // Defaults isRender to true, so a plain redo is always followed by a render.
        redo(v, true);
    }

    /**
     * 重做
     */
    public void redo(final MTIKComplete.completeWithVoid v, final boolean isRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Order matters: the native redo is applied, then rendered when isRender is true,
                // and only then is the callback fired, so the callback runs after any render.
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
                // Same order as redo: native undo, optional render, then the nullable callback.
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

    /**
     * 应用去毛发的去除的蒙版消除效果
     */
    public void applyRemoveFurEffect(boolean needMask, MTIKComplete.completeWithInt completeWithInt) {
        // Runs on an MTExecutors worker, not the manager context; the native int result reaches
        // the callback while the lock is still held, and a null callback simply discards it.
        MTExecutors.executeWork(() -> {
            synchronized (lock) {
                int back = nApplyRemoveFurEffect(nativeHandle(), needMask);
                if (completeWithInt != null) {
                    completeWithInt.complete(back);
                }
            }
        });
    }

    /**
     * 中断肤质AIGC的处理
     */
    public void interruptAIGCProcess() {
        // Calls native code directly on the calling thread, with no queuing and without taking
        // lock, so it can be issued while applyRemoveFurEffect holds the lock.
        nInterruptAIGCProcess(nativeHandle());
    }

    /**
     * 是否有肤质AIGC的缓存数据
     */
    public boolean hasRemoveFurAIGCCache() {
        boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nHasRemoveFurAIGCCache(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 是否在使用消除效果
     */
    public boolean usingRemoveFurEffect() {
        boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nUsingRemoveFurEffect(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 查询当前是否指定类型生效
     */
    public boolean hasDoEffect(final MTIKMultiSkinDetailType type) {
        boolean[] back = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                back[0] = nHasDoEffectWithType(nativeHandle(), type.ordinal());
            }
        }, getManagerContext());
        return back[0];
    }

    /**
     * 当画笔工具需要绘制蒙版时，使用该接口
     *
     * @param type     细节类型
     * @param color    蒙版颜色
     * @param listener 完成回调
     */
    public void drawEraserMask(final MTIKMultiSkinDetailType type, final MTIKColor color, final OnCompleteListener listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Packs the colour into four floats in red, green, blue, alpha order, the layout
                // nDrawEraserMask receives.
                float[] colorData = {
                        color.getRed(),
                        color.getGreen(),
                        color.getBlue(),
                        color.getAlpha()
                };
                nDrawEraserMask(nativeHandle(), type.ordinal(), colorData);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * Returns the native handle stored by the no-argument constructor.
     */
    private native long nCreate();

    private native void nEnableSkinDetailType(long self, int value);

    private native void nSetEnableSkinDetailValue(long self, int type, float alpha);

    private native void nUndo(long self);

    private native void nRedo(long self);

    private native boolean nCanUndo(long self);

    private native boolean nCanRedo(long self);

    private native void nSetCachePath(long self, String path);

    private native void nSetMaxUndoCount(long self, int maxUndoCount);

    private native int nApplyRemoveFurEffect(long self, boolean needMask);

    private native boolean nHasRemoveFurAIGCCache(long self);

    private native boolean nUsingRemoveFurEffect(long self);

    private native boolean nHasDoEffectWithType(long self, int typeIndex);

    private native void nDrawEraserMask(long self, int type, float[] color);

    private native void nInterruptAIGCProcess(long self);

    private native void nSetEffectParam(long self, MTIKMultiSkinDetailParam param);

    private native MTIKMultiSkinDetailParam nGetEffectParam(long self);
}
