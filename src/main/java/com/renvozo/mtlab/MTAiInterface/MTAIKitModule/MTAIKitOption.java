/*
 * Carries the settings for the detector with type code 47. These are an option bit mask built from
 * the MT_AIKIT_ENABLE flags, plus proto-bin and model paths, all mirrored into a native instance
 * owned by each object. Edits to the fields reach the native side only when syncOption() runs.
 * clearOption() resets both sides, and syncOption(long) sends only the mask to a native object
 * given by its address.
 */
package com.renvozo.mtlab.MTAiInterface.MTAIKitModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTAIKitOption extends MTAiEngineOption {

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    /**
     * Distinct powers of two, so flags combine with OR; for example AIKIT | TIME gives 3.
     */
    public final static long MT_AIKIT_ENABLE_NONE = 0L;
    public final static long MT_AIKIT_ENABLE_AIKIT = 1L;
    public final static long MT_AIKIT_ENABLE_TIME = 2L;
    public final static long MT_AIKIT_ENABLE_DEPEND_OUTSIDE_FACE = 4L;

    public String protoBin;
    public String modelPath;

    /**
     * Created during field initialization, so every instance owns its native instance from
     * construction until finalization.
     */
    private long mNativeInstance = nativeCreateInstance();

    @Override
    public int detectorType() {
        return 47;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The finally block makes super.finalize() run even if the native destroy throws.
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void clearOption() {
        // Resets the Java fields and the native instance together, so no sync is needed afterwards
        // to clear.
        option = MT_AIKIT_ENABLE_NONE;
        nativeClearOption(mNativeInstance);
        protoBin = null;
        modelPath = null;
    }
    @Override
    public void syncOption(){
        // Sends all three values on every call; after clearOption() the paths go over as null.
        nativeSetOption(mNativeInstance, option);
        nativeSetProtoBin(mNativeInstance, protoBin);
        nativeSetModelPath(mNativeInstance, modelPath);
    }

    /**
     * The value is the address of another native object, and only the mask is sent; protoBin and
     * modelPath are not.
     */
    public void syncOption(long value) {
        nativeEnableDetectAIKit(value, option);
    }

    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long instance);

    private static native void nativeClearOption(long instance);
    private static native void nativeSetOption(long instance, long option);
    private static native void nativeSetProtoBin(long instance, String protoBin);
    private static native void nativeSetModelPath(long instance, String modelPath);

    private static native void nativeEnableDetectAIKit(long instance, long option);

}
