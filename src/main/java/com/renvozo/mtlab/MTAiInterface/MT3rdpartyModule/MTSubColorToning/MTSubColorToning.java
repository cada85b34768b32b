/*
 * Tones color on GL textures through a native object created in the constructor. A model is loaded
 * either from a path with the app's assets or from bytes. initGL, runGL and exitGL then forward
 * the GL stages, and release frees the native object. Unlike the parameterized variants in this
 * package, runGL takes one int configuration instead of a parameter object.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubColorToning;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;

public class MTSubColorToning extends MTAiEngineNativeBase {

    private final Context mContext;

    //native 指针
    private long mInstance;

    public MTSubColorToning(Context context) {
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

    public boolean loadModel(final String modelPath, final int option, final int device_type) {
        // device_type goes into the native slot right after the option, and no data type is taken.
        // The context only supplies its assets.
        return nativeLoadModel(mInstance,modelPath, option,  device_type, mContext.getAssets());
    }

    public boolean loadDataModel(final byte[] modelData, final int option, final int device_type) {
        // This is the byte-array counterpart of loadModel, and it passes no assets.
        return nativeLoadDataModel(mInstance, modelData, option,  device_type);
    }

    public void initGL() {
        nativeInitGL(mInstance);
    }

    public boolean runGL(int inputTid, int outputTid, int w, int h, final int colortone_config, int isMovie) {
        // colortone_config is forwarded as a single int, and the native boolean result is returned
        // to the caller.
        return nativeRunGL(mInstance, inputTid, outputTid, w, h, colortone_config, isMovie);
    }

    public void exitGL() {
        nativeExitGL(mInstance);
    }
    private static native long nativeCreate();
    private static native void nativeDestroy(long instance);
    private static native boolean nativeLoadModel(long instance, String modelPath, int opt, int precision, AssetManager assets);
    private static native boolean nativeLoadDataModel(long instance, byte[] modelData, int opt, int precision);
    private static native void nativeInitGL(long instance);
    private static native boolean nativeRunGL(long instance, int originTid, int processTid, int width, int height, int typeconfig, int isMovie);
    private static native void nativeExitGL(long instance);
}
