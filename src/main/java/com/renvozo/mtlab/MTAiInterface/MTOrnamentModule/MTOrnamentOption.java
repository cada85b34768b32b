/*
 * Holds ornament-detection settings in Java and mirrors them into a native settings object whose
 * handle is kept in mNativeInstance for the life of this object. Callers set the inherited option
 * bit mask and useMultiThread, then call syncOption() to push both into that native object. They
 * can instead call syncOption(long) to push only the mask into a separate global detection
 * instance. clearOption() restores the defaults on both the Java and native side, and the native
 * object is released from finalize.
 */
package com.renvozo.mtlab.MTAiInterface.MTOrnamentModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 饰品检测配置参数说明.
 */
public class MTOrnamentOption extends MTAiEngineOption {
    /**
     * 检测参数.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    /**
     * 不检测.
     */
    public static final long MT_ORNAMENT_ENABLE_NONE = 0L;

    /**
     * 检测出饰品，耳环|项链|耳机|手机|帽子|眼镜等.
     */
    public static final long MT_ORNAMENT_ENABLE_ORNAMENT = 1L;

    /**
     * 时间: 每帧花费的时间(ms).
     */
    public static final long MT_ORNAMENT_ENABLE_TIME = 2L;

    /**
     * Native handle; it keeps its initial 0 if the Runnable in the constructor does not run to
     * completion.
     */
    private long mNativeInstance = 0;

    public MTOrnamentOption() {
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
     * 使用多线程.
     */
    public boolean useMultiThread = true;

    /**
     * 清除配置.
     */
    @Override
    public void clearOption() {
        // Resets to the field's initial value so that a later syncOption() does not send a stale
        // setting.
        useMultiThread = true;
        option = 0;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public int detectorType() {
        // Fixed type code reported to the engine for this detector.
        return 10;
    }

    /**
     * 同步配置.
     */
    @Override
    public void syncOption() {
        nativeSetUseMultiThread(mNativeInstance, useMultiThread);
        nativeSetOption(mNativeInstance, this.option);
    }

    /**
     * 全局检测配置同步.
     *
     * @param instance 全局检测Native实例指针
     */
    public void syncOption(long instance) {
        // Only the bit mask is forwarded to the global instance; useMultiThread reaches native
        // code only through syncOption().
        nativeEnableDetectOrnament(instance, this.option);
    }

    /**
     * 创建饰品Native实例.
     *
     * @return 返回饰品Native实例指针名
     */
    private static native long nativeCreateInstance();

    /**
     * 销毁Native实例.
     *
     * @param instance mNativeInstance Native实例指针
     */
    private static native void nativeDestroyInstance(long instance);

    private static native void nativeSetOption(long instance, long option);

    private static native void nativeEnableDetectOrnament(long instance, long option);

    private static native void nativeClearOption(long instance);

    private static native void nativeSetUseMultiThread(long instance, boolean useMultiThread);
}
