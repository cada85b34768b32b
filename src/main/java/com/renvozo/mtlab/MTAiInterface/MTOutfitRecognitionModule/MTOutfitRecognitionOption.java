/*
 * Holds outfit-recognition settings and mirrors them into a native settings object that the
 * constructor creates and finalize releases. syncOption() pushes the inherited option bit mask to
 * that object, and syncOption(long) pushes it to a separate global detection instance instead.
 * clearOption() zeroes the mask on both the Java and native side.
 */
package com.renvozo.mtlab.MTAiInterface.MTOutfitRecognitionModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 穿搭识别配置参数说明.
 */
public class MTOutfitRecognitionOption extends MTAiEngineOption {
    /**
     * 检测参数.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    /**
     * 不检测.
     */
    public static final long MT_OUTFIT_RECOGNITION_ENABLE_NONE = 0L;

    /**
     * 检测穿搭.
     */
    public static final long MT_OUTFIT_RECOGNITION_ENABLE_OUTFIT_RECOGNITION = 1L;

    private long mNativeInstance = 0;

    public MTOutfitRecognitionOption() {
        // The native call is made without a wrapper, so any link error it raises propagates out of
        // the constructor.
        mNativeInstance = nativeCreateInstance();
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
     * 清除配置.
     */
    @Override
    public void clearOption() {
        option = 0L;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public int detectorType() {
        // Fixed type code reported to the engine for this detector.
        return 64;
    }

    /**
     * 同步配置.
     */
    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
    }

    /**
     * 全局检测配置同步.
     *
     * @param instance 全局检测Native实例指针
     */
    public void syncOption(long instance) {
        // The mask goes to the handle passed in, not to mNativeInstance.
        nativeEnableDetectOutfitRecognition(instance, this.option);
    }

    /**
     * 创建穿搭识别Native实例.
     *
     * @return 返回穿搭识别Native实例指针名
     */
    private static native long nativeCreateInstance();

    /**
     * 销毁Native实例.
     *
     * @param instance mNativeInstance Native实例指针
     */
    private static native void nativeDestroyInstance(long instance);

    private static native void nativeSetOption(long instance, long option);

    private static native void nativeEnableDetectOutfitRecognition(long instance, long option);

    private static native void nativeClearOption(long instance);
}
