/*
 * Carries the settings for the detector with type code 19. These are an option bit mask built from
 * the MT_ANCHOR_GENERATION_ENABLE flags, plus detection threshold, match threshold, anchor count
 * and anchor scale, all mirrored into a native instance owned by each object. Field edits reach
 * the native side only through syncOption(), which pushes all five values. clearOption() restores
 * the defaults on both sides, and syncOption(long) sends only the mask to a native object given by
 * its address. The native instance is destroyed on finalization.
 */
package com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTAnchorGenerationOption extends MTAiEngineOption {

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    /**
     * Distinct powers of two, so flags combine with OR; for example GENERATION | MATCH gives 5,
     * and adding TIME gives 13.
     */
    public final static long MT_ANCHOR_GENERATION_ENABLE_NONE = 0L;
    public final static long MT_ANCHOR_GENERATION_ENABLE_GENERATION = 1L;
    public final static long MT_ANCHOR_GENERATION_ENABLE_REGENERATION = 2L;
    public final static long MT_ANCHOR_GENERATION_ENABLE_MATCH = 4L;
    public final static long MT_ANCHOR_GENERATION_ENABLE_TIME = 8L;

    /**
     * These defaults are repeated in clearOption(), so a change here must be made there too or a
     * cleared option will differ from a new one.
     */
    public float anchor_detectionThreshold = 0.83f;
    public float anchor_matchThreshold = 0.3f;
    public int anchor_num = 3;
    public float anchor_scale = 0.0625f;

    private long mNativeInstance = nativeCreateInstance();

    @Override
    public int detectorType() {
        return 19;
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
        // Same values as the field initializers, so a cleared option matches a freshly built one
        // on the Java side.
        anchor_detectionThreshold = 0.83f;
        anchor_matchThreshold = 0.3f;
        anchor_num = 3;
        anchor_scale = 0.0625f;
        option = MT_ANCHOR_GENERATION_ENABLE_NONE;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption(){
        // The mask is sent first and the four tuning values after it, all from the current field
        // values.
        nativeSetOption(mNativeInstance, option);
        nativeSetAnchorDetectionThreshold(mNativeInstance, anchor_detectionThreshold);
        nativeSetAnchorMatchThreshold(mNativeInstance, anchor_matchThreshold);
        nativeSetAnchorNum(mNativeInstance, anchor_num);
        nativeSetAnchorScale(mNativeInstance, anchor_scale);
    }

    /**
     * The value is the address of another native object, and only the mask is forwarded; the
     * thresholds, count and scale are not.
     */
    public void syncOption(long value) {
        nativeEnableAnchorGeneration(value, option);
    }

    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long instance);

    private static native void nativeClearOption(long instance);
    private static native void nativeSetOption(long instance, long option);
    private static native void nativeSetAnchorDetectionThreshold(long instance, float anchor_detectionThreshold);
    private static native void nativeSetAnchorMatchThreshold(long instance, float anchor_matchThreshold);
    private static native void nativeSetAnchorNum(long instance, int anchor_num);
    private static native void nativeSetAnchorScale(long instance, float anchor_scale);

    private static native void nativeEnableAnchorGeneration(long instance, long option);
}
