/*
 * Wraps a native face-reshape filter, forwarding each Java call to a static native method along
 * with nativeHandle(). Each parameter update is snapshotted and stored as the single pending
 * value. At most one drain task at a time is queued on the manager context, and it keeps applying
 * the latest pending value until nothing is left. Background requests run on an executor worker
 * and are serialized by lock. The mIsRunning flag rejects a new request with -1 while an earlier
 * one is still marked running. Mask and background-freeze changes are queued through
 * MTIKFunc.runAsync, while interruptRequest and setResourcePaths call native directly on the
 * caller's thread.
 */
package com.renvozo.mtimagekit.filters.specialFilters.faceReshapeFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.util.MTExecutors;

public class MTIKFaceReshapeFilter extends MTIKFilter {
    /**
     * Held for the whole body of each background request on the worker thread, so two queued
     * requests never overlap in native code.
     */
    private final Object lock = new Object();
    /**
     * Guards mApplyTaskScheduled, mPendingParams and mPendingFaceId, which are shared between
     * callers and the drain task.
     */
    private final Object mApplyLock = new Object();
    /**
     * Volatile because it is set on the calling thread and cleared on the worker thread.
     */
    private volatile boolean mIsRunning = false;
    /**
     * True from the moment a drain task is scheduled until that task sees no pending params, so
     * later calls only replace the pending value.
     */
    private boolean mApplyTaskScheduled = false;
    /**
     * Latest params not yet sent to native, or null when nothing is waiting; a newer call
     * overwrites an older unsent one, so intermediate values are dropped.
     */
    private MTIKFaceReshapeParams mPendingParams = null;
    private int mPendingFaceId = 0;

    public MTIKFaceReshapeFilter() {
        super();
        // Creates a fresh native instance, whereas the other constructor adopts a handle that
        // already exists.
        mNativeInstance = nCreate();
    }

    public MTIKFaceReshapeFilter(long nativeInstance) {
        super(nativeInstance);
    }

    public void applyFaceReshapeParams(MTIKFaceReshapeParams params, boolean isNeedRender, MTIKOutTouchType outTouchType) {
        // Uses face id 0.
        applyFaceReshapeParams(params, 0, isNeedRender, outTouchType);
    }

