/*
 * Java front for a native scan-editing filter, where each public method forwards to a private
 * native method with the handle from nativeHandle(). setParams hands its work to a worker through
 * MTExecutors and serialises nSetParams on lockObject. The correct-position, click-frame,
 * apply-correct and recover methods go through MTIKFunc.runSync. getParams, doRotateAnimation and
 * interruptAIGCProcess call native code directly on the caller's thread, outside the lock.
 */
package com.renvozo.mtimagekit.filters.specialFilters.scanEdit;

import android.graphics.PointF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKScanEditParams;
import com.renvozo.mtimagekit.util.MTExecutors;

import java.util.ArrayList;

public class MTIKScanEditFilter extends MTIKFilter {

    /**
     * Guards only nSetParams. The other native calls here do not take it, so interruptAIGCProcess
     * can reach native code while a setParams task holds the lock.
     */
    private final Object lockObject = new Object();

    public MTIKScanEditFilter() {
        super();
        // Creates a new native object and stores its handle in the inherited mNativeInstance. The
        // other constructor instead passes an existing handle to the superclass.
        mNativeInstance = nCreate();
    }

    public MTIKScanEditFilter(long nativeInstance) {
        super(nativeInstance);
    }

    /**
     * Returns at once. The native code receives cwv unchanged, while intCallback is optional and
     * gets the native return code on the worker thread, still inside the lock.
     */
    public void setParams(MTIKScanEditParams stParam, MTIKComplete.completeWithVoid cwv, final MTIKComplete.completeWithInt intCallback) {
        MTExecutors.executeWork(() ->
        {
            synchronized (lockObject) {
                int code = nSetParams(nativeHandle(), stParam, cwv);
                if (intCallback != null) {
                    intCallback.complete(code);
                }
            }
        });
    }

    public MTIKScanEditParams getParams() {
        return nGetParams(nativeHandle());
    }

    /**
     * Runs on the caller's thread. Both the returned boolean and any later use of completion come
     * from the native side.
     */
    public boolean doRotateAnimation(float imageRotation,long duration, Runnable completion) {
        return nDoRotateAnimation(nativeHandle(), imageRotation, duration, completion);
    }

    public void interruptAIGCProcess() {
        nInterruptAIGCProcess(nativeHandle());
    }

    public void setIsApplyCorrect(boolean isApplyCorrect) {
        MTIKFunc.runSync(new MTIKRunnable(){

            @Override
            public void run() {
                nSetIsApplyCorrect(nativeHandle(), isApplyCorrect);
            }
        });
    }

    public void recoverLastStatus() {
        MTIKFunc.runSync(new MTIKRunnable(){

            @Override
            public void run() {
                nRecoverLastStatus(nativeHandle());
            }
        });
    }

    public void setClickFrameInformation(float frameWidthScale, float controlWidthScale) {
        MTIKFunc.runSync(new MTIKRunnable() {

            @Override
            public void run() {
                nSetClickFrameInformation(nativeHandle(), frameWidthScale, controlWidthScale);
            }
        });
    }

    public ArrayList<PointF> getCurrentCorrectPosition() {
        // An anonymous class cannot assign a local variable, so the native result is passed out
        // through this one-element list.
        ArrayList<ArrayList<PointF>> arrays = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {

            @Override
            public void run() {
                ArrayList<PointF> array = nGetCurrentCorrectPosition(nativeHandle());
                arrays.add(array);
            }
        }, this.getManagerContext());
        // Depends on runSync, given getManagerContext(), having run the block before it returns.
        // If it has not, get(0) throws IndexOutOfBoundsException. A null native result is returned
        // as null.
        return arrays.get(0);
    }

    /**
     * The list goes to native code as given. Unlike the getters, this runSync call passes no
     * manager context.
     */
    public void setCurrentCorrectPosition(ArrayList<PointF> list) {
        MTIKFunc.runSync(new MTIKRunnable() {

            @Override
            public void run() {
                nSetCurrentCorrectPosition(nativeHandle(), list);
            }
        });
    }

    public ArrayList<PointF> getAutoCorrectPosition() {
        // Uses the same one-element holder as getCurrentCorrectPosition, so the same reliance on
        // runSync having finished applies to arr.get(0).
        ArrayList<ArrayList<PointF>> arr = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {

            @Override
            public void run() {
                ArrayList<PointF> pr = nGetAutoCorrectPosition(nativeHandle());
                arr.add(pr);
            }
        }, this.getManagerContext());
        return arr.get(0);
    }

    public void setAutoCorrectPosition(ArrayList<PointF> list) {
        MTIKFunc.runSync(new MTIKRunnable() {

            @Override
            public void run() {
                nSetAutoCorrectPosition(nativeHandle(), list);
            }
        });
    }

    private native long nCreate();
    private native int nSetParams(long nativeInstance, MTIKScanEditParams stParam, MTIKComplete.completeWithVoid cwv);
    private native boolean nDoRotateAnimation(long nativeInstance, float imageRotation, long duration, Runnable completion);
    private native void nInterruptAIGCProcess(long nativeInstance);

    private native void nSetIsApplyCorrect(long nativeInstance, boolean isApplyCorrect);

    private native void nRecoverLastStatus(long nativeInstance);

    private native void nSetClickFrameInformation(long nativeInstance, float frameWidthScale, float controlWidthScale);

    private native ArrayList<PointF> nGetCurrentCorrectPosition(long nativeInstance);

    private native void nSetCurrentCorrectPosition(long nativeInstance, ArrayList<PointF> list);

    private native ArrayList<PointF> nGetAutoCorrectPosition(long nativeInstance);

    private native void nSetAutoCorrectPosition(long nativeInstance, ArrayList<PointF> list);

    private native MTIKScanEditParams nGetParams(long nativeInstance);

}
