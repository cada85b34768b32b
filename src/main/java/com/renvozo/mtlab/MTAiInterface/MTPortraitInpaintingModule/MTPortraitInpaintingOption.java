/*
 * Holds portrait-inpainting settings: a bit mask of modes plus three boolean switches. All of them
 * are mirrored into a native settings object that the constructor creates and finalize releases.
 * syncOption() writes the three switches and then the mask to that object, while syncOption(long)
 * writes the mask and the same three switches to a separate global detection instance.
 * clearOption() sets the mask back to 0 and every switch back to true before clearing the native
 * side. The flags are single bits that can be combined; for example, INPAINTING with TIME gives 1
 * | 4 = 5.
 */
package com.renvozo.mtlab.MTAiInterface.MTPortraitInpaintingModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 修补（重保姆的扣图方案），与其它接口不同的是仅仅提供GPU接口，不提供CPU接口
 * 同样是两次调用，并返回MTPortraitInpaintingResult供接口使用方使用，
 * 与其它接口不同的是，会直接返回处理结果图片image
 */

public class MTPortraitInpaintingOption extends MTAiEngineOption {
    /**
     * Portrait Inpainting 检测参数.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    /**
     * 不检测.
     */
    public static final long MT_PORTRAIT_INPAINTING_ENABLE_NONE = 0L;

    /**
     * 扣的头发，自动融合成全挠.
     */
    public static final long MT_PORTRAIT_INPAINTING_ENABLE_INPAINTING = 1L;
    /**
     * 依赖外部的关键点、matting、分龄数据。
     * 即如果没这三个数据，内部会认为全部都是头发，没有发际线,取前景蒙版中的第130列为发际线。
     */
    public static final long MT_PORTRAIT_INPAINTING_ENABLE_DEPEND_OUTSIDE = 1L << 1L;
    /**
     * 该时间统计贯穿整个Portrait Inpainting
     * 第一次调用processWithMorphColor的耗时。
     * 第二次张image的耗时（其实是processWithMorphColor函数调用的过程的耗时）。
     * 时间:每帧花费的时间（ms）.
     */
    public static final long MT_PORTRAIT_INPAINTING_ENABLE_TIME = 1L << 2L;

    /**
     * Native handle; it stays 0 if the constructor's Runnable does not finish.
     */
    private long mNativeInstance = 0;

    public MTPortraitInpaintingOption() {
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
     * 是否去除杂色,默认是真.
     */
    public boolean removeMotley = true;
    /**
     * 是否采用深度学习方案，默认是真.
     */
    public boolean useDlMethod = true;
    /**
     * 是否将图像转变到内部尺寸，默认是真.
     */
    public boolean transitionInside = true;

    /**
     * 清除配置.
     */
    @Override
    public void clearOption() {
        option = 0;
        // These resets must match the field initializers so that a cleared object behaves like a
        // new one.
        removeMotley = true;
        useDlMethod = true;
        transitionInside = true;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public int detectorType() {
        // Fixed type code reported to the engine for this detector.
        return 16;
    }

    /**
     * 同步配置.
     */
    @Override
    public void syncOption() {
        // This method writes the switches before the mask, while syncOption(long) writes the mask
        // first.
        nativeSetRemoveMotley(mNativeInstance, removeMotley);
        nativeSetInpaintingMethod(mNativeInstance, useDlMethod);
        nativeSetTransitionInside(mNativeInstance, transitionInside);
        nativeSetOption(mNativeInstance, option);
    }

    /**
     * 全局检测配置同步.
     *
     * @param instance 全局检测Native实例指针
     */
    public void syncOption(long instance) {
        // Unlike the ornament and teeth-retouch options, this forwards every setting to the global
        // instance, not just the mask.
        nativeEnableDetectPortraitInpainting(instance, this.option);
        nativeSetEnableRemoveMotley(instance, removeMotley);
        nativeSetEnableInpaintingMethod(instance, useDlMethod);
        nativeSetEnableTransitionInside(instance, transitionInside);
    }

    /**
     * Each setter below has a twin: nativeSetX targets this object's own handle, and
     * nativeSetEnableX targets a global instance handle.
     */
    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long instance);

    private static native void nativeSetOption(long instance, long option);

    private static native void nativeClearOption(long instance);

    private static native void nativeSetRemoveMotley(long instance, boolean enable);

    private static native void nativeSetInpaintingMethod(long instance, boolean enable);

    private static native void nativeSetTransitionInside(long instance, boolean enable);

    private static native void nativeEnableDetectPortraitInpainting(long instance, long option);

    private static native void nativeSetEnableRemoveMotley(long instance, boolean enable);

    private static native void nativeSetEnableInpaintingMethod(long instance, boolean enable);

    private static native void nativeSetEnableTransitionInside(long instance, boolean enable);
}
