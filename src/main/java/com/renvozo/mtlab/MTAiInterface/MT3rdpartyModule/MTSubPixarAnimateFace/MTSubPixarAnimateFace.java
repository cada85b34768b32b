/*
 * Wraps one native instance, created in the constructor and held as a long handle that every
 * native call takes first. pixarAnimateFaceInit passes two model strings and the Context to that
 * instance. The three process methods then hand it either a photo path with two engine images,
 * per-face point arrays and visibility arrays with two engine images, or the same face data with
 * GL texture ids and a size. release destroys the instance and zeroes the handle, and finalize
 * calls release.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubPixarAnimateFace;

import android.content.Context;
import android.graphics.PointF;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.util.ArrayList;

public class MTSubPixarAnimateFace {
    /**
     * Handle from nativeCreate; zero after release, and later calls then pass zero.
     */
    private long mInstance;
    private final Context mContext;

    public MTSubPixarAnimateFace(Context context) {
        mContext = context;
        mInstance = nativeCreate();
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

    public boolean pixarAnimateFaceInit(String faceModel, String strModelJson) {
        return nativePixarAnimateFaceInit(mInstance, faceModel, strModelJson, mContext);
    }

    /**
     * Engine images cross into native code as their getNativeInstance handles, so video and dst
     * must be non-null.
     */
    public boolean processPixarAnimateFace(String photoPath, MTAiEngineImage video, MTAiEngineImage dst) {
        return nativeProcessPixarAnimateFace(mInstance, photoPath, video.getNativeInstance(), dst.getNativeInstance());
    }

    public boolean processPixarAnimateFaceWithFaceInfos(ArrayList<PointF[]> faceArrX, ArrayList<float[]> faceVisibleArr, MTAiEngineImage video, MTAiEngineImage dst) {
        return nativeProcessPixarAnimateFaceWithFaceInfos(mInstance, faceArrX, faceVisibleArr, video.getNativeInstance(), dst.getNativeInstance());
    }

    /**
     * Textures are plain GL ids; texWidth and textHeight reach native code as its fullSourceWidth
     * and fullSourceHeight.
     */
    public boolean processPixarAnimateFaceWithFaceInfosGL(ArrayList<PointF[]> faceArrX, ArrayList<float[]> faceVisibleArr, int dstTex, int videoTex, int texWidth, int textHeight) {
        return nativeProcessPixarAnimateFaceWithFaceInfosGL(mInstance, faceArrX, faceVisibleArr, dstTex, videoTex, texWidth, textHeight);
    }

    private static native long nativeCreate();

    private static native void nativeDestroy(long nInsPtr);

    private static native boolean nativePixarAnimateFaceInit(long nInsPtr, String faceModel, String strModelJson, Context context);

    private static native boolean nativeProcessPixarAnimateFace(long nInsPtr, String photoPath, long video, long dst);

    private static native boolean nativeProcessPixarAnimateFaceWithFaceInfos(long nInsPtr, ArrayList<PointF[]> faceArrX, ArrayList<float[]> faceVisibleArr, long video, long dst);

    private static native boolean nativeProcessPixarAnimateFaceWithFaceInfosGL(long nInsPtr, ArrayList<PointF[]> faceArrX, ArrayList<float[]> faceVisibleArr, int dstTex, int videoTex, int fullSourceWidth, int fullSourceHeight);
}
