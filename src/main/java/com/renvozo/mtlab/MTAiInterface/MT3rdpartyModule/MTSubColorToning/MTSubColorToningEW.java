/*
 * Tones color on GL textures through a native object, with adjustable exposure, white-balance and
 * dehaze strengths. A model is loaded from a path with the app's assets. setEnhanceParam pushes
 * the three strengths from a ColorToningEWParam, and initGL, runGL and exitGL forward the GL
 * stages. release frees the native object, and finalize calls it too.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubColorToning;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;

public class MTSubColorToningEW extends MTAiEngineNativeBase {
    private final Context mContext;

    //native 指针
    private long mInstance;

    /**
     * The values are single bits from 1 to 16, so several options fit in one int. For example,
     * over plus under exposure is 1 | 2 = 3.
     */
    public enum ColorToningEWOptionType
    {
        CORLORTONING_OVER_EXPOSURE_OPTION(1),//过曝
        CORLORTONING_UNDER_EXPOSURE_OPTION(2),//欠曝
        CORLORTONING_EXPOSURE_CLASSIFIER_OPTION(4),//曝光分类
        CORLORTONING_WHITE_BALANCE_OPTION(8),//白平衡
        CORLORTONING_DL_CT_DEHAZE_OPTION(16);//去雾

        int value;

        ColorToningEWOptionType(int value)
        {
            this.value = value;
        }
        public int value() {
            return value;
        }
    };

    public static class ColorToningEWParam {
        /**
         * Each strength defaults to 100 and reaches native code only when setEnhanceParam is
         * called.
         */
        public int ai_exposure = 100;
        public int ai_wb = 100;
        public int ai_dehaze = 100;
    }

    public MTSubColorToningEW(Context context) {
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
        // device_type and data_type fill the two native int slots after the option, in that order.
        return nativeLoadModel(mInstance,modelPath, option,  device_type, data_type, mContext.getAssets());
    }

    public void initGL() {
        nativeInitGL(mInstance);
    }

    public void runGL(int inputTid, int outputTid, int w, int h, final int isMovie) {
        // Unlike the other runGL variants, this native call returns nothing, so the caller gets no
        // result.
        nativeRunGL(mInstance, inputTid, outputTid, w, h, isMovie);
    }

    public void exitGL() {
        nativeExitGL(mInstance);
    }

    public void setEnhanceParam(final ColorToningEWParam colorToningCONFIG){
        // The fields are passed in the order exposure, white balance, dehaze. A null config throws
        // NullPointerException here.
        nativeSetEnhanceParam(mInstance, colorToningCONFIG.ai_exposure, colorToningCONFIG.ai_wb, colorToningCONFIG.ai_dehaze);
    }

    private static native long nativeCreate();
    private static native void nativeDestroy(long instance);
    private static native boolean nativeLoadModel(long instance, String modelPath, int opt, int precision, int path_type, AssetManager assets);
    private static native void nativeInitGL(long instance);
    private static native void nativeRunGL(long instance, int originTid, int processTid, int width, int height, int isMovie);
    private static native void nativeExitGL(long instance);
    private static native void nativeSetEnhanceParam(long instance, int over, int under, int scene_type);
}
