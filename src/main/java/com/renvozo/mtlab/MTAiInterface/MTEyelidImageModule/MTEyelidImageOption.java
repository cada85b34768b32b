/*
 * Gathers eyelid-image settings (bit flags in the inherited option field, an eyelid type and an
 * optional pair of eye images) and applies them to a native eyelid-image object. The constructor
 * creates its own native instance and finalize destroys it, and syncOption() writes only option to
 * that instance. syncOption(long) configures a detector: it enables the flags, hands over both eye
 * images when both are set, then writes the eyelid type. Flags are 1, 2, 4, 8 and 16, so CROP |
 * CHARTLET gives 6.
 */
package com.renvozo.mtlab.MTAiInterface.MTEyelidImageModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 有关检测眼皮图片的一些选项
 */
public class MTEyelidImageOption extends MTAiEngineOption {
    /**
     * @name 眼皮图片检测属性
     * @{
     */
    /// 不使用眼皮图片检测
    public static final long MT_EYELIDIMAGE_ENABLE_NONE = 0L;
    /// 用于获取眼皮检测所需要的时间信息
    public static final long MT_EYELIDIMAGE_ENABLE_TIME = (0x00000001L << 0);
    /// 用于获取合成后的眼部图像
    public static final long MT_EYELIDIMAGE_ENABLE_CROP = (0x00000001L << 1);
    /// 用于获取合成后的眼皮图层
    public static final long MT_EYELIDIMAGE_ENABLE_CHARTLET = (0x00000001L << 2);
    /// 依赖服务器的生成眼皮的图层
    public static final long MT_EYELIDIMAGE_ENABLE_SERVER = (0x00000001L << 3);
    /// 眼皮检测所需要的人脸关键点信息依赖于外部，即用户自己传入相关信息，否则模块会自行运行人脸关键点检测
    public static final long MT_EYELIDIMAGE_ENABLE_DEPEND_OUTSIDE = (0x00000001L << 4);
    /**
     * @} End of 眼皮图片检测属性
     */


    /**
     * 眼皮类型
     */
    public static class  MTEyelidImageType{

        /**
         * Types run from 1 to 7 with NONE as 0, and the eyelidType field defaults to KAI, which is
         * also what clearOption resets it to, not NONE.
         */
        public static final int MT_EYELIDIMAGE_KAI = 1;
        public static final int MT_EYELIDIMAGE_PING = 2;
        public static final int MT_EYELIDIMAGE_XIN = 3;
        public static final int MT_EYELIDIMAGE_DAN = 4;
        public static final int MT_EYELIDIMAGE_OU = 5;
        public static final int MT_EYELIDIMAGE_DUO = 6;
        public static final int MT_EYELIDIMAGE_NEI = 7;
        public static final int MT_EYELIDIMAGE_NONE = 0;//不合成眼皮

        @Retention(RetentionPolicy.SOURCE)
        public @interface Params {

        }
    }




    @Override
    public int   detectorType(){
        return 50;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}


    /**
     * Both images must be non-null for either to be sent, and their native instances are read when
     * syncOption(long) runs, not when these fields are assigned.
     */
    public MTAiEngineImage leftEyeImage = null;  ///< 利用模型检测服务器的图
    public MTAiEngineImage rightEyeImage = null;
    public int eyelidType = MTEyelidImageType.MT_EYELIDIMAGE_KAI;

    public MTEyelidImageOption() {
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
        // The eye images are not cleared here, so a later syncOption(long) still sends them.
        eyelidType = MTEyelidImageType.MT_EYELIDIMAGE_KAI;
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance,option);
    }
    /**
     * 设置MTEyelidImage的运行时的参数
     * @param nativeMTEyelidImage 将当前参数应用于的MTEyelidImage的指针
     */
    public void syncOption(long nativeMTEyelidImage) {
        nativeEnableDetectEyelidImage(nativeMTEyelidImage, option);
        // If only one image is set, no images are passed at all, while the option and eyelid type
        // calls around this still run.
        if (null != leftEyeImage && null != rightEyeImage) {
            nativeSetEyesImage(nativeMTEyelidImage, leftEyeImage.getNativeInstance(), rightEyeImage.getNativeInstance());
        }
        // Sent on every call regardless of the flags, so the detector receives the current
        // eyelidType each time.
        nativeSetEyelidType(nativeMTEyelidImage, eyelidType);
    }

    //--- jni
    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long nativePtr);
    private static native void nativeSetOption(long nativePtr, long option);
    private static native void nativeClearOption(long nativePtr);
    private static native void nativeEnableDetectEyelidImage(long nativeMTEyelidImage, long option);
    private static native void nativeSetEyesImage(long nativeMTEyelidImage, long nativeLeftEyeImage, long nativeRightEyeImage);
    private static native void nativeSetEyelidType(long nativePtr, int eyelidType);


    private long mNativeInstance =  0;
}
