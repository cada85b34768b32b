/*
 * Wraps a native hair-transfer handle in two steps around an outside mask step. preProcess records
 * the input image's width and height and returns the images produced natively from the image and
 * its points. postProcess combines an image with a mask natively and stamps the recorded size onto
 * the returned texture. So preProcess must run first, or the texture gets the last recorded size,
 * which is zero before any call.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubHairTransferWrapper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PointF;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineTexture;

import java.util.ArrayList;

public class MTSubHairTransferWrapper extends MTAiEngineNativeBase {

    private long mInstance;
    private final Context mContext;
    /**
     * Size of the last image given to preProcess, applied to postProcess's result.
     */
    private int mWidth;
    private int mHeight;

    private static native long nativeCreate();

    private static native void nativeDestroy(long instance);

    private static native boolean nativeInit(long instance, String key, AssetManager assetManager);

    private static native ArrayList<MTAiEngineImage> nativePreProcess(long instance, long imageInstance, PointF[] points);

    private static native MTAiEngineTexture nativePostProcess(long instance, long imageInstance, long maskInstance);

    public MTSubHairTransferWrapper(Context context) {
        this.mContext = context;
        // Native creation runs through the base-class helper for link errors. If it does not run,
        // mInstance stays 0.
        handleUnsatisfiedLinkError(new Runnable() {

            @Override
            public void run() {
                mInstance = nativeCreate();
            }
        });
    }

    public void release() {
        nativeDestroy(this.mInstance);
        // Zeroing means later calls, including the one from finalize, pass 0 instead of the old
        // handle.
        this.mInstance = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public boolean init(String key) {
        return nativeInit(this.mInstance, key, this.mContext.getAssets());
    }

    public ArrayList<MTAiEngineImage> preProcess(MTAiEngineImage image, PointF[] points) {
        this.mWidth = image.getWidth();
        this.mHeight = image.getHeight();

        return nativePreProcess(this.mInstance, image.getNativeInstance(), points);
    }

    public MTAiEngineTexture postProcess(MTAiEngineImage image, MTAiEngineImage maskImage) {
        MTAiEngineTexture oriRet = nativePostProcess(this.mInstance, image.getNativeInstance(), maskImage.getNativeInstance());

        MTAiEngineTexture newRet = oriRet;
        if (newRet != null) {
            // The native texture's size is replaced by the size from preProcess, whatever size the
            // native side reported.
            newRet.setWidth(this.mWidth);
            newRet.setHeight(this.mHeight);
        }

        return newRet;
    }
}
