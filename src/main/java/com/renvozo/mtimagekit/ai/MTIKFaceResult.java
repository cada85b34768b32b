package com.renvozo.mtimagekit.ai;

import android.util.Size;

import com.renvozo.mtimagekit.util.MTIKCppImpl;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

import java.util.ArrayList;

/**
 * ------MTIKFaceResult-------
 * 多人脸信息
 */
public class MTIKFaceResult {

    /**
     * 人脸部位的状况
     */
    public static class MTIKFacePartStatus {
        /**
         * 人脸是否有眉毛及这部分的信息
         */
        public boolean hasEyebrow;
        /**
         * 人脸是否有嘴巴及这部分的信息
         */
        public boolean hasMouth;
        /**
         * 人脸是否有额头及这部分的信息
         */
        public boolean hasForeHead;
    }

    /**
     * 人脸种族
     */
    public enum MTIKFaceRaceType {
        /**
         * Same order as MTIKFace.MTIKRaceEnum, with the unknown value at ordinal 0. Keep the two
         * lists aligned.
         */
        MTIK_RACE_UNKNOWN,
        MTIK_RACE_WHITE,
        MTIK_RACE_YELLOW,
        MTIK_RACE_BLACK,
        MTIK_RACE_INDIANORTH,
        MTIK_RACE_INDIASOUTH,
        MTIK_RACE_SOUTHESTASIA,
        MTIK_RACE_LATINAMERIA,
        MTIK_RACE_MIDDLEEAST
    }

    /**
     * A result can be built from a native wrapper, built empty, or built from a library
     * MTFaceResult.
     */
    public MTIKFaceResult(MTIKCppImpl<MTIKFaceResult> impl) {
    }

    public MTIKFaceResult() {
    }

    public MTIKFaceResult(MTFaceResult face) {
    }

    /**
     * Query the instance of faceResult.
     *
     * @return faceResult instance
     */
    public long getNativeInstance() {
        return 0;
    }

    /**
     * get mtikFace in fcpp and java
     */
    public MTIKCppImpl<MTIKFaceResult> getMTIKCppImpl() {
        // MTIKRteFaceAnalyze and MTIKSkinDetect read the native handle as
        // getMTIKCppImpl().getNativeInstance() with no null check. A result passed to them
        // therefore needs a non-null wrapper here.
        return null;
    }

    /**
     * Set the instance of faceResult.
     */
    public void setNativeInstance(long nativeInstance) {}


    /**
     * set face data.
     *
     * @param faceResult MTFaceResult
     */
    public void setFaceData(MTFaceResult faceResult) {}

    public void setFaces(MTIKFace[] faces) {}

    /**
     * Query the total face number.
     *
     * @return the total face number
     */
    public int getFaceCount() {
        return 0;
    }

    /**
     * Query the proportional info for width and height of the face detection source image.
     *
     * @return the proportional info for width and height of the face detection source image.
     */
    public Size getDetectSize() {
        return null;
    }

    public void setDetectSize(Size size) {}

    /**
     * Query the face object of a specified face index.
     *
     * @param faceIndex Index of the target face
     * @return the face object of a specified face index
     */
    public MTIKFace getFace(int faceIndex) {
        return null;
    }

    /**
     * Release an appointed face from a source faceResult.
     *
     * @param faceIndex Index of the target face which is to be removed
     */
    public void removeFace(int faceIndex) {}

    /**
     * faces
     */
    public MTIKFace[] faceDatas() {
        return null;
    }

    // 人脸比较
    public static float compare(float[] fr1, float[] fr2) {
        return -1;
    }

    /**
     * 合并多个MTFaceResult
     */
    public static MTIKFaceResult merge(MTIKFaceResult faceResult1,
                                    MTIKFaceResult faceResult2,
                                    MTIKFaceResult faceResult3) {
        return null;
    }

    /**
     * merge faceResult.
     * @param faceResult1 faceresult1
     * @param faceResult2 faceresult2
     * @return faceResult
     */
    public static MTIKFaceResult merge(MTIKFaceResult faceResult1, MTIKFaceResult faceResult2) {
        return null;
    }

    // 裁剪FaceResult
    public static MTIKFaceResult faceIntersected(MTIKFaceResult grayDetectResult, MTIKFaceResult faces) {
        return null;
    }

    public static MTIKFace findFace(MTIKFaceResult grayDetectRect, MTIKFace rect) {
        return null;
    }

    // faceCompare 特征比较
    public static float[] faceCompareWithSrcFR(ArrayList<float[]> frDatas, float[] faceFrData) {
        return null;
    }

    @Override
    public MTIKFaceResult clone() {
        return new MTIKFaceResult();
    }

}
