/*
 * Holds real-time eyelid settings, namely bit flags in the inherited option field and a model
 * type, applied through a native object created in the constructor and destroyed in finalize.
 * syncOption() writes both option and modelType into that native object, whereas syncOption(long)
 * passes only option to a given real-time eyelid native object. Flags are TIME 1, EYELID 2 and
 * DEPEND_OUTSIDE_FACE 4, so TIME | EYELID gives 3.
 */
package com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 有关检测实时眼皮的一些选项
 */
public class MTEyelidRealtimeOption extends MTAiEngineOption {
    /**
     * @name 实时眼皮检测开关
     * @{
     */
    /// 不使用实时眼皮检测
    public static final long MT_EYELID_REALTIME_ENABLE_NONE = 0L;
    /// 用于获取眼皮检测所需要的时间信息
    public static final long MT_EYELID_REALTIME_ENABLE_TIME = (0x00000001L << 0);
    /// 开启实时眼皮检测
    public static final long MT_EYELID_REALTIME_ENABLE_EYELID = (0x00000001L << 1);
    /// 眼皮检测所需要的人脸关键点信息依赖于外部，即用户自己传入相关信息，否则模块会自行运行人脸关键点检测
    public static final long MT_EYELID_REALTIME_ENABLE_DEPEND_OUTSIDE_FACE = (0x00000001L << 2);
    /**
     * @} End of 实时眼皮检测开关
     */

    /**
     * @name 实时眼皮合成模型类型
     * @{
     */
    public static final int MT_EYELID_RT_DAN      = 0; ///< 单眼皮
    /**
     * Model types run from 0 to 3 and are separate from the flag bits, and modelType defaults to
     * KAI.
     */
    public static final int MT_EYELID_RT_KAI      = 1; ///< 开眼角
    public static final int MT_EYELID_RT_OU       = 2; ///< 欧美眼
    public static final int MT_EYELID_RT_PING     = 3; ///< 平眼皮
    /**
     * @} End of 实时眼皮合成模型类型
     */
    @Override
    public int   detectorType(){
        return 44;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}


    /**
     * Source-retained with no members, so it marks modelType for readers but is dropped at compile
     * time and does not restrict the assigned value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EyelidRTModelType {}


    public MTEyelidRealtimeOption() {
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
    public long getNativeInstance()  {
        return mNativeInstance;
    }
    @Override
    public void clearOption() {
        option = 0L;
        // modelType is not reset here, so the next syncOption() sends the model type chosen before
        // clearing.
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
        nativeSetModelType(mNativeInstance, modelType);
    }
    /**
     * 同步设置的选项到MTEyelidRealtime中
     * @param mNativeMTEyelidRealtime MTEyelidRealtime的C++对象指针
     */
    public void syncOption(long mNativeMTEyelidRealtime) {
        // modelType is not passed on this path and reaches native code only through syncOption().
        nativeEnableDetectEyelidRealtime(mNativeMTEyelidRealtime, option);
    }
    //--- jni
    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long nativePtr);
    private static native void nativeSetOption(long nativePtr, long option);
    private static native void nativeClearOption(long nativePtr);
    private static native void nativeEnableDetectEyelidRealtime(long nativeMTEyelidRealtime, long option);
    private static native void nativeSetModelType(long nativePtr, int modelType);

    @EyelidRTModelType
    public int modelType = MT_EYELID_RT_KAI;

    private long mNativeInstance = 0L;
}