    public void applyFaceReshapeParams(MTIKFaceReshapeParams params, int faceId, boolean isNeedRender, MTIKOutTouchType outTouchType) {
        if (params == null) {
            return;
        }
        // Snapshot taken on the caller's thread, so edits the caller makes to params after this
        // call do not change what the async task sends.
        MTIKFaceReshapeParams paramsCopy = copyParams(params);
        boolean needSchedule;
        synchronized (mApplyLock) {
            mPendingParams = paramsCopy;
            mPendingFaceId = faceId;
            // Example: three calls in quick succession; the first schedules the task, and the
            // second and third only overwrite the pending slot, so the task may apply just the
            // first and third values.
            if (!mApplyTaskScheduled) {
                mApplyTaskScheduled = true;
                needSchedule = true;
            } else {
                needSchedule = false;
            }
        }
        if (needSchedule) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    while (true) {
                        MTIKFaceReshapeParams paramsToApply;
                        int faceId;
                        synchronized (mApplyLock) {
                            paramsToApply = mPendingParams;
                            faceId = mPendingFaceId;
                            // Cleared so the recheck below can tell whether a new call arrived
                            // while the native apply was running.
                            mPendingParams = null;
                        }
                        if (paramsToApply != null) {
                            // Runs outside mApplyLock so callers storing new params are not
                            // blocked by the native work.
                            nApplyFaceReshapeParams(nativeHandle(), paramsToApply, faceId);
                        }
                        synchronized (mApplyLock) {
                            // The check and the flag reset share a lock with the setter, so a call
                            // arriving just after this sees the flag false and schedules a new
                            // task instead of leaving its params unapplied.
                            if (mPendingParams==null) {
                                mApplyTaskScheduled = false;
                                return;
                            }
                        }
                    }
                }
            },getManagerContext());
        }
        // Runs immediately on the caller's thread, without waiting for the async apply to finish.
        processRenderDependStatus(isNeedRender, outTouchType);
    }

    /**
     * Copies every float field by field, and the counts match MTIKFaceReshapeParams; any field not
     * listed here stays 0.0f in the copy sent to native.
     */
    private static MTIKFaceReshapeParams copyParams(MTIKFaceReshapeParams params) {
        MTIKFaceReshapeParams copy = new MTIKFaceReshapeParams();
        copy.head.horizontal = params.head.horizontal;
        copy.head.vertical = params.head.vertical;
        copy.head.size = params.head.size;

        copy.face.widthLeft = params.face.widthLeft;
        copy.face.widthRight = params.face.widthRight;
        copy.face.forehead = params.face.forehead;
        copy.face.cheekboneLeft = params.face.cheekboneLeft;
        copy.face.cheekboneRight = params.face.cheekboneRight;
        copy.face.templeLeft = params.face.templeLeft;
        copy.face.templeRight = params.face.templeRight;
        copy.face.lift = params.face.lift;
        copy.face.top = params.face.top;
        copy.face.midface = params.face.midface;
        copy.face.hairline = params.face.hairline;
        copy.face.sizeLeft = params.face.sizeLeft;
        copy.face.sizeRight = params.face.sizeRight;
        copy.face.shortFace = params.face.shortFace;
        copy.face.lowerFace = params.face.lowerFace;
        copy.face.philtrum = params.face.philtrum;

        copy.jaw.chin = params.jaw.chin;
        copy.jaw.doubleChin = params.jaw.doubleChin;
        copy.jaw.angleLeft = params.jaw.angleLeft;
        copy.jaw.angleRight = params.jaw.angleRight;
        copy.jaw.jawline = params.jaw.jawline;
        copy.jaw.length = params.jaw.length;
        copy.jaw.shapeLeft = params.jaw.shapeLeft;
        copy.jaw.shapeRight = params.jaw.shapeRight;
        copy.jaw.jawLower = params.jaw.jawLower;

        copy.eye.sizeLeft = params.eye.sizeLeft;
        copy.eye.sizeRight = params.eye.sizeRight;
        copy.eye.stretchLeft = params.eye.stretchLeft;
        copy.eye.stretchRight = params.eye.stretchRight;
        copy.eye.positionLeft = params.eye.positionLeft;
        copy.eye.positionRight = params.eye.positionRight;
        copy.eye.distanceLeft = params.eye.distanceLeft;
        copy.eye.distanceRight = params.eye.distanceRight;
        copy.eye.lengthLeft = params.eye.lengthLeft;
        copy.eye.lengthRight = params.eye.lengthRight;
        copy.eye.angleLeft = params.eye.angleLeft;
        copy.eye.angleRight = params.eye.angleRight;
        copy.eye.pupil = params.eye.pupil;
        copy.eye.brighten = params.eye.brighten;
        copy.eye.darkCircles = params.eye.darkCircles;
        copy.eye.redEyes = params.eye.redEyes;
        copy.eye.outerLeft = params.eye.outerLeft;
        copy.eye.outerRight = params.eye.outerRight;
        copy.eye.innerLeft = params.eye.innerLeft;
        copy.eye.innerRight = params.eye.innerRight;
        copy.eye.eyelidLeft = params.eye.eyelidLeft;
        copy.eye.eyelidRight = params.eye.eyelidRight;
        copy.eye.tailLeft = params.eye.tailLeft;
        copy.eye.tailRight = params.eye.tailRight;

        copy.nose.size = params.nose.size;
        copy.nose.length = params.nose.length;
        copy.nose.widthLeft = params.nose.widthLeft;
        copy.nose.widthRight = params.nose.widthRight;
        copy.nose.bridge = params.nose.bridge;
        copy.nose.tip = params.nose.tip;

        copy.mouth.smile = params.mouth.smile;
        copy.mouth.size = params.mouth.size;
        copy.mouth.position = params.mouth.position;
        copy.mouth.upper = params.mouth.upper;
        copy.mouth.lower = params.mouth.lower;
        copy.mouth.widthLeft = params.mouth.widthLeft;
        copy.mouth.widthRight = params.mouth.widthRight;
        copy.mouth.teethWhiten = params.mouth.teethWhiten;
        copy.mouth.mShape = params.mouth.mShape;

        copy.eyebrows.liftLeft = params.eyebrows.liftLeft;
        copy.eyebrows.liftRight = params.eyebrows.liftRight;
        copy.eyebrows.distanceLeft = params.eyebrows.distanceLeft;
        copy.eyebrows.distanceRight = params.eyebrows.distanceRight;
        copy.eyebrows.tiltLeft = params.eyebrows.tiltLeft;
        copy.eyebrows.tiltRight = params.eyebrows.tiltRight;
        copy.eyebrows.volumeLeft = params.eyebrows.volumeLeft;
        copy.eyebrows.volumeRight = params.eyebrows.volumeRight;
        copy.eyebrows.shapeLeft = params.eyebrows.shapeLeft;
        copy.eyebrows.shapeRight = params.eyebrows.shapeRight;
        copy.eyebrows.lengthLeft = params.eyebrows.lengthLeft;
        copy.eyebrows.lengthRight = params.eyebrows.lengthRight;
        return copy;
    }

    public void enableBGFreeze(boolean isFreeze) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Executes on the manager context rather than the caller's thread.
                nEnableBGFreeze(nativeHandle(),isFreeze);
            }
        },getManagerContext());
    }

    public void backgroundRequest(MTIKComplete.completeWithInt complete) {
        // A request already marked running makes this one complete at once with -1 on the caller's
        // thread.
        if (mIsRunning) {
            if (complete != null) {
                complete.complete(-1);
            }
            return;
        }
        // Set before submitting the work so a call made right after this one is rejected.
        mIsRunning = true;
        MTExecutors.executeWork(() -> {
            synchronized (lock) {
                // Resetting before the call keeps an earlier interrupt from cancelling this run,
                // and resetting after keeps this run's interrupt from carrying into the next.
                nResetInterruptStatue(nativeHandle());
                int result = nBackgroundRequest(nativeHandle());
                nResetInterruptStatue(nativeHandle());
                // Cleared while still holding lock and before complete runs on the worker thread.
                mIsRunning = false;
                if (complete != null) {
                    complete.complete(result);
                }
            }
        });
    }

    public void interruptRequest() {
        // Not queued, so it can reach native while nBackgroundRequest is blocking the worker.
        nInterruptRequest(nativeHandle());
    }

    public void setResourcePaths(MTIKFaceReshapeResourcePaths paths) {
        // A null paths object is ignored; otherwise native is called synchronously on the caller's
        // thread.
        if (paths == null) {
            return;
        }
        nSetResourcePaths(nativeHandle(), paths);
    }

    public void changeShowAreaMaskStatus(boolean visible, boolean animated, int duration, Runnable callback) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The callback is handed to native, which decides when it runs.
                nChangeShowAreaMaskStatus(nativeHandle(),visible,animated,duration,callback);
            }
        },getManagerContext());
    }

    private static native long nCreate();

    private static native void nApplyFaceReshapeParams(long nativeHandle, MTIKFaceReshapeParams params, int faceId);

    private static native void nEnableBGFreeze(long nativeHandle, boolean isFreeze);

    private static native int nBackgroundRequest(long nativeHandle);

    private static native void nResetInterruptStatue(long nativeHandle);

    private static native void nInterruptRequest(long nativeHandle);

    private static native void nSetResourcePaths(long nativeHandle, MTIKFaceReshapeResourcePaths paths);

    private static native void nChangeShowAreaMaskStatus(long nativeHandle, boolean visible, boolean animated, int duration, Runnable callback);

}
