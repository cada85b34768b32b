/*
 * Locates a color checker in an image through a native object made in the constructor.
 * checkerLocate passes an engine image's handle, a gamma table and marker points, and gets back a
 * ColorCheckerResult filled in natively. defaultGammaLUT returns a byte table of the same type
 * that checkerLocate accepts.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubColorChecker;

import android.graphics.PointF;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;

public class MTSubColorChecker extends MTAiEngineNativeBase {

    private static final String TAG = "MTSubColorChecker";

    private long instance;

    /**
     * The native locate call fills this holder. Its arrays stay null unless native code sets them,
     * and the three gains default to zero.
     */
    public static class ColorCheckerResult {
        public float[] ccm = null;
        public float rGain;
        public float gGain;
        public float bGain;
        public PointF[] checkerPoints = null;
        public PointF[] markerPoints = null;
    }

    public MTSubColorChecker() {
        handleUnsatisfiedLinkError(new Runnable() {
            public void run() {
                instance = nativeCreate();
            }
        });
    }

    public void release() {
        nativeDestroy(instance);
        instance = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public ColorCheckerResult checkerLocate(MTAiEngineImage image, byte[] gammaLUT, PointF[] markerFace) {
        return nativeCheckerLocate(instance, image.getNativeInstance(), gammaLUT, markerFace);
    }

    public byte[] defaultGammaLUT() {
        return nativeDefaultGammaLUT();
    }

    private static native long nativeCreate();
    private static native void   nativeDestroy(long instance);
    private static native ColorCheckerResult  nativeCheckerLocate(long instance, long image, byte[] gammaLUT, PointF[] markerFace);
    private static native byte[] nativeDefaultGammaLUT();
}
