/*
 * Mirrors the module's settings into a native option object that it creates, fills and frees:
 * callers set option and value_slider, then syncOption pushes both to the handle that
 * getNativeInstance returns.
 */
package com.renvozo.mtlab.MTAiInterface.MTDenseHairModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

/**
 * Options of the dense hair module (registered as module 32): the repair strength.
 */
public class MTDenseHairOption extends MTAiEngineOption {

    public float value_slider = 0f;

    private long mNativeInstance = 0;

    public MTDenseHairOption() {
        MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
            @Override
            public void run() {
                // Runs inside the Runnable given to handleUnsatisfiedLinkError; if that Runnable
                // never runs, the handle stays 0 and later native calls receive 0.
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

    @Override
    public int detectorType() {
        return 32;
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void clearOption() {
        option = 0;
        // Resets the bit mask on both sides but leaves value_slider as set, so the next syncOption
        // sends it again.
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
        nativeSetValueSlider(mNativeInstance, value_slider);
    }

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeClearOption(long instance);
    private static native void nativeSetOption(long instance, long option);
    private static native void nativeSetValueSlider(long instance, float valueSlider);
}
