package com.renvozo.mtimagekit.staticClass.imageprocess;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Declares static entry points for beauty robot, face shape, puffiness reduction, temperament,
 * magic house and color transfer processing. Most take a source bitmap together with face
 * detection data, effect parameters and an MTIKManager. As written, each returns null without
 * reading its arguments, and interruptRunBeautyRobot does nothing, so callers must handle a null
 * result.
 */
public class MTIKStaticBeautyRobotProcess {
    public static void interruptRunBeautyRobot() {

    }

    /**
     * Pairs an output bitmap with a list of render times; both fields are public and stay null
     * until assigned.
     */
    public static class MTIKRobotProcessResult{
        public Bitmap resultImage;
        public ArrayList<Integer> renderTime;
    }

    public static MTIKRobotProcessResult runBeautyRobotEffect(Bitmap bitmap,
                                                             ArrayList<MTIKFilterDataModel> effectParams,
                                                             MTIKFaceResult detectResult,
                                                             MTIKManager mtikManager) {
        return null;
    }

    public static Bitmap runBeautyShapeEffect(Bitmap bitmap,
                                                             ArrayList<MTIKFilterDataModel> effectParams,
                                                             MTIKFaceResult detectResult,
                                                             MTIKManager mtikManager) {
        return null;
    }

    public static Bitmap runReducePuffiness(final Bitmap bitmap, final MTIKFaceResult detectResult,
                                            final MTIKManager mtikManager,
                                            final HashMap<Integer, Float> paramMap) {
        return null;
    }

    public static Bitmap runTemperament(final Bitmap bitmap, final MTIKFaceResult detectResult,
                                        final MTIKManager mtikManager,
                                        final String faceFormula, final int temperamentIntensity) {
        return null;
    }

    public static Bitmap runMagicHouseEffect(Bitmap srcBitmap, MTIKFilterDataModel filterInfo,
                                      MTIKFaceResult detectData, MTIKManager mtikManager) {
        return null;
    }

    /**
     * Unlike the other methods, this takes two bitmaps and a parameter string, with no face data
     * or manager.
     */
    public static Bitmap runColorTransfer(Bitmap referenceBitmap, Bitmap targetBitmap, String faceFitBgParams) {
        return null;
    }
}
