/*
 * Java side of a native canvas-edit filter (cut mode, background, crop size, rotation, flip).
 * Every operation forwards to a native method using the handle from nativeHandle(). Most mutators
 * queue their native call on the manager context with MTIKFunc.runAsync. setBackgroundColor and
 * stopCanvasCutMode use runSync instead. setFixedCutFrameRatio and all getters call native code
 * directly on the caller's thread. Most mutators then call processRenderDependStatus on the
 * caller's thread with the touch type and canSet flag. Two cached param objects hold the last
 * successful native read.
 */
package com.renvozo.mtimagekit.filters.specialFilters.canvasEditFilter;

import android.util.Size;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKCanvasEditParams;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

public class MTIKCanvasEditFilter extends MTIKFilter {
    private String TAG = "MTIKCanvasEditFilter";

    public MTIKCanvasEditFilter() {
        // Allocates a fresh native instance; the long constructor below wraps one that already
        // exists.
        mNativeInstance = nCreate();
    }

    public MTIKCanvasEditFilter(long nativeInstance) {
        super(nativeInstance);
    }

    public void startCanvasCutMode(final MTIKColor mtikColor) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The color is read inside the task and flattened to a float array in red, green,
                // blue, alpha order for the native side.
                float[] bgColor = new float[]{mtikColor.getRed(), mtikColor.getGreen(), mtikColor.getBlue(), mtikColor.getAlpha()};
                nStartCanvasCutMode(nativeHandle(), bgColor);
            }
        }, getManagerContext());
    }

    public void setBackgroundColor(final MTIKColor color) {
        // Unlike startCanvasCutMode, the color object itself is passed to native code rather than
        // a float array, and the call uses runSync.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBackgroundColor(nativeHandle(), color);
            }
        }, getManagerContext());
    }

    public void stopCanvasCutMode(final boolean isSave) {
        // Uses runSync like setBackgroundColor; isSave is forwarded unchanged to the native stop
        // call.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nStopCanvasCutMode(nativeHandle(), isSave);
            }
        }, getManagerContext());
    }

    /**
     * Holds the last start params read successfully, so a failed read still returns a non-null
     * object.
     */
    private final MTIKCanvasEditParams mCanvasEditParamas = new MTIKCanvasEditParams();

    public MTIKCanvasEditParams getStartCanvasEditParams() {
        MTIKCanvasEditParams canvasEditParams = nGetStartCanvasEditParams(nativeHandle());
        // A null native result falls back to the cached copy. A caller may then get stale values
        // from an earlier call, or default-constructed params if no read has succeeded yet.
        if (canvasEditParams == null) {
            MTIKLog.e(TAG, "getStartCanvasEditParams error.");
            return mCanvasEditParamas;
        }
        // On success the cache is refreshed, but the object returned is the one native code
        // produced, not the cache.
        mCanvasEditParamas.copy(canvasEditParams);
        return canvasEditParams;
    }

    public void setStartCanvasEditParams(final MTIKCanvasEditParams canvasEditParams, MTIKOutTouchType outTouchType, boolean canSet) {

        // The params object is captured by reference, not copied, for the queued task.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetStartCanvasEditParams(nativeHandle(), canvasEditParams);
            }
        }, getManagerContext());

        // Render state is updated on the caller's thread after the task is handed to runAsync; the
        // same pattern repeats in the mutators below.
        processRenderDependStatus(canSet, outTouchType);
    }

    /**
     * Same fallback cache as mCanvasEditParamas, but for the current params.
     */
    private final MTIKCanvasEditParams mCurrentCanvasEditParamas = new MTIKCanvasEditParams();

    public MTIKCanvasEditParams getCurrentCanvasEditParams() {
        MTIKCanvasEditParams canvasEditParams = nGetCurrentCanvasEditParams(nativeHandle());
        if (canvasEditParams == null) {
            MTIKLog.e(TAG, "getCurrentCanvasEditParams error.");
            return mCurrentCanvasEditParamas;
        }
        mCurrentCanvasEditParamas.copy(canvasEditParams);
        return canvasEditParams;
    }

    public void setCurrentCanvasEditParams(final MTIKCanvasEditParams canvasEditParams, MTIKOutTouchType outTouchType, boolean canSet) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCurrentCanvasEditParams(nativeHandle(), canvasEditParams);
            }
        }, getManagerContext());
        processRenderDependStatus(canSet, outTouchType);
    }

    /**
     * Both dimensions are sent together; canCustomSize is forwarded to native code unchanged.
     */
    public void setPropWidth(final float width, final float height, final boolean canCustomSize, final MTIKOutTouchType type, boolean canSet) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPropWidth(nativeHandle(), width, height, canCustomSize);
            }
        }, getManagerContext());
        processRenderDependStatus(canSet, type);
    }

    public void setFixedCutFrameRatio(final boolean lockRatio, MTIKOutTouchType type, boolean canSet) {
        // Called directly rather than through runAsync, so it runs on the caller's thread before
        // processRenderDependStatus.
        nSetFixedCutFrameRatio(nativeHandle(), lockRatio);
        processRenderDependStatus(canSet, type);
    }

    public Size getOutPutSize() {
        // Native code returns an array read as [width, height].
        int[] size = nGetOutPutSize(nativeHandle());
        Size outputSize = new Size(size[0], size[1]);
        // A non-positive dimension is only logged; for example, {0, 720} logs an error and still
        // returns a 0x720 Size.
        if (outputSize.getWidth() <= 0 || outputSize.getHeight() <= 0) {
            MTIKLog.e(TAG, "getOutPutSize error.");
        }
        return outputSize;
    }

    public Size getCurOutPutSize() {
        // Same [width, height] layout and log-only check as getOutPutSize.
        int[] size = nGetCurOutPutSize(nativeHandle());
        Size outputSize = new Size(size[0], size[1]);
        if (outputSize.getWidth() <= 0 || outputSize.getHeight() <= 0) {
            MTIKLog.e(TAG, "getCurOutPutSize error.");
        }
        return outputSize;
    }

    public Size getCurSize() {
        // Same [width, height] layout and log-only check as getOutPutSize.
        int[] size = nGetCurSize(nativeHandle());
        Size currentSize = new Size(size[0], size[1]);
        if (currentSize.getWidth() <= 0 || currentSize.getHeight() <= 0) {
            MTIKLog.e(TAG, "getCurSize error.");
        }
        return currentSize;
    }

    public void startRotation(MTIKOutTouchType type, boolean canSet) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nStartRotation(nativeHandle());
            }
        }, getManagerContext());
        processRenderDependStatus(canSet, type);

    }

    public void endRotation(MTIKOutTouchType type, boolean canSet) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEndRotation(nativeHandle());
            }
        }, getManagerContext());
        processRenderDependStatus(canSet, type);
    }

    public void rotate(final float value, MTIKOutTouchType type, boolean canSet) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The angle is passed as given; its unit and range are decided by native code.
                nRotate(nativeHandle(), value);
            }
        }, getManagerContext());
        processRenderDependStatus(canSet, type);
    }

    public void rotateLeftFor90(MTIKOutTouchType type, boolean canSet) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nRotateLeftFor90(nativeHandle());
            }
        }, getManagerContext());
        processRenderDependStatus(canSet, type);
    }

    public void rotateRightFor90(MTIKOutTouchType type, boolean canSet) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nRotateRightFor90(nativeHandle());
            }
        }, getManagerContext());
        processRenderDependStatus(canSet, type);
    }

    public void horizonFlip(MTIKOutTouchType type, boolean canSet) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nHorizonFlip(nativeHandle());
            }
        }, getManagerContext());
        processRenderDependStatus(canSet, type);

    }

    public void verticalFlip(MTIKOutTouchType type, boolean canSet) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nVerticalFlip(nativeHandle());
            }
        }, getManagerContext());
        processRenderDependStatus(canSet, type);

    }

    public void resetStatus(MTIKOutTouchType type, boolean canSet) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nResetStatus(nativeHandle());
            }
        }, getManagerContext());
        processRenderDependStatus(canSet, type);
    }

    public boolean canvasEditParamsIsChange() {
        // Queried directly on the caller's thread, without the manager context.
        return nCanvasEditParamsIsChange(nativeHandle());
    }

    public void setBackgroundPath(final String path) {
        // Unlike the transform methods, no processRenderDependStatus call follows.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBackgroundPath(nativeHandle(), path);
            }
        }, getManagerContext());

    }

    private native long nCreate();

    private native void nStartCanvasCutMode(long nativeInstance, float[] bgColor);

    private native void nSetBackgroundColor(long nativeInstance, MTIKColor color);

    private native void nStopCanvasCutMode(long nativeInstance, boolean isSave);

    private native MTIKCanvasEditParams nGetStartCanvasEditParams(long nativeInstance);

    private native void nSetStartCanvasEditParams(long nativeInstance, MTIKCanvasEditParams canvasEditParams);

    private native MTIKCanvasEditParams nGetCurrentCanvasEditParams(long nativeInstance);

    private native void nSetCurrentCanvasEditParams(long nativeInstance, MTIKCanvasEditParams canvasEditParams);

    private native void nSetPropWidth(long nativeInstance, float width, float height, boolean canCustomSize);

    private native void nSetFixedCutFrameRatio(long nativeInstance, boolean lockRatio);

    private native int[] nGetOutPutSize(long nativeInstance);

    private native int[] nGetCurOutPutSize(long nativeInstance);

    private native int[] nGetCurSize(long nativeInstance);

    private native void nStartRotation(long nativeInstance);

    private native void nEndRotation(long nativeInstance);

    private native void nRotate(long nativeInstance, float angle);

    private native void nRotateLeftFor90(long nativeInstance);

    private native void nRotateRightFor90(long nativeInstance);

    private native void nHorizonFlip(long nativeInstance);

    private native void nVerticalFlip(long nativeInstance);

    private native void nResetStatus(long nativeInstance);

    private native boolean nCanvasEditParamsIsChange(long nativeInstance);

    private native void nSetBackgroundPath(long nativeInstance, String path);
}
