/*
 * Configures teeth processing with a bit mask in the inherited option field, two thresholds, an
 * FP16 switch, strengths and a mouth mask flag. The constructor creates a native option object,
 * and finalize releases it. syncOption() sends the mask, the thresholds and the FP16 switch to
 * that owned object. syncOption(long) sends the mask, the mouth mask flag and the strengths to a
 * handle the caller passes in. Each field therefore takes effect only through its own sync path.
 */
package com.renvozo.mtlab.MTAiInterface.MTTeethModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTTeethOption extends MTAiEngineOption {

    /**
     * Bits combine with OR; for example CLASSIFY | REFINE is 1 | 2 = 3.
     */
    public static final long MT_TEETH_ENABLE_NONE = 0;
    public static final long MT_TEETH_ENABLE_CLASSIFY = 1 << 0;
    public static final long MT_TEETH_ENABLE_REFINE = 1 << 1;
    public static final long MT_TEETH_ENABLE_DEPEND_OUTSIDE = 1 << 2;
    public static final long MT_TEETH_ENABLE_TIME = 1 << 3;


    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    private long mNativeInstance = 0;

    public MTTeethOption() {
        super();
        if (0L == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    /**
     * Resets the mask, strengths and mouth mask flag but leaves fDownThreshold, fUpThreshold and
     * bEnableFP16 as they are, so the next syncOption() still sends them.
     */
    @Override
    public void clearOption() {
        this.option = 0;
        nativeClearOption(mNativeInstance);

        this.nStrengths = null;
        this.bUseMouthMask = false;
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, this.option);
        // The lower threshold goes first; with the defaults this call receives 0.1f and then 0.4f.
        nativeSetThreshold(mNativeInstance, this.fDownThreshold, this.fUpThreshold);
        nativeSetEnableFP16(mNativeInstance, this.bEnableFP16);
    }

    @Override
    public int detectorType() {
        return 26;
    }

    public float fDownThreshold = 0.1f;
    public float fUpThreshold = 0.4f;
    public boolean bEnableFP16 = false;

    //额外的美牙强度 --数值越大，牙齿越白。
    public int[] nStrengths = null;

    /**
     * Sent only through syncOption(long); clearOption() sets it back to false.
     */
    public boolean bUseMouthMask = false;

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long nativeInstance);

    private static native void nativeSetOption(long nativeInstance, long option);
    private static native void nativeClearOption(long nativeInstance);
    private static native void nativeSetThreshold(long nativeInstance, float fDownThreshold, float fUpThreshold);
    private static native void nativeSetEnableFP16(long nativeInstance, boolean bEnableFP16);

    private static native void nativeEnableDetectTeeth(long nativeInstance, long option);
    private static native void nativeSetTeethUseMouthMask(long nativeInstance, boolean bUseMouthMask);
    private static native void nativeSetTeethStrengths(long nativeInstance, int[] strengths);
    public void syncOption(long nativeInstance) {
        nativeEnableDetectTeeth(nativeInstance, this.option);

        nativeSetTeethUseMouthMask(nativeInstance, this.bUseMouthMask);
        // nStrengths is passed as is and may be null, which is its value after construction and
        // after clearOption().
        nativeSetTeethStrengths(nativeInstance, this.nStrengths);
    }
}
