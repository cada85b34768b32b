/*
 * Keeps per-face detection results in a native object and gives Java index-based setters and
 * getters for them. Nearly every public method passes the inherited nativeInstance handle, a face
 * index and its values straight to a private native method of matching name, so storage, index
 * bounds and array layouts are handled on the native side. The nested classes hold int codes for
 * gender, child status, eyelids, emotion, race and skin type, each tagged with a source-only
 * marker annotation. The face and neck rectangle getters are the only methods with logic in Java:
 * each turns a four-float array into a RectF.
 */
package com.renvozo.mtee.data;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

/**
 * createInstance overrides the base hook with nativeCreateInstance, and every accessor reads
 * nativeInstance at call time. That field must therefore hold a live native handle before any
 * getter or setter here is called.
 */
public class MTEEFaceData extends MTEEBaseData {

    /**
     * Constant -1 that callers can pass to setFaceID or compare with getFaceID to mean a face with
     * no valid ID.
     */
    public static final int InvalidFaceID = -1;

    /**
     * Gender codes start at 1, and "unidentified" is 3 rather than 0, so a zero-initialized int
     * matches none of these codes.
     */
    public static class FaceGenderType {

        public static final int kFaceGenderUnidentified = 3;
        public static final int kFaceGenderMale = 1;
        public static final int kFaceGenderFemale = 2;

        /**
         * SOURCE retention means the compiler discards this marker, so it is absent from class
         * files and at runtime, and any int value passes through.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    /**
     * Three-state code: -1 for no value, 0 for no and 1 for yes. A boolean could not hold the -1
     * state.
     */
    public static class ChildAgeType {

        public static final int kChildAgeNone = -1;
        public static final int kChildAgeNo = 0;
        public static final int kChildAgeYes = 1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    /**
     * Eyelid codes 0 to 3. setEyeLid takes one of these for each eye of the same face.
     */
    public static class EyeLidType {

        public static final int kEyeLidNone = 0;
        public static final int kEyeLidSingle = 1;
        public static final int kEyeLidDouble = 2;
        public static final int kEyeLidDoubleInside = 3;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    /**
     * Emotion codes run from 0 (sad) to 7 (disgust), and -1 marks an unidentified emotion.
     */
    public static class EmotionType {

        public static final int kFaceEmotionUnidentified = -1;
        public static final int kFaceEmotionSad = 0;
        public static final int kFaceEmotionNeutral = 1;
        public static final int kFaceEmotionSmile = 2;
        public static final int kFaceEmotionLaugh = 3;
        public static final int kFaceEmotionSurprise = 4;
        public static final int kFaceEmotionFear = 5;
        public static final int kFaceEmotionAngry = 6;
        public static final int kFaceEmotionDisgust = 7;
        /**
         * Not an emotion itself: it equals the number of real codes, 0 through 7, which makes
         * eight.
         */
        public static final int kFaceEmotionNum = 8;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    /**
     * Race codes run from 0 to 7, and -1 means no value.
     */
    public static class RaceType {

        public static final int kRaceNone = -1;
        public static final int kRaceWhite = 0;
        public static final int kRaceYellow = 1;
        public static final int kRaceBlack = 2;
        public static final int kRaceIndiaNorth = 3;
        public static final int kRaceIndiaSouth = 4;
        public static final int kRaceSoutheastAsia = 5;
        public static final int kRaceLatinAmerica = 6; 
        public static final int kRaceMiddleEast = 7;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    /**
     * Skin codes run from 0 to 4, and -1 means no value.
     */
    public static class FaceSkinType {
        public static final int kFaceSkinNone = -1;
        public static final int kFaceSkinWhite = 0;
        public static final int kFaceSkinYellow = 1;
        public static final int kFaceSkinBrown = 2;
        public static final int kFaceSkinBlack = 3;
        public static final int kFaceSkinOther = 4;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    /**
     * Supplies the handle of a newly created native face-data object.
     */
    @Override
    protected long createInstance() {
        return nativeCreateInstance();
    }

    /**
     * Sets how many faces the native object holds. Per-face calls below address faces by an index
     * into that set.
     */
    public void setFaceCount(int faceCount) {
        nativeSetFaceCount(nativeInstance, faceCount);
    }

    public int getFaceCount() {
        return nativeGetFaceCount(nativeInstance);
    }

    /**
     * Each per-face setter and getter takes the face index first; Java does not check the index
     * against getFaceCount.
     */
    public void setFaceID(int index, int faceID) {
        nativeSetFaceID(nativeInstance, index, faceID);
    }

