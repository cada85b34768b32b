/*
 * Adjusts color on GL textures through a native object created in the constructor. A model is
 * loaded in one of three ways: a file path with the app's assets, a byte array, or the dispatch
 * variant, which takes assets but no path. initGL, runGL and exitGL forward the GL stages, and
 * release frees the native object. Each runGL hands over a ColorACParam whose five int fields
 * carry the adjustment amounts.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubColorToning;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;

public class MTSubColorACUtilGL extends MTAiEngineNativeBase {

    private final Context mContext;

    //native 指针
    private long mInstance;

    /**
     * Each option is a distinct single bit (1, 2, 4, 8 or 16), so several fit in one int. For
     * example, exposure plus hue is 1 | 8 = 9.
     */
    public enum ColorACOptionType
    {
        CORLORTONING_EXPOSURE_OPTION(1),//曝光
        CORLORTONING_NATRUE_SATURATION_OPTION(2),//自然饱和度
        CORLORTONING_BRILLIANCE_OPTION(4),//鲜艳度
        CORLORTONING_HUE_OPTION_OPTION(8),//色调
        CORLORTONING_DEHAZE_OPTION(16);//去雾

        int value;

        ColorACOptionType(int value)
        {
            this.value = value;
        }
        public int value() {
            return value;
        }
    };

    public static class ColorACParam {
        /**
         * Every amount defaults to 0. runGL passes the whole object to native code rather than
         * unpacking its fields.
         */
        public int exposure = 0;
        public int natrue_saturation = 0;
        public int brilliance = 0;
        public int hue = 0;
        public int dehaze = 0;
    }

    public MTSubColorACUtilGL(Context context) {
        mContext = context;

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

    public boolean loadModel(final String modelPath, final int option, final int device_type, final int data_type) {
        // option, device_type and data_type are raw ints, forwarded unchanged. The context only
        // supplies its assets.
        return nativeLoadModel(mInstance,modelPath, option,  device_type, data_type, mContext.getAssets());
    }

    public boolean loadDataModel(final byte[] modelData, final int option, final int device_type, final int data_type) {
        // Same as loadModel but reads the model from in-memory bytes, so no assets are passed.
        return nativeLoadDataModel(mInstance, modelData, option,  device_type, data_type);
    }

    public boolean loadModelAidispatch(final int option, final int device_type, final int data_type) {
        // No model path is given here, only the option, device and data type ints plus the assets.
        return nativeLoadModelAidispatch(mInstance,  option, device_type, data_type, mContext.getAssets());
    }

    public void initGL() {
        nativeInitGL(mInstance);
    }

    public boolean runGL(int inputTid, int outputTid, int w, int h, ColorACParam param, int isMovie) {
        // Texture ids and size pass straight through, isMovie is an int flag, and the native
        // boolean result is returned.
        return nativeRunGL(mInstance, inputTid, outputTid, w, h, param, isMovie);
    }

    public void exitGL() {
        nativeExitGL(mInstance);
    }

    private static native long nativeCreate();
    private static native void nativeDestroy(long instance);
    private static native boolean nativeLoadModel(long instance, String modelPath, int opt, int device_type, int data_type, AssetManager assets);
    private static native boolean nativeLoadModelAidispatch(long instance, int opt, int device_type, int data_type, AssetManager assets);
    private static native boolean nativeLoadDataModel(long instance, byte[] modelData, int opt, int device_type, int data_type);
    private static native void nativeInitGL(long instance);
    private static native boolean nativeRunGL(long instance, int originTid, int processTid, int width, int height, ColorACParam mParam, int isMovie);
    private static native void nativeExitGL(long instance);
}
