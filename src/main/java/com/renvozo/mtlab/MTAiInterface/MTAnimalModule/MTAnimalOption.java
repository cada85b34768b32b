/*
 * Pet detection options. Enable flags are kept as a bitmask in the inherited option field and
 * mirrored into a native options object, whose handle is created in the constructor and released
 * in finalize. Callers set flags, then call syncOption to copy the mask into this object's native
 * instance, or syncOption(long) to push it to another native handle.
 */
package com.renvozo.mtlab.MTAiInterface.MTAnimalModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 宠物识别参数类
 */
public class MTAnimalOption extends MTAiEngineOption {

    /**
     * 参数标记
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}
    //未启用
    static final public long MT_ANIMAL_ENABLE_NONE = 0;
    //开启接口耗时统计
    static final public long MT_ANIMAL_ENABLE_TIME = 2;
    //宠物识别
    static final public long MT_ANIMAL_ENABLE_ANIMAL = 1;

    /* native实现 */
    private long mNativeInstance = 0;

    /**
     * The handle starts at 0 and is set only by nativeCreateInstance, which runs inside the
     * Runnable passed to MTAiEngineNativeBase.handleUnsatisfiedLinkError.
     */
    public MTAnimalOption() {
        if (0 == mNativeInstance) {
            MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
                @Override
                public void run() {
                    mNativeInstance = nativeCreateInstance();
                }
            });
        }
    }

    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns the fixed type code 2 for this option class.
     */
    @Override
    public int detectorType() {
        return 2;
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    /**
     * Zeroes the Java mask first, then clears the native copy, so both start with no flags set.
     */
    @Override
    public void clearOption() {
        option = 0;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
    }

    /**
     * Unlike syncOption(), this writes the mask to the caller's native handle through the
     * animal-detection enable call and does not pass mNativeInstance.
     */
    public void syncOption(long nativeInstance) {
        nativeEnableDetectAnimal(nativeInstance, option);
    }

    native private static long nativeCreateInstance();
    native private static void nativeDestroyInstance(long nativeInstance);
    native private static void nativeEnableDetectAnimal(long nativeInstance, long option);

    native private static void nativeSetOption(long nativeInstance, long option);
    native private static void nativeClearOption(long nativeInstance);

}
