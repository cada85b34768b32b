/*
 * Keeps face detection settings in public fields and copies them into a native option object made
 * with the instance; callers change mode, killThreshold, maxFaceNum or option, then call
 * syncOption to push each one to the handle that getNativeInstance returns.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

/**
 * Options of the face module (registered as module 0): detection mode, the score under which a face is dropped, and the most faces to find.
 */
public class MTFaceOption extends MTAiEngineOption {

    /**
     * All three start at 0 and reach native code only through syncOption.
     */
    public int mode = 0;
    public float killThreshold = 0f;
    public int maxFaceNum = 0;

    private long mNativeInstance = 0;

    public MTFaceOption() {
        MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
            @Override
            public void run() {
                // Set inside the Runnable given to handleUnsatisfiedLinkError; if that Runnable
                // never runs, the handle stays 0 and is still passed to every native call.
                mNativeInstance = nativeCreateInstance();
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Frees the native object when the Java object is collected; super.finalize runs even
            // if the native call throws.
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public int detectorType() {
        return 0;
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void clearOption() {
        option = 0;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
        nativeSetMode(mNativeInstance, mode);
        nativeSetKillThreshold(mNativeInstance, killThreshold);
        nativeSetMaxFaceNum(mNativeInstance, maxFaceNum);
    }

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeClearOption(long instance);
    private static native void nativeSetOption(long instance, long option);
    private static native void nativeSetMode(long instance, int mode);
    private static native void nativeSetKillThreshold(long instance, float killThreshold);
    private static native void nativeSetMaxFaceNum(long instance, int maxFaceNum);
}
