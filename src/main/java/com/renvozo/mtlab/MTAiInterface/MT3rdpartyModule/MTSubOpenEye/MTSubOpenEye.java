package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubOpenEye;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;

import java.util.ArrayList;

/**
 * Wraps one native instance held in mInstance. Every call passes it, and release() sets it to 0.
 */
public class MTSubOpenEye extends MTAiEngineNativeBase {
    private long mInstance;
    private int mWidth = 0;
    private int mHeight = 0;
    private final Context mContext;

    public MTSubOpenEye(Context context) {
        mContext = context;

        handleUnsatisfiedLinkError(new Runnable() {
            @Override
            public void run() {
                mInstance = nativeCreate();
            }
        });
    }

    public static class FaceFeature {
        public PointF[] facePoints;
        public RectF faceBounds;
        public float[] visibility;
        public int orgID;
        public float srcPitchAngle;
        public float srcYawAngle;
        public float srcRollAngle;
    }

    public enum OpenEyeMode {
        /**
         * cpu version
         */
        OPEN_EYE_CPU_MODE,
        /**
         * ANE version
         */
        OPEN_EYE_ANE_MODE,
        OPEN_EYE_GL_MODE,
        OPEN_EYE_METAL_MODE,
        OPEN_EYE_CL_MODE;

        /**
         * The ordinal is the code sent to the native side, so reordering or inserting constants
         * changes what each mode sends.
         */
        public int value() {
            return ordinal();
        }
    }


    /**
     * Destroys the native instance and zeroes the handle, so any later call passes 0. That
     * includes the call from finalize after an explicit release.
     */
    public void release() {
        nativeDestroy(mInstance);
        mInstance = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        release();

        super.finalize();
    }

    /**
     * load model
     *
     * @param nImgW      source picture width for input
     * @param nImgH      source picture height for input
     * @param strModel   model path or name
     * @param OPenEyeWay processing mode
     */
    public boolean loadModel(int nImgW, int nImgH, String strModel, OpenEyeMode OPenEyeWay) {
        // Stored because doMerge passes this size again. Until loadModel runs, both are 0.
        mWidth = nImgW;
        mHeight = nImgH;
        return nativeLoadModel(mInstance, nImgW, nImgH, strModel, OPenEyeWay.value(), mContext.getAssets());
    }

    /**
     * Add Source Images and Corresponding Information for Processing
     *
     * @param imgsrcs       source images
     * @param faceFeatureVs Information of each face in the source image
     */
    public boolean addCapture(MTAiEngineImage imgsrcs, ArrayList<FaceFeature> faceFeatureVs) {
        return nativeAddCapture(mInstance, imgsrcs.getNativeInstance(), faceFeatureVs);
    }

    /**
     * Merges the added captures using the size given to loadModel
     */
    public ArrayList<MTAiEngineImage> doMerge() {
        // Uses the width and height stored by the most recent loadModel call.
        return nativeDoMerge(mInstance, mWidth, mHeight);
    }

    private static native long nativeCreate();

    private static native void nativeDestroy(long nInsPtr);

    private static native boolean nativeLoadModel(long nInsPtr, int nScreenImgW, int nScreenImgH, String strModel, int OPENEYEWAY, AssetManager assetManager);

    private static native boolean nativeAddCapture(long nInsPtr, long imgsrcs, ArrayList<FaceFeature> faceFeatureVs);

    private static native ArrayList<MTAiEngineImage> nativeDoMerge(long nInsPtr, int nScreenImgW, int nScreenImgH);
}
