/*
 * Configures video recognition with a bit mask in the inherited option field, a model mode, a
 * device grade and a total frame count. The constructor creates a native option object, and
 * finalize releases it. syncOption() sends the mask, mode and device grade to that owned object.
 * syncOption(long) sends the mask and allFrameNum to a handle the caller passes in. So mode and
 * deviceType reach native code only through the first path, and allFrameNum only through the
 * second.
 */
package com.renvozo.mtlab.MTAiInterface.MTVideoRecognitionModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTVideoRecognitionOption extends MTAiEngineOption {

    /**
     * Bits combine with OR; RECOGNITION | TIME is 1 | 2 = 3.
     */
    public static final long MT_VIDEO_RECOGNITION_ENABLE_NONE = 0;   //!< Don't enable anything.
    public static final long MT_VIDEO_RECOGNITION_ENABLE_RECOGNITION = 1 << 0;  //!< Enable recognition.
    public static final long MT_VIDEO_RECOGNITION_ENABLE_TIME = 1 << 1;  //!< Enable timing.

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}

    /**
     * Mode values are plain int constants, not an enum; the nested Mode annotation is empty and
     * source-retained, so the mode field accepts any int.
     */
    public static class RecognitionMode {
        public static final int MT_VIDEO_RECOGNITION_BOTH = 0; //!< use both sence base model and pregnant woman model.
        public static final int MT_VIDEO_RECOGNITION_SCENE_BASE = 1;    //!< use sence base model.
        public static final int MT_VIDEO_RECOGNITION_PREGNANT_WOMAN = 2;    //!< use pregnant woman model.
        public static final int MT_VIDEO_RECOGNITION_SCENE_BASE_ONLY = 3;    //!< use sence base model only.

        @Retention(RetentionPolicy.SOURCE)
        public @interface Mode {}
    }

    /**
     * Device grades run from 0 for high to 2 for low; like Mode, the DeviceType annotation
     * restricts nothing.
     */
    public static class RecognitionDeviceType {
        public static final int MT_VIDEO_RECOGNITION_DEVICE_TYPE_HIGH = 0; //!< high end device.
        public static final int MT_VIDEO_RECOGNITION_DEVICE_TYPE_MIDDLE = 1;    //!< middle end device.
        public static final int MT_VIDEO_RECOGNITION_DEVICE_TYPE_LOW = 2;    //!< low end device.

        @Retention(RetentionPolicy.SOURCE)
        public @interface DeviceType {}
    }

    private long mNativeInstance = 0;

    public MTVideoRecognitionOption() {
        super();
        if (0 == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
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
     * Resets the mask and allFrameNum but keeps mode and deviceType, so a following syncOption()
     * still sends the chosen mode and grade.
     */
    @Override
    public void clearOption() {
        this.option = 0;
        nativeClearOption(mNativeInstance);
        this.allFrameNum = 0;
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, this.option);
        nativeSetMode(mNativeInstance, this.mode);
        nativeSetDeviceType(mNativeInstance, this.deviceType);
    }

    @Override
    public int detectorType() {
        return 9;
    }

    // Recognition mode
    @RecognitionMode.Mode
    public int mode = RecognitionMode.MT_VIDEO_RECOGNITION_SCENE_BASE_ONLY;
    // Device performance grade classification
    @RecognitionDeviceType.DeviceType
    public int deviceType = RecognitionDeviceType.MT_VIDEO_RECOGNITION_DEVICE_TYPE_LOW;

    /**
     * Total frame count, sent only by syncOption(long) and reset to 0 by clearOption().
     */
    public int allFrameNum = 0;

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long nativeInstance);
    private static native void nativeSetOption(long nativeInstance, long option);
    private static native void nativeSetMode(long nativeInstance, int mode);
    private static native void nativeSetDeviceType(long nativeInstance, int deviceType);
    private static native void nativeClearOption(long nativeInstance);
    private static native void nativeEnableVideoRecognition(long nativeInstance, long option);
    private static native void nativeSetAllFrameNum(long nativeInstance, int frameNum);

    public void syncOption(long nativeInstance) {
        // Uses nativeEnableVideoRecognition on the given handle rather than nativeSetOption on the
        // owned one.
        nativeEnableVideoRecognition(nativeInstance, this.option);
        nativeSetAllFrameNum(nativeInstance, this.allFrameNum);
    }

}