    public int getFaceID(int index) {
        return nativeGetFaceID(nativeInstance, index);
    }

    /**
     * The long is forwarded unchanged to the native side and read back by getFaceFR.
     */
    public void setFaceFR(int index, long FR) {
        nativeSetFaceFR(nativeInstance, index, FR);
    }

    public long getFaceFR(int index) {
        return nativeGetFaceFR(nativeInstance, index);
    }

    /**
     * The ConstantEnum marker documents RaceType codes only; an int outside them is still
     * forwarded.
     */
    public void setFaceRace(int index, @RaceType.ConstantEnum int faceRace) {
        nativeSetFaceRace(nativeInstance, index, faceRace);
    }
    public void setSkinType(int index, @FaceSkinType.ConstantEnum int skinType){
        nativeSetSkinType(nativeInstance, index, skinType);
    }
    /**
     * The native call returns an int, which Java widens to this long return type. For example, a
     * native 7 returns 7L and -1 returns -1L.
     */
    public @RaceType.ConstantEnum long getFaceRace(int index) {
        return nativeGetFaceRace(nativeInstance, index);
    }

    /**
     * Takes x, y, width and height as four separate floats.
     */
    public void setFaceRect(int index, float x, float y, float width, float height) {
        nativeSetFaceRect(nativeInstance, index, x, y, width, height);
    }

    /**
     * RectF's four-float constructor reads its arguments as left, top, right and bottom, and the
     * native array is copied into it in that order.
     */
    public RectF getFaceRect(int index) {
        RectF rect = null;
        float[] result = nativeGetFaceRect(nativeInstance, index);
        // Any length other than four gives null instead of a rectangle. For example, an empty
        // array returns null and callers must handle it.
        if (result.length == 4) {
            rect = new RectF(result[0], result[1], result[2], result[3]);
        }
        return rect;
    }

    /**
     * Despite the name, the int goes to the native left-ear point count, not to a point.
     */
    public void setLeftEarPoint2D(int index, int earPointCount2D) {
        nativeSetLeftEarPointCount2D(nativeInstance, index, earPointCount2D);
    }

    public int getLeftEarPoint2D(int index) {
        return nativeGetLeftEarPointCount2D(nativeInstance, index);
    }

    /**
     * The array is passed as is; Java checks neither its length nor its agreement with the count
     * set above.
     */
    public void setLeftEarLandmark2D(int index, float[] earLandmark2D) {
        nativeSetLeftEarLandmark2D(nativeInstance, index, earLandmark2D);
    }

    public float[] getLeftEarLandmark2D(int index) {
        return nativeGetLeftEarLandmark2D(nativeInstance, index);
    }

    /**
     * Mirrors the left-ear pair: this int is the right-ear point count.
     */
    public void setRightEarPoint2D(int index, int earPointCount2D) {
        nativeSetRightEarPointCount2D(nativeInstance, index, earPointCount2D);
    }

    public int getRightEarPoint2D(int index) {
        return nativeGetRightEarPointCount2D(nativeInstance, index);
    }

    public void setRightEarLandmark2D(int index, float[] earLandmark2D) {
        nativeSetRightEarLandmark2D(nativeInstance, index, earLandmark2D);
    }

    public float[] getRightEarLandmark2D(int index) {
        return nativeGetRightEarLandmark2D(nativeInstance, index);
    }

    /**
     * Point count for the facial landmarks, kept apart from the ear point counts.
     */
    public void setPointCount2D(int index, int PointCount2D) {
        nativeSetPointCount2D(nativeInstance, index, PointCount2D);
    }

    public int getPointCount2D(int index) {
        return nativeGetPointCount2D(nativeInstance, index);
    }

    /**
     * The landmark array goes to the native side unchanged; any link to setPointCount2D is kept
     * there.
     */
    public void setFacialLandmark2D(int index, float[] landmark2D) {
        nativeSetFacialLandmark2D(nativeInstance, index, landmark2D);
    }

    public float[]  getFacialLandmark2D(int index) {
        return nativeGetFacialLandmark2D(nativeInstance, index);
    }

    /**
     * Visibility values for the same face index, stored apart from the landmark positions
     * themselves.
     */
    public void setFacialLandmark2DVisible(int index, float[] landmark2DVisible) {
        nativeSetFacialLandmark2DVisible(nativeInstance, index, landmark2DVisible);
    }

    public float[]  getFacialLandmark2DVisible(int index) {
        return nativeGetFacialLandmark2DVisible(nativeInstance, index);
    }

