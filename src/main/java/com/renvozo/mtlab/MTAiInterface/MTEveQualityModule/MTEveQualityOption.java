/*
 * Holds eye-quality switches as bit flags OR-ed into the inherited option field, and owns a native
 * counterpart that the constructor creates and finalize destroys. syncOption() pushes option into
 * that native instance, while syncOption(long) pushes it into a given eye-quality native object.
 * clearOption zeroes both the Java field and the native copy. The flags are 1, 2, 4, 8 and 16, so
 * HAIR_COVER | ENABLE_TIME gives 9.
 */
package com.renvozo.mtlab.MTAiInterface.MTEveQualityModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 有关检测眼睛质量的一些选项
 */
public class MTEveQualityOption extends MTAiEngineOption {
    /**
     * @name 眼睛质量检测属性
     * @{
     */
    /// 不使用人眼质量检测
    public static final long MT_EVE_QUALITY_ENABLE_NONE = 0L;
    /// 开启眼睛遮挡检测功能
    public static final long MT_EVE_QUALITY_HAIR_COVER = (0x00000001L << 0);
    /// 开启眼睛受光线遮挡功能
    public static final long MT_EVE_QUALITY_SHELTER_LIGHT = (0x00000001L << 1);
    /// 开启眼睛白平衡功能
    public static final long MT_EVE_QUALITY_UV_BRIGHT = (0x00000001L << 2);
    /// 开启人眼质量统计时间功能
    public static final long MT_EVE_QUALITY_ENABLE_TIME = (0x00000001L << 3);
    /// 眼睛质量识别依赖外部人脸关键点检测准确信息
    public static final long MT_EVE_QUALITY_DEPEND_OUTSIDE = (0x00000001L << 4);
    /**
     * @} End of 眼睛质量检测属性
     */

    @Override
    public int   detectorType(){
        return 36;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}

    public MTEveQualityOption() {
            // Field initializers run before this body, so mNativeInstance is 0 here and each new
            // option object gets its own native instance.
            if(0 == mNativeInstance) {
                mNativeInstance = nativeCreateInstance();
            }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        }finally {
            super.finalize();
        }
    }
    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }
    @Override
    public void clearOption() {
        option = 0L;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
    }
    /**
     * 同步设置的选项到MTEveQuality中
     * @param mNativeMTEveQuality MTEveQuality的C++对象指针
     */
    public void syncOption(long mNativeMTEveQuality) {
        // Only the flag word reaches the detector here and this object's own native instance is
        // left as it is, so the two native copies can differ until both sync methods have run.
        nativeEnableDetectEveQuality(mNativeMTEveQuality, option);
    }

    //--- jni
    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long nativePtr);
    private static native void nativeSetOption(long nativePtr, long option);
    private static native void nativeClearOption(long nativePtr);
    private static native void nativeEnableDetectEveQuality(long nativeMTEveQuality, long option);


    private long mNativeInstance = 0;
}
