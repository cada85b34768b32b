/*
 * Drives a native adjust filter. Settings such as params, cache path, external AIGC effect inputs,
 * smear mode, undo limit and area mask display are queued on the manager context through
 * MTIKFunc.runAsync. The smear undo/redo queries go through MTIKFunc.runSync and return a value to
 * the caller. aigcEffectRequest runs a blocking native request on a MTExecutors worker and rejects
 * a new call while isRunning is set. interruptRequest signals the native side directly. Enum
 * arguments reach native code as their ordinal.
 */
package com.renvozo.mtimagekit.filters.specialFilters.AdjustFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.util.MTExecutors;

public class MTIKAdjustFilter extends MTIKFilter {
    private String TAG = "MTIKAdjustFilter";
    /**
     * Held for the whole worker body of aigcEffectRequest, so native requests never overlap.
     */
    private Object lock = new Object();
    /**
     * Volatile, so the worker's reset is seen by the thread that checks it in aigcEffectRequest.
     */
    private volatile boolean isRunning = false;

    public MTIKAdjustFilter() {
        // Only this constructor creates a native instance; the jniPtr constructor wraps an
        // existing one through the superclass.
        mNativeInstance = nCreate();
        isRunning = false;
    }

    public MTIKAdjustFilter(long jniPtr) {
        super(jniPtr);
    }

    public void setParams(final MTIKAdjustParams params, boolean skipFrame, MTIKOutTouchType outTouchType) {
        // The native write is only queued here. processRenderDependStatus below runs on the caller
        // thread right after, without waiting for the queued write.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetParams(nativeHandle(), params);
            }
        }, getManagerContext());

        processRenderDependStatus(skipFrame, outTouchType);
    }

    public void setCachePath(final String cachePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCachePath(nativeHandle(), cachePath);
            }
        }, getManagerContext());
    }

    public void setExternalAIGCEffectRequestConfig(final String configure) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetExternalAIGCEffectRequestConfig(nativeHandle(), configure);
            }
        }, getManagerContext());
    }

    public void setExternalAIGCEffectImageByPath(final MTIKAdjustParams.AIEffectType type, final String path) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Native code receives type.ordinal(), so reordering the AIEffectType constants
                // changes which effect it gets.
                nSetExternalAIGCEffectImageByPath(nativeHandle(), type.ordinal(), path);
            }
        }, getManagerContext());
    }

    public void setExternalAIGCEffectImage(final MTIKAdjustParams.AIEffectType type, final Bitmap bitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetExternalAIGCEffectImage(nativeHandle(), type.ordinal(), bitmap);
            }
        }, getManagerContext());
    }

    public void aigcEffectRequest(final MTIKAdjustParams.AIEffectType type, MTIKComplete.completeWithInt done) {
        // A call made while a request is marked running fails at once with -1 through done instead
        // of waiting.
        if (isRunning) {
            MTIKLog.e(TAG, "net task is running");
            if (done != null) {
                done.complete(-1);
            }
            return;
        }
        // Set on the caller thread before scheduling, so a second call made right away is rejected
        // even if the worker has not started.
        isRunning = true;
        MTExecutors.executeWork(() -> {
            synchronized (lock) {
                // The native interrupt status is reset before and after the blocking request, so
                // an interrupt left from an earlier interruptRequest does not carry into this
                // request or the next.
                nResetInterruptStatue(nativeHandle());
                int code = nAigcEffectRequest(nativeHandle(), type.ordinal());
                nResetInterruptStatue(nativeHandle());
                // Cleared before done runs, so done can start another request at once.
                isRunning = false;
                if (done != null) {
                    done.complete(code);
                }
            }
        });
    }

    public void interruptRequest() {
        // Called directly on the caller thread rather than through the manager context, so it
        // reaches a request blocked on the worker.
        nInterruptRequest(nativeHandle());
    }

    public void setSmearMode(final MTIKAdjustParams.SmearMode mode) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSmearMode(nativeHandle(), mode.ordinal());
            }
        }, getManagerContext());
    }

    public boolean canUndoSmear() {
        // The one-element array lets the anonymous runnable write back a value. result[0] starts
        // as false and keeps that value if the runnable does not run.
        final boolean[] result = new boolean[1];
        result[0] = false;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nCanUndoSmear(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    public boolean canRedoSmear() {
        final boolean[] result = new boolean[1];
        result[0] = false;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nCanRedoSmear(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    public void undoSmear() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nUndoSmear(nativeHandle());
                // Re-renders inside the same queued task, so the render follows the native undo;
                // redoSmear does the same.
                mManager.processEffect();;
            }
        }, getManagerContext());
    }

    public void redoSmear() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nRedoSmear(nativeHandle());
                mManager.processEffect();
            }
        }, getManagerContext());
    }

    public void setSmearMaxUndoStep(final int maxUndoStep) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSmearMaxUndoStep(nativeHandle(), maxUndoStep);
            }
        }, getManagerContext());
    }

    public void setUseExperimentalGroup(final boolean on) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetUseExperimentalGroup(nativeHandle(), on);
            }
        }, getManagerContext());
    }

    public void changeShowAreaMaskStatus(final boolean isShowAreaMask, final boolean needAnim, final int animTime, final Runnable runnable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The runnable is passed unchanged to native code, which decides when it runs.
                nChangeShowAreaMaskStatus(nativeHandle(), isShowAreaMask, needAnim, animTime, runnable);
            }
        }, getManagerContext());
    }

    private native long nCreate();

    private native void nSetParams(long nativeHandle, MTIKAdjustParams params);

    private native void nSetCachePath(long nativeHandle, String cachePath);

    private native int nAigcEffectRequest(long nativeHandle, int type);

    private native void nInterruptRequest(long nativeHandle);

    private native void nResetInterruptStatue(long nativeHandle);

    private native void nSetExternalAIGCEffectRequestConfig(long nativeHandle, String path);

    private native void nSetExternalAIGCEffectImageByPath(long nativeHandle, int type, String path);

    private native void nSetExternalAIGCEffectImage(long nativeHandle, int type, Bitmap bitmap);

    private native void nSetSmearMode(long nativeHandle, int mode);

    private native boolean nCanUndoSmear(long nativeHandle);

    private native boolean nCanRedoSmear(long nativeHandle);

    private native void nUndoSmear(long nativeHandle);

    private native void nRedoSmear(long nativeHandle);

    private native void nSetSmearMaxUndoStep(long nativeHandle, int maxUndoStep);

    private native void nSetUseExperimentalGroup(long nativeHandle, boolean on);

    private native void nChangeShowAreaMaskStatus(long nativeHandle, boolean isShowAreaMask, boolean needAnim, int animTime, Runnable runnable);

}
