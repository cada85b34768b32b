/*
 * Creates a native beauty-processing object and keeps it as a long pointer. loadModel gives that
 * object a model path and the app's AssetManager, and the setters tune it. run turns an engine
 * image, a lookup table and per-face point arrays into a new engine image. Every call forwards
 * mInstance, and both release and finalize set it to zero, so freeing the object belongs at the
 * end.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubAIBeauty;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PointF;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;

import java.util.ArrayList;

public class MTSubAIBeauty extends MTAiEngineNativeBase {

    private final Context mContext;

    //native 指针
    private long mInstance;

    public MTSubAIBeauty(Context context) {
        mContext = context;

        // The native constructor is called through the base class's handleUnsatisfiedLinkError
        // wrapper, not directly.
        handleUnsatisfiedLinkError(new Runnable() {
            public void run() {
                mInstance = nativeCreate();
            }
        });
    }

    public void release() {
        nativeDestroy(mInstance);
        mInstance = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public boolean loadModel(String modelPath, AIBeautyDeviceType deviceType, AIBeautyDataType dataType) {
        // Both enums are reduced to plain ints here. The context is used only to reach its assets,
        // which the native loader gets along with the path.
        return nativeLoadModel(mInstance,  modelPath, deviceType.value(), dataType.value(), mContext.getAssets());
    }

    public MTAiEngineImage run(MTAiEngineImage image, int[] lut, ArrayList<PointF[]> face_points) {
        // Only the input image's native handle crosses into native code. The returned image is
        // whatever object the native side builds.
        return nativeRun(mInstance,  image.getNativeInstance(), lut, face_points);
    }

    public boolean setIntensityDenoiseAlpha(int alpha){
        return nativeSetIntensityDenoiseAlpha(mInstance, alpha);
    }

    public boolean setDenoiseSkinIntensity(int intensity){
        return nativeSetDenoiseSkinIntensity(mInstance, intensity);
    }

    public boolean setSkinMask(MTAiEngineImage inputMask){
        return nativeSetSkinMask(mInstance, inputMask.getNativeInstance());
    }

    public boolean setEnableLog(boolean enableLog) {
        return nativeSetEnableLog(mInstance, enableLog);
    }

    public enum AIBeautyDeviceType {
        /**
         * This is the only device choice, and it sends 1 to the native loader.
         */
        AIBEAUTY_DEVICE_CPU_C4(1);

        int value;

        AIBeautyDeviceType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    public enum AIBeautyDataType {
        AIBEAUTY_DATA_TYPE_FLOAT,
        AIBEAUTY_DATA_TYPE_FLOAT16,
        AIBEAUTY_DATA_TYPE_BFLOAT16,
        AIBEAUTY_DATA_TYPE_INT8,
        AIBEAUTY_DATA_TYPE_UINT8;

        public int value()
        {
            // The value is the declaration position, so FLOAT sends 0 and UINT8 sends 4.
            // Reordering or inserting constants changes what native code receives.
            return this.ordinal();
        }
    }

    public enum AIBeautyGender
    {
        AIBEAUTY_GENDER_MALE,
        AIBEAUTY_GENDER_FEMALE,
        AIBEAUTY_GENDER_CHILD;

        public int value()
        {
            // This uses the same ordinal scheme: MALE is 0, FEMALE is 1 and CHILD is 2.
            return this.ordinal();
        }
    }
    private static native long nativeCreate();
    private static native void nativeDestroy(long instance);
    private static native boolean nativeLoadModel(long instance, String modelPath, int deviceType, int dataType, AssetManager assets);
    private static native MTAiEngineImage nativeRun(long instance, long input, int[] lut, ArrayList<PointF[]> face_points);
    private static native boolean nativeSetIntensityDenoiseAlpha(long instance, int alpha);
    private static native boolean nativeSetDenoiseSkinIntensity(long instance, int intensity);
    private static native boolean nativeSetSkinMask(long instance, long inputMask);
    private static native boolean nativeSetEnableLog(long instance, boolean enableLog);
}
