/*
 * Holds teeth-retouch settings (the option bit mask plus runGPU and maxRetouchNum) and mirrors
 * them into a native settings object that the constructor creates and finalize releases.
 * syncOption() pushes all three to that object, while syncOption(long) pushes only the mask to a
 * separate global detection instance. clearOption() clears the native side and then restores the
 * Java defaults: mask 0, runGPU false and maxRetouchNum 1.
 */
package com.renvozo.mtlab.MTAiInterface.MTRTTeethRetouchModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 牙齿美白的配置参数说明.
 */
public class MTRTTeethRetouchOption extends MTAiEngineOption {
    /**
     * 检测参数.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    /**
     * 不检测.
     */
    public static final long MT_RT_TEETH_RETOUCH_ENABLE_NONE = 0L;

    /**
     * 牙齿美白.
     */
    public static final long MT_RT_TEETH_RETOUCH_ENABLE = 1L;

    /**
     * 依赖外部的关键点、matting数据。
     * 即如果没这两个数据，内部会认为全部都是皮肤，影响效果。
     */
    public static final long MT_RT_TEETH_RETOUCH_ENABLE_DEPEND_OUTSIDE = 1L << 1L;
    /**
     * 该时间统计贯穿整个MTRTTeethRetouch
     * 第一次调用processWithMorphColor的耗时。
     * 第二次张image的耗时（其实是processWithMorphColor函数调用的过程的耗时）。
     * 时间:每帧花费的时间（ms）.
     */
    public static final long MT_RT_TEETH_RETOUCH_ENABLE_TIME = 1L << 2L;

    private long mNativeInstance = 0;

    public MTRTTeethRetouchOption() {
        // No link-error wrapper is used here, so a missing native method makes the constructor
        // fail.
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
     * 是否使用GPU绘制.
     */
    public boolean runGPU = false;
    /**
     * 最大美白处理数量.
     */
    public int maxRetouchNum = 1;

    /**
     * 清除配置.
     */
    @Override
    public void clearOption() {
        option = 0;
        // The native side is cleared before the Java fields are reset; the fields reach native
        // code again only on the next syncOption().
        nativeClearOption(mNativeInstance);
        runGPU = false;
        maxRetouchNum = 1;
    }

    @Override
    public int detectorType() {
        // Fixed type code reported to the engine for this detector.
        return 59;
    }

    /**
     * 同步配置.
     */
    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
        nativeSetRunGPU(mNativeInstance, runGPU);
        nativeSetMaxRetouchNum(mNativeInstance, maxRetouchNum);
    }

    /**
     * 全局检测配置同步.
     *
     * @param instance 全局检测Native实例指针
     */
    public void syncOption(long instance) {
        // runGPU and maxRetouchNum are not sent to the global instance; they reach native code
        // only through syncOption().
        nativeEnableDetectRTTeethRetouch(instance, this.option);
    }

    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long instance);

    private static native void nativeSetOption(long instance, long option);

    private static native void nativeEnableDetectRTTeethRetouch(long instance, long option);

    private static native void nativeClearOption(long instance);

    private static native void nativeSetRunGPU(long instance, boolean use_GPU);

    private static native void nativeSetMaxRetouchNum(long instance, int max_number);
}
