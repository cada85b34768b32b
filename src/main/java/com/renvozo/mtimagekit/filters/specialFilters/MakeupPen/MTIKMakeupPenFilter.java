/*
 * Wraps a native makeup-pen engine: each public method passes the native handle and its arguments
 * to a private native method, and most of them do so inside an MTIKRunnable handed to MTIKFunc
 * with the manager context. Pen mode and slider values are the int constants of MTIKMakeupPenMode
 * and MTIKMakeupPenSliderType. Undo and redo follow the native call with processRender(true) and
 * then notify the optional listener. canUndo and canRedo call the native side directly on the
 * caller's thread, without going through MTIKFunc.
 */
package com.renvozo.mtimagekit.filters.specialFilters.MakeupPen;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

public class MTIKMakeupPenFilter extends MTIKFilter {
    private Object lock = new Object();

    /**
     * Creates a fresh native instance and keeps its handle in mNativeInstance, which
     * nativeHandle() is then used to pass to every native call.
     */
    public MTIKMakeupPenFilter() {
        mNativeInstance = nCreate();
    }

    /**
     * Wraps a native instance that already exists instead of creating a new one.
     */
    public MTIKMakeupPenFilter(long nativeInstance) {
        super(nativeInstance);
    }

    public void applyEffectPath(String path) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nApplyEffectPath(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    public void setCachePath(String path) {

        // Posted with runAsync, like setEffectValue, while the path, mode, undo and redo calls use
        // runSync.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCacheDir(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    public boolean canUndo() {
        return nCanUndo(nativeHandle());
    }
    public boolean canRedo() {
        return nCanRedo(nativeHandle());
    }

    public void undo(final OnCompleteListener listener) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nUndo(nativeHandle());
                // processRender(true) runs after nUndo and before the listener, so onComplete is
                // reached only once both have returned; a null listener is simply skipped.
                processRender(true);
                // 回调用户
                if (listener != null) {listener.onComplete();};
            }
        }, getManagerContext());
    }
    public void redo(final OnCompleteListener listener) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nRedo(nativeHandle());
                // Same order as undo: native redo, then render, then the optional listener.
                processRender(true);
                // 回调用户
                if (listener != null) {listener.onComplete();};
            }
        }, getManagerContext());
    }

    public void setPenMode(@MTIKMakeupPenMode.ConstantEnum int mode) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPenMode(nativeHandle(), mode);
            }
        }, getManagerContext());
    }

    public void setEffectValue(@MTIKMakeupPenSliderType.ConstantEnum int type, float value) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEffectValue(nativeHandle(), type, value);
            }
        }, getManagerContext());
    }

    public @MTIKMakeupPenMode.ConstantEnum int[] nUseEffectModes() {
        // An anonymous class cannot assign a local variable, so the outer one-element array
        // carries the result out of the runnable; the inner int[1] is only a placeholder that the
        // native array replaces. If the runnable has not run by the return, the caller gets that
        // placeholder, a single 0.
        final @MTIKMakeupPenMode.ConstantEnum int[][] result = new int[1][1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nUseEffectModes(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    private native long nCreate();

    private native boolean nApplyEffectPath(long nativeHandle, String path);

    private native boolean nSetCacheDir(long nativeHandle, String path);

    private native boolean nCanUndo(long nativeHandle);
    private native boolean nCanRedo(long nativeHandle);

    private native void nUndo(long nativeHandle);

    private native void nRedo(long nativeHandle);

    private native boolean nSetPenMode(long nativeHandle, int mode);

    private native boolean nSetEffectValue(long nativeHandle, int type, float value);

    private native int[] nUseEffectModes(long nativeHandle);
}
