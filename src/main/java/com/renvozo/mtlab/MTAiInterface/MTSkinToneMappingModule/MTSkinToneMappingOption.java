/*
 * Holds the skin tone mapping switches as a bit mask in the inherited option field and mirrors
 * them into a native option object, which the constructor creates and finalize releases.
 * syncOption() pushes only the mask to that owned object. syncOption(long) sends the mask and the
 * skinExtractColor array to a handle the caller passes in. clearOption() zeroes both the Java mask
 * and the native side.
 */
package com.renvozo.mtlab.MTAiInterface.MTSkinToneMappingModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTSkinToneMappingOption extends MTAiEngineOption {

    /**
     * Each flag is a single bit meant to be OR-ed into option; for example EXTRACT | CORRECT gives
     * 1 | 2 = 3, and adding TIME makes 7.
     */
    public static final long MT_COLOR_CORRECTION_ENABLE_NONE = 0;
    public static final long MT_COLOR_CORRECTION_ENABLE_COLOR_EXTRACT = 1 << 0;
    public static final long MT_COLOR_CORRECTION_ENABLE_COLOR_CORRECT = 1 << 1;
    public static final long MT_COLOR_CORRECTION_ENABLE_TIME = 1 << 2;
    public static final long MT_COLOR_CORRECTION_ENABLE_DEPEND_OUTSIDE = 1 << 3;
    public static final long MT_COLOR_CORRECTION_ENABLE_DEPEND_OUTSIDE_FACE = 1 << 4;
    public static final long MT_COLOR_CORRECTION_ENABLE_DEPEND_OUTSIDE_SKIN_MASK = 1 << 5;

    /**
     * Source-retained and empty, so it is dropped after compilation and checks nothing about the
     * values used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    /**
     * Handle to the owned native object; it stays 0 until the constructor stores what
     * nativeCreateInstance returns, and finalize passes the same value to nativeDestroyInstance.
     */
    private long mNativeInstance = 0;

    public MTSkinToneMappingOption() {
        super();
        if (0 == mNativeInstance) {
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

    @Override
    public void clearOption() {
        this.option = 0;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, this.option);
    }

    @Override
    public int detectorType() {
        return 39;
    }

    /**
     * Sent only by syncOption(long) and passed as is, so a null here reaches nativeSetSkinColors
     * unchanged.
     */
    public int[] skinExtractColor;

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long nativeInstance);

    private static native void nativeSetOption(long nativeInstance, long option);
    private static native void nativeEnableDetectSkinToneMapping(long nativeInstance, long option);
    private static native void nativeClearOption(long nativeInstance);
    private static native void nativeSetSkinColors(long nativeInstance, int[] colors);
    public void syncOption(long nativeInstance) {
        nativeEnableDetectSkinToneMapping(nativeInstance, this.option);
        
        nativeSetSkinColors(nativeInstance, skinExtractColor);
    }

}
