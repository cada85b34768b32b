/*
 * Holds eye-segmentation switches as bit flags in the inherited option field plus a useGpu choice,
 * backed by a native object that the constructor creates and finalize destroys. syncOption() sends
 * option and useGpu to that native object together, while syncOption(long) sends only option to a
 * given eye-segment native object as its run parameters. The flag bits are not declared in value
 * order: EYESEG is 1, DEPEND_OUTSIDE is 2 and TIME is 4, so EYESEG | TIME is 5.
 */
package com.renvozo.mtlab.MTAiInterface.MTEyeSegmentModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 有关检测眼部区域的一些选项
 */
public class MTEyeSegmentOption extends MTAiEngineOption{
    /**
     * @name 眼部分割属性
     * @{
     */
    /// 不使用人眼分割
    public static final long MT_EYESEGMENT_ENABLE_NONE = 0L;
    /// 开启人眼分割功能
    public static final long MT_EYESEGMENT_ENABLE_EYESEG = (0x00000001L << 0);
    /// 开启人眼分割结果的时间功能
    public static final long MT_EYESEGMENT_ENABLE_TIME = (0x00000001L << 2);
    /// 人眼分割检测所需要的人脸关键点信息依赖于外部，即用户自己传入相关信息，否则模块会自行运行人脸关键点检测
    public static final long MT_EYESEGMENT_ENABLE_DEPEND_OUTSIDE = (0x00000001L << 1);
    /**
     * @} End of 眼部分割属性
     */

    @Override
    public int   detectorType(){
        return 40;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}

    public MTEyeSegmentOption() {
        if(0 == mNativeInstance) {
            // The creation call is wrapped in a Runnable and handed to handleUnsatisfiedLinkError
            // instead of being made directly, and mNativeInstance is written only from inside that
            // runnable.
            MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
                @Override
                public void run() {
                    mNativeInstance = nativeCreateInstance();
                }
            });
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

    /**
     * Read only by syncOption(); clearOption leaves it unchanged, and syncOption(long) never
     * passes it on.
     */
    public boolean useGpu = false;

    @Override
    public long getNativeInstance()  {
        return mNativeInstance;
    }
    @Override
    public void clearOption() {
        option = 0L;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetRegParam(mNativeInstance, option, useGpu);
    }

    /**
     * 设置MTEyeSegment的运行时的参数
     * @param mNativeEyeSegment 将当前参数应用于的MTEyeSegment, C++对象指针
     */
    public void syncOption(long mNativeEyeSegment) {
        nativeSetRunParam(mNativeEyeSegment, option);
    }

    //--- jni
    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long nativePtr);
    private static native void nativeSetRegParam(long nativePtr, long option, boolean useGpu);
    private static native void nativeClearOption(long nativePtr);
    private static native void nativeSetRunParam(long nativeEyeSegmentPtr, long option);

    private long mNativeInstance = 0L;
}