    /**
     * The setter is marked with FaceGenderType codes, while getGender returns a plain int that
     * callers compare with those constants.
     */
    public void setGender(int index, @FaceGenderType.ConstantEnum int gender) {
        nativeSetGender(nativeInstance, index, gender);
    }

    public int getGender(int index) {
        return nativeGetGender(nativeInstance, index);
    }

    /**
     * Takes ChildAgeType codes, including -1 for no value.
     */
    public void setChild(int index, @ChildAgeType.ConstantEnum int child) {
        nativeSetChild(nativeInstance, index, child);
    }

    public int getChild(int index) {
        return nativeGetChild(nativeInstance, index);
    }

    /**
     * Age is a plain int with no code table.
     */
    public void setAge(int index, int age) {
        nativeSetAge(nativeInstance, index, age);
    }

    public int getAge(int index) {
        return nativeGetAge(nativeInstance, index);
    }

    /**
     * Six floats for one face go to the native side in a single call. getFacePosEstimate returns
     * them as one float array whose order is set natively.
     */
    public void setFacePosEstimate(int index, float yaw, float pitch, float roll, float score,
                    float eyeDis, float tx) {
        nativeSetPosEstimate(nativeInstance, index, yaw, pitch, roll, score, eyeDis, tx);
    }

    public float[] getFacePosEstimate(int index) {
        return nativeGetPosEstimate(nativeInstance, index);
    }

    /**
     * Same x, y, width and height form as setFaceRect, stored as the neck rectangle.
     */
    public void setNeckRect(int index, float x, float y, float width, float height) {
        nativeSetNeckRect(nativeInstance, index, x, y, width, height);
    }

    /**
     * Same rule as getFaceRect: only a four-element array becomes a RectF, and any other length
     * gives null.
     */
    public RectF getNeckRect(int index) {
        RectF rect = null;
        float[] result = nativeGetNeckRect(nativeInstance, index);
        if (result.length == 4) {
            rect = new RectF(result[0], result[1], result[2], result[3]);
        }
        return rect;
    }

    public void setNeckPoints(int index, float[] points) {
        nativeSetNeckPoints(nativeInstance, index, points);
    }

    public float[] getNeckPoints(int index) {
        return nativeGetNeckPoints(nativeInstance, index);
    }

    public void setHeadPoints(int index, float[] points) {
        nativeSetHeadPoints(nativeInstance, index, points);
    }

    public float[] getHeadPoints(int index) {
        return nativeGetHeadPoints(nativeInstance, index);
    }

    /**
     * The array, named points, holds the emotion factor values and is forwarded unchanged.
     */
    public void setFaceEmotionFactor(int index, float[] points) {
        nativeSetFaceEmotionFactor(nativeInstance, index, points);
    }

    public float[] getFaceEmotionFactor(int index) {
        return nativeGetFaceEmotionFactor(nativeInstance, index);
    }

    /**
     * Stores one EyeLidType code for the left eye and one for the right eye of the same face.
     */
    public void setEyeLid(int index, @EyeLidType.ConstantEnum int lefteye, @EyeLidType.ConstantEnum int righteye) {
        nativeSetEyeLid(nativeInstance, index, lefteye, righteye);
    }

    /**
     * Stores one float array per face index as its facial inter points.
     */
    public void setFacialInterPoint(int index, float[] points){
        nativeSetFacialInterPoint(nativeInstance, index ,points);
    }

    public float[] getFacialInterPoint(int index){
        return nativeGetFacialInterPoint(nativeInstance, index);
    }

    /**
     * Gives a mask buffer with its width, height and transform array, plus three int settings, in
     * the same order as the native signature.
     */
    public void SetSegmentMouthMaskInfo(int index, ByteBuffer mask, int maskWidth, int maskHeight,
                    float[] transform, int flowLength, int faceMatValueNum, int outputFaceMesh) {
        nativeSetSegmentMouthMaskInfo(nativeInstance, index, mask, maskWidth, maskHeight, transform,
                        flowLength, faceMatValueNum, outputFaceMesh);
    }

    /**
     * Face-mask counterpart of the mouth mask call; its last two ints are featureLength and
     * extendSize.
     */
    public void SetSegmentFaceMaskInfo(int index, ByteBuffer mask, int maskWidth, int maskHeight,
                                          float[] transform, int flowLength, int featureLength, int extendSize) {
        nativeSetSegmentFaceMaskInfo(nativeInstance, index, mask, maskWidth, maskHeight, transform,
                flowLength, featureLength, extendSize);
    }

