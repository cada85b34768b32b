/*
 * Gathers what one engine run should do and hands it to native code. Each of the four module
 * options owns a native object, and this class owns one more that links them together with the
 * face hints. syncOption first syncs every module option, then passes their handles and the hints
 * to its own native object, whose handle MeituAiEngine.run gives to the engine; the fields only
 * reach native code through that call.
 */
package com.renvozo.mtlab.MTAiInterface.common;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairOption;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionOption;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;

import java.util.ArrayList;

/**
 * What one engine run does: the options of each module, and the face hints (rects, roll angles,
 * points) a run may start from. syncOption hands all of it to the native object that run reads.
 */
public class MTAiEngineEnableOption {

    /**
     * Public and not final, so a caller may swap in another option object; syncOption reads the
     * handles anew each time, so a swap takes effect at the next sync.
     */
    public MTFaceOption faceOption = new MTFaceOption();
    public MTSegmentOption segmentOption = new MTSegmentOption();
    public MTDenseHairOption denseHairOption = new MTDenseHairOption();
    public MTImageRecognitionOption imageRecognitionOption = new MTImageRecognitionOption();

    /**
     * Null means no hint of that kind; faceRects and rollAngles are passed to native code as they
     * stand, null included.
     */
    public RectF[] faceRects = null;
    public float[] rollAngles = null;
    public ArrayList<PointF[]> facePointsList = null;

    /**
     * Handle of this object's native option; it keeps 0 unless the constructor's Runnable gets one
     * back from nativeCreateInstance.
     */
    private long mNativeInstance = 0;

    public MTAiEngineEnableOption() {
        MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
            @Override
            public void run() {
                mNativeInstance = nativeCreateInstance();
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    public long getNativeInstance() {
        return mNativeInstance;
    }

    /**
     * Clears every module's flags; the face hints stay.
     */
    public void clearOption() {
        faceOption.clearOption();
        segmentOption.clearOption();
        denseHairOption.clearOption();
        imageRecognitionOption.clearOption();
    }

    public void syncOption() {
        faceOption.syncOption();
        segmentOption.syncOption();
        denseHairOption.syncOption();
        imageRecognitionOption.syncOption();
        // Runs after the four module syncs, so each native module option already holds its current
        // flags when its handle is linked here.
        nativeSetModuleOptions(mNativeInstance, faceOption.getNativeInstance(), segmentOption.getNativeInstance(),
                denseHairOption.getNativeInstance(), imageRecognitionOption.getNativeInstance());
        // The list becomes an array holding one point array per face; a list of two faces with 3
        // and 5 points gives a length-2 array whose rows keep those lengths. A null list is sent
        // as null.
        PointF[][] facePoints = facePointsList == null ? null : facePointsList.toArray(new PointF[0][]);
        nativeSetFaceHints(mNativeInstance, faceRects, rollAngles, facePoints);
    }

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeSetModuleOptions(long instance, long faceOption, long segmentOption,
                                                      long denseHairOption, long imageRecognitionOption);
    private static native void nativeSetFaceHints(long instance, RectF[] faceRects, float[] rollAngles, PointF[][] facePoints);
}
