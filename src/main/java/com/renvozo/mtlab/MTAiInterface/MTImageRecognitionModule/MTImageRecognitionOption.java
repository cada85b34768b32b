/*
 * Holds the settings for an image-recognition run, both in public Java fields and in a native
 * option object that the constructor creates and finalize destroys. There are two sync paths.
 * syncOption() pushes option, mode and deviceType into this object's own native instance.
 * syncOption(long) pushes labelLevel and option into an engine handle supplied by the caller.
 * clearOption resets option and labelLevel, but not mode or deviceType, and then clears the native
 * side. A Java field change reaches native code only after one of these calls.
 */
package com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTImageRecognitionOption extends MTAiEngineOption {

    /**
     * Enable flags are separate bits and can be OR-ed together, for example 1 | (1<<1) = 3 turns
     * on both recognition and timing; 0 turns everything off.
     */
    public static final long MT_IMAGE_RECOGNITION_ENABLE_NONE          = 0;
    public static final long MT_IMAGE_RECOGNITION_ENABLE_RECOGNITION   = 1;
    public static final long MT_IMAGE_RECOGNITION_ENABLE_TIME          = 1<<1;

    public static class RecognitionMode {
        /* 开启场景以及孕妇识别功能 */
        public static final int MT_IMAGE_RECOGNITION_BOTH                   = 0;
        /* 仅开启场景识别功能 */
        public static final int MT_IMAGE_RECOGNITION_SCENE_BASE             = 1;
        /* 仅开启孕妇识别功能 */
        public static final int MT_IMAGE_RECOGNITION_PREGNANT_WOMAN          = 1<<1;
        /* 仅开启基础场景识别功能 */
        public static final int MT_IMAGE_RECOGNITION_SCENE_BASE_ONLY        = 1<<1|MT_IMAGE_RECOGNITION_SCENE_BASE;
        /* 仅开启特征提取功能 */
        public static final int MT_IMAGE_RECOGNITION_FEATURE_EXTRACTOR      = 1<<2;

        @Retention(RetentionPolicy.SOURCE)
        public @interface Mode {}
    }

    public static class RecognitionDeviceType {
        /**
         * The device tiers are 0, 1 and 2; the default, 0, is the high tier.
         */
        public static final int MT_IMAGE_RECOGNITION_DEVICE_TYPE_HIGH      = 0;
        public static final int MT_IMAGE_RECOGNITION_DEVICE_TYPE_MIDDLE    = 1;
        public static final int MT_IMAGE_RECOGNITION_DEVICE_TYPE_LOW      = 1<<1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface DeviceType {}
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}

    private long mNativeInstance = 0;

    /**
     * Creates one native option object per Java object; the handle is kept in mNativeInstance
     * until finalize.
     */
    public MTImageRecognitionOption(){
        if (mNativeInstance == 0) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        }
        finally {
            // Sits in finally, so the superclass finalizer still runs if the native destroy
            // throws.
            super.finalize();
        }
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void clearOption() {
        this.option = MT_IMAGE_RECOGNITION_ENABLE_NONE;
        labelLevel = LabelLevel.THIRD_LEVEL;
        nativeClearOption(getNativeInstance());
    }

    public void syncOption() {
        // Each call passes this object's own native handle, not an engine handle; only option,
        // mode and deviceType are sent.
        nativeSetOption(getNativeInstance(), option);
        nativeSetMode(getNativeInstance(), mode);
        nativeSetDeviceType(getNativeInstance(), deviceType);
    }

    @Override
    public int detectorType(){
        // A fixed code for this option class; the instance-segmentation option returns 13 instead.
        return 9;
    }

    /**
     * Chooses the label tier; the default is THIRD_LEVEL (2), which clearOption restores. Only
     * syncOption(long) sends it to native code.
     */
    @LabelLevel.Level
    public int labelLevel = LabelLevel.THIRD_LEVEL;

    public static class LabelLevel {
        public static final int FIRST_LEVEL  = 0;
        public static final int SECOND_LEVEL = 1;
        public static final int THIRD_LEVEL  = 2;

        @Retention(RetentionPolicy.SOURCE)
        public @interface Level {}
    }

    /**
     * Defaults to 0, which enables both scene and pregnant-woman recognition. It is sent only by
     * syncOption() and is left unchanged by clearOption.
     */
    @RecognitionMode.Mode
    public int mode = RecognitionMode.MT_IMAGE_RECOGNITION_BOTH;

    @RecognitionDeviceType.DeviceType
    public int deviceType = RecognitionDeviceType.MT_IMAGE_RECOGNITION_DEVICE_TYPE_HIGH;

    /* 同步结果选项设置到引擎 */
    public void syncOption(long nativeEngine) {
        // Writes to the engine handle given as the argument, not to getNativeInstance(), and sends
        // neither mode nor deviceType.
        nativeSetLabelLevel(nativeEngine, labelLevel);
        nativeEnableImageRecognition(nativeEngine, option);
    }

    /**
     * Every native is static and takes the target handle explicitly as its first argument.
     */
    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeSetLabelLevel(long instance, int labelLevel);
    private static native void nativeSetMode(long instance, int mode);
    private static native void nativeEnableImageRecognition(long instance, long en);
    private static native void nativeSetOption(long instance, long option);
    private static native void nativeClearOption(long instance);
    private static native void nativeSetDeviceType(long instance, int deviceType);
}