    /**
     * Mouth-region mask: the buffer, its size and transform, then teethNum, flowLength and
     * enableMouthRegion in that position order.
     */
    public void SetSegmentMouthRegionMaskInfo(int index, ByteBuffer mask, int maskWidth, int maskHeight,
                                          float[] transform, int teethNum, int flowLength, int enableMouthRegion) {
        nativeSetSegmentMouthRegionMaskInfo(nativeInstance, index, mask, maskWidth, maskHeight, transform,
                teethNum, flowLength, enableMouthRegion);
    }

    /**
     * Seven arrays and one scalar (scale) go through in one call, matched by position to the
     * native parameters.
     */
    public void setPostureInfo(int index, float[] shape_bp, float[] expression,float scale,float[] rotation,float[] transvec,float[] bfacedet,float[] flanmark2)
    {
        nativeSetPostureInfo(nativeInstance,index,shape_bp,expression,scale,rotation,transvec,bfacedet,flanmark2);
    }

    /**
     * Pointer form: each long is a raw native address paired with an int count, so the memory
     * behind it must stay valid at least for the call.
     */
    public void setExpressionInfo(int index, int nExpressionInfoSize, long ExpressionInfoPtr, int nIndexNum,
                                  long ExpressionIndexPtr)
    {
        nativeSetExpressionInfoPointer(nativeInstance,index,nExpressionInfoSize,ExpressionInfoPtr,nIndexNum,ExpressionIndexPtr);
    }

    /**
     * Buffer form of setExpressionInfo: it passes no explicit sizes, only the two buffers.
     */
    public void setExpressionInfo(int index, ByteBuffer expressionInfo, ByteBuffer expressionIndex)
    {
        nativeSetExpressionInfoBuffer(nativeInstance,index, expressionInfo,expressionIndex);
    }

    /**
     * Pointer form of the mesh data: raw addresses for vertices, triangle indices, features and UV
     * coordinates, with two int counts.
     */
    public void setMeshInfo(int index, int faceMeshInfoNum, long vertexTrianglePtr, long faceMeshTriangleIndexPtr, long faceMeshFeaturePtr, int faceUVSize, long faceUVCoordinatePtr)
    {
        nativeSetMeshInfoPointer(nativeInstance, index,faceMeshInfoNum, vertexTrianglePtr, faceMeshTriangleIndexPtr,
                faceMeshFeaturePtr,faceUVSize,faceUVCoordinatePtr);
    }

    /**
     * Buffer form of setMeshInfo with the same four data sets and no explicit counts.
     */
    public void setMeshInfo(int index, ByteBuffer vertexTriangle, ByteBuffer faceMeshTriangleIndex, ByteBuffer faceMeshFeature,
                     ByteBuffer faceUVCoordinate)
    {
        nativeSetMeshInfoBuffer(nativeInstance,index, vertexTriangle, faceMeshTriangleIndex, faceMeshFeature,
                faceUVCoordinate);
    }

    /**
     * Width, height and channel describe the texture held in floatArray; Java does not check the
     * array length against them.
     */
    public void setNeckLineTexture(int index, int width, int height, int channel, float[] floatArray)
    {
        native_setNeckLineTexture(nativeInstance, index,width,height,channel,floatArray);
    }

    /**
     * Each native method takes the instance handle first; calling any before its native library is
     * loaded throws UnsatisfiedLinkError.
     */
    private native long nativeCreateInstance();

    private native void nativeSetFaceCount(long instance, int faceCount);

    private native int nativeGetFaceCount(long instance);

    private native void nativeSetFaceID(long instance, int index, int faceID);

    private native int nativeGetFaceID(long instance, int index);

    private native void nativeSetFaceFR(long instance, int index, long FR);

    private native long nativeGetFaceFR(long instance, int index);

    private native void nativeSetFaceRace(long instance, int index, @RaceType.ConstantEnum int faceRace);

    private native void nativeSetSkinType(long instance, int index, @FaceSkinType.ConstantEnum int skinType);

    /**
     * Declared to return int; getFaceRace widens the result to long.
     */
    private native @RaceType.ConstantEnum int nativeGetFaceRace(long instance, int index);

    private native void nativeSetFaceRect(long instance, int index, float x, float y, float width,
            float height);

    /**
     * getFaceRect builds a RectF only when this array has exactly four elements.
     */
    private native float[] nativeGetFaceRect(long instance, int index);

    private native void nativeSetLeftEarPointCount2D(long instance, int index, int earPointCount2D);

