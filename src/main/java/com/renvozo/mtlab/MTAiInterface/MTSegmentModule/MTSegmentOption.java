/*
 * Keeps segmentation settings in public fields and mirrors them into a native option object made
 * with the instance; syncOption pushes option, the face-crop flag and the mask size to the handle
 * that getNativeInstance returns.
 */
package com.renvozo.mtlab.MTAiInterface.MTSegmentModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

/**
 * Options of the segment module (registered as module 4): the mask size and whether the face is cropped first.
 */
public class MTSegmentOption extends MTAiEngineOption {

    public boolean enableFaceCrop = false;
    public int maskWidth = 0;
    /**
     * Both sizes start at 0 and travel together in one nativeSetMaskSize call, so setting only one
     * still sends the other's current value.
     */
    public int maskHeight = 0;

    private long mNativeInstance = 0;

    public MTSegmentOption() {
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
            // Runs when the collector finalizes the object; super.finalize runs even if the native
            // free throws.
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public int detectorType() {
        return 4;
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void clearOption() {
        option = 0;
        // Zeroes the bit mask here and on the native side; enableFaceCrop and the mask size keep
        // their values for the next syncOption.
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
        nativeSetEnableFaceCrop(mNativeInstance, enableFaceCrop);
        nativeSetMaskSize(mNativeInstance, maskWidth, maskHeight);
    }

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeClearOption(long instance);
    private static native void nativeSetOption(long instance, long option);
    private static native void nativeSetEnableFaceCrop(long instance, boolean enableFaceCrop);
    private static native void nativeSetMaskSize(long instance, int maskWidth, int maskHeight);
}
