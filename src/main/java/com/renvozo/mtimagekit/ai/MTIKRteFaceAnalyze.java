/*
 * Runs a native per-face analysis that returns nasolabial-fold, dark-circle and fleck-variance
 * strengths as a map from Integer keys to MTIKRteFaceAnalyze values. There are two public entry
 * points: one takes a NativeBitmap and passes its native instance, the other passes an Android
 * Bitmap directly. Both hand the native layer the face result's native instance, taken through
 * getMTIKCppImpl.
 */
package com.renvozo.mtimagekit.ai;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;

import java.util.HashMap;

/**
 * -----------------RteFaceAnalyze-------------------
 * 人脸分析
 */
public class MTIKRteFaceAnalyze {
    ///法令纹
    public float nasolabialAlpha = 0.0f;
    ///黑眼圈
    public float darkCircleAlpha = 0.0f;
    ///斑点方差
    public float fleckVarianceAlpha = 0.0f;

    public static HashMap<Integer, MTIKRteFaceAnalyze> detectRteFaceAnalyze(NativeBitmap img, MTIKFaceResult faceResultIn) {
        // A null or recycled NativeBitmap returns null before any native call, so no handle from a
        // recycled image reaches native code.
        if (img == null || img.isRecycled()) {
            return null;
        }

        // faceResultIn is dereferenced without a check, so a null face result throws
        // NullPointerException instead of returning null.
        return nDetectRteFaceAnalyzeWithNativeBitmap( img.nativeInstance(), faceResultIn.getMTIKCppImpl().getNativeInstance());
    }

    /**
     * Unlike the NativeBitmap overload, this one does not check for a null or recycled bitmap
     * before the native call.
     */
    public static HashMap<Integer, MTIKRteFaceAnalyze> detectRteFaceAnalyze(Bitmap bitmap, MTIKFaceResult faceResultIn) {
        return nDetectRteFaceAnalyze(bitmap, faceResultIn.getMTIKCppImpl().getNativeInstance());
    }
    public native static HashMap<Integer, MTIKRteFaceAnalyze>  nDetectRteFaceAnalyze(Bitmap image, long faceResultInstance);
    public native static HashMap<Integer, MTIKRteFaceAnalyze> nDetectRteFaceAnalyzeWithNativeBitmap( long nativeBitmapIns, long faceResultInstance);
}