    private native int nativeGetLeftEarPointCount2D(long instance, int index);

    private native void nativeSetLeftEarLandmark2D(long instance, int index, float[] earLandmark2D);

    private native float[] nativeGetLeftEarLandmark2D(long instance, int index);

    private native void nativeSetRightEarPointCount2D(long instance, int index,
            int earPointCount2D);

    private native int nativeGetRightEarPointCount2D(long instance, int index);

    private native void nativeSetRightEarLandmark2D(long instance, int index,
            float[] earLandmark2D);

    private native float[] nativeGetRightEarLandmark2D(long instance, int index);

    private native void nativeSetPointCount2D(long instance, int index, int PointCount2D);

    private native int nativeGetPointCount2D(long instance, int index);

    private native void nativeSetFacialLandmark2D(long instance, int index, float[] landmark2D);

    private native float[] nativeGetFacialLandmark2D(long instance, int index);

    private native void nativeSetFacialLandmark2DVisible(long instance, int index, float[] landmark2DVisible);

    private native float[] nativeGetFacialLandmark2DVisible(long instance, int index);

    private native void nativeSetGender(long instance, int index, @FaceGenderType.ConstantEnum int gender);

    private native int nativeGetGender(long instance, int index);

    private native void nativeSetChild(long instance, int index, @ChildAgeType.ConstantEnum int child);

    private native int nativeGetChild(long instance, int index);

    private native void nativeSetAge(long instance, int index, int age);

    private native int nativeGetAge(long instance, int index);

    private native void nativeSetPosEstimate(long instance, int index, float yaw, float pitch, float roll,
                    float score, float eyeDis, float tx);

    private native float[] nativeGetPosEstimate(long instance, int index);

    private native void nativeSetNeckRect(long instance, int index, float x, float y, float width,
                    float height);

    /**
     * getNeckRect applies the same four-element check to this result.
     */
    private native float[] nativeGetNeckRect(long instance, int index);

    private native void nativeSetNeckPoints(long instance, int index, float[] points);

    private native float[] nativeGetNeckPoints(long instance, int index);

    private native void nativeSetHeadPoints(long instance, int index, float[] points);

    private native float[] nativeGetHeadPoints(long instance, int index);

    private native void nativeSetFaceEmotionFactor(long instance, int index, float[] points);

    private native float[] nativeGetFaceEmotionFactor(long instance, int index);

    private native void nativeSetEyeLid(long instance, int index, @EyeLidType.ConstantEnum int lefteye, @EyeLidType.ConstantEnum int righteye);

    private native void nativeSetFacialInterPoint(long instance, int index, float[] points);

    private native float[] nativeGetFacialInterPoint(long instance, int index);

    private native void nativeSetSegmentMouthMaskInfo(long instance, int index, ByteBuffer mask,
                    int maskWidth, int maskHeight, float[] transform, int flowLength,
                    int faceMatValueNum, int outputFaceMesh);

    private native void nativeSetSegmentFaceMaskInfo(long instance, int index, ByteBuffer mask,
                                                         int maskWidth, int maskHeight, float[] transform, int flowLength,
                                                         int featureLength, int extendSize);

    private native void nativeSetSegmentMouthRegionMaskInfo(long instance, int index, ByteBuffer mask,
                                                         int maskWidth, int maskHeight, float[] transform, int teethNum,
                                                         int outputFaceMesh, int enableMouthRegion);

    private native void nativeSetPostureInfo(long instance, int index,float[] baseShapeParameter,
                                             float[] shapeParameter,float scale,float[] rot,float[] tranvec,float[] box,
                                             float[] imglandmark);

    private native void nativeSetExpressionInfoPointer(long instance, int index, int nExpressionInfoSize,
                                                       long ExpressionInfoPtr, int nIndexNum, long ExpressionIndexPtr);

    private native void nativeSetExpressionInfoBuffer(long instance, int index, ByteBuffer info, ByteBuffer index1);

    private native void nativeSetMeshInfoPointer(long instance, int index,int faceMeshInfoNum, long vertexTrianglePtr,
                                          long faceMeshTriangleIndexPtr, long faceMeshFeaturePtr, int faceUVSize,
                                          long faceUVCoordinatePtr);

    private native void nativeSetMeshInfoBuffer(long instance, int index, ByteBuffer info, ByteBuffer triangleIndex,
                                  ByteBuffer faceFeature, ByteBuffer uvCoordinate);

    private native void native_setNeckLineTexture(long instance, int index, int width, int height,
                                                int channel, float[] floatArray);
}
