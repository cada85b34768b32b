/*
 * Holds per-face tracking results in a native object reached through a long handle, so Java code
 * can write and read them face by face. Each public accessor forwards to a private native method,
 * passing the inherited nativeInstance handle plus a face index, so the Java side keeps no face
 * data of its own. The nested classes give the int codes used for gender, child age, eyelid and
 * emotion values. The handle is either created by the no-argument constructor or adopted from a
 * caller. It is released in finalize, and reset works through the same handle.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class ARKernelFaceInterfaceJNI extends ARKernelBaseDataInterfaceClass {

    /**
     * Gender codes exchanged through setGender and getGender. Unidentified is 3 rather than 0, and
     * the declaration order is not numeric order.
     */
    public static class FaceGenderType {
        public static final int kFaceGenderUnidentified = 0x00000003; // unidentified: 3
        public static final int kFaceGenderMale         = 0x00000001; // male: 1
        public static final int kFaceGenderFemale       = 0x00000002; // female: 2

        /**
         * Source-retention marker placed on int parameters and return values to show which
         * constant set they carry. The compiler drops it and nothing checks the values against it.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}
    }

    /**
     * Child-age flags for setChildAgeType and getChildAgeType. kChildAgeNone is -1, which lies
     * outside the 0/1 pair, so a range check of 0..1 would reject it.
     */
    public static class ChildAgeType {
        public static final int kChildAgeNone   = -1;
        public static final int kChildAgeNo     = 0x00000000;
        public static final int kChildAgeYes    = 0x00000001;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}
    }

    /**
     * Eyelid codes for setEyeLid, given once for each eye. 0 means none.
     */
    public static class EyeLidType {
        public static final int kEyeLidNone         = 0x00000000;
        public static final int kEyeLidSingle       = 0x00000001;
        public static final int kEyeLidDouble       = 0x00000002;
        public static final int kEyeLidDoubleInside = 0x00000003;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}
    }

    /**
     * Emotion codes 0 through 7, with -1 for unidentified outside that range.
     */
    public static class EmotionType {
        public static final int kFaceEmotionUnidentified    = -1;
        public static final int kFaceEmotionSad             = 0x00000000;
        public static final int kFaceEmotionNeutral         = 0x00000001;
        public static final int kFaceEmotionSmile           = 0x00000002;
        public static final int kFaceEmotionLaugh           = 0x00000003;
        public static final int kFaceEmotionSurprise        = 0x00000004;
        public static final int kFaceEmotionFear            = 0x00000005;
        public static final int kFaceEmotionAngry           = 0x00000006;
        public static final int kFaceEmotionDisgust         = 0x00000007;
        /**
         * Not an emotion: it equals the number of codes from 0 to 7 (eight), so it fits as an
         * array length or loop bound over those codes.
         */
        public static final int kFaceEmotionNum             = 0x00000008;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}
    }

    /**
     * Sentinel -1 for a face ID, the same value this class uses for its other "none" or
     * "unidentified" codes.
     */
    public static final int InvalidFaceID = -1;


	/**
	 * Creates a native object only while the inherited handle is still 0. A handle already set
	 * during superclass construction is kept, and no second native object is made.
	 */
	public ARKernelFaceInterfaceJNI() {
        if (nativeInstance == 0) {
            nativeInstance = nativeCreateInstance();
        }
	}

	/**
	 * Adopts an existing native handle without creating one. finalize later destroys this handle
	 * like any other, so it is released once this object is collected.
	 */
	public ARKernelFaceInterfaceJNI(long instance) {
        nativeInstance = instance;
    }

	@Override
	protected void finalize() throws Throwable {
		try {
			nativeDestroyInstance(nativeInstance);
		} finally {
			super.finalize();
		}
	}

	@Override
	public void reset() {
		nativeReset(nativeInstance);
	}

	/**
	 * In the per-face methods below, the parameter named faceCount is passed with the handle to
	 * pick one face. The total stored here is a separate value.
	 */
	public void setFaceCount(int count) {
		nativeSetFaceCount(nativeInstance, count);
	}

	public int getFaceCount() {
		return nativeGetFaceCount(nativeInstance);
	}

	public void setFaceID(int faceCount, int id) {
		nativeSetFaceID(nativeInstance, faceCount, id);
	}

	public int getFaceID(int faceCount) {
		return nativeGetFaceID(nativeInstance, faceCount);
	}

	public void setFaceRect(int faceCount, float x0, float y0, float x1, float y1) {
		nativeSetFaceRect(nativeInstance, faceCount, x0, y0, x1, y1);
	}

	public RectF getFaceRect(int faceCount) {
        // The native side returns the rectangle as a float array. Only a length of exactly 4
        // becomes a RectF, read as left, top, right, bottom; for example {10, 20, 110, 220} gives
        // a rect 100 wide and 200 high. Any other length yields null, so callers must handle null.
        float[] rect = nativeGetFaceRect(nativeInstance, faceCount);
        if (rect.length == 4) {
            return new RectF(rect[0], rect[1], rect[2], rect[3]);
        }
		return null;
	}
	
	/**
	 * Despite the name, this stores a point count for the left ear, not points. The points
	 * themselves go through setLeftEarLandmark2D.
	 */
	public void setLeftEarPoint2D(int faceCount, int count) {
		nativeSetLeftEarPointCount2D(nativeInstance, faceCount, count);
	}
	
	public int getLeftEarPoint2D(int faceCount) {
		return nativeGetLeftEarPointCount2D(nativeInstance, faceCount);
	}
	
	/**
	 * The array goes to native code unchanged. Java makes no check against the count given to
	 * setLeftEarPoint2D.
	 */
	public void setLeftEarLandmark2D(int faceCount, float[] pointPairs) {
		nativeSetLeftEarLandmark2D(nativeInstance, faceCount, pointPairs);
	}
	
	public float[] getLeftEarLandmark2D(int faceCount) {
		return nativeGetLeftEarLandmark2D(nativeInstance, faceCount);
	}
	
	/**
	 * The right-ear methods mirror the left-ear ones: a count setter and getter, then a landmark
	 * array setter and getter.
	 */
	public void setRightEarPoint2D(int faceCount, int count) {
		nativeSetRightEarPointCount2D(nativeInstance, faceCount, count);
	}
	
	public int getRightEarPoint2D(int faceCount) {
		return nativeGetRightEarPointCount2D(nativeInstance, faceCount);
	}
	
	public void setRightEarLandmark2D(int faceCount, float[] pointPairs) {
		nativeSetRightEarLandmark2D(nativeInstance, faceCount, pointPairs);
	}
	
	public float[] getRightEarLandmark2D(int faceCount) {
		return nativeGetRightEarLandmark2D(nativeInstance, faceCount);
	}

	/**
	 * Number of 2D facial landmarks for one face, kept apart from the landmark array passed to
	 * setFacialLandmark2D.
	 */
	public void setPointCount2D(int faceCount, int count) {
		nativeSetPointCount2D(nativeInstance, faceCount, count);
	}

	public int getPointCount2D(int faceCount) {
		return nativeGetPointCount2D(nativeInstance, faceCount);
	}

	public void setFacialLandmark2D(int faceCount, float[] pointPairs) {
		nativeSetFacialLandmark2D(nativeInstance, faceCount, pointPairs);
	}

	public float[] getFacialLandmark2D(int faceCount) {
		return nativeGetFacialLandmark2D(nativeInstance, faceCount);
	}

	/**
	 * Visibility values travel as a float array. Java does no check that their number matches
	 * getPointCount2D.
	 */
	public void setFacialLandmark2DVisible(int faceCount, float[] values) {
		nativeSetFacialLandmark2DVisible(nativeInstance, faceCount, values);
	}

	public float[] getFacialLandmark2DVisible(int faceCount) {
		return nativeGetFacialLandmark2DVisible(nativeInstance, faceCount);
	}

	/**
	 * gender is meant to be one of the FaceGenderType codes. The annotation records this but does
	 * not enforce it.
	 */
	public void setGender(int faceCount, @FaceGenderType.ConstantEnum int gender) {
		nativeSetGender(nativeInstance, faceCount, gender);
	}

	public @FaceGenderType.ConstantEnum int getGender(int faceCount) {
		return nativeGetGender(nativeInstance, faceCount);
	}

	public void setAge(int faceCount, int age) {
		nativeSetAge(nativeInstance, faceCount, age);
	}

	public int getAge(int faceCount) {
		return nativeGetAge(nativeInstance, faceCount);
	}

	/**
	 * childAgeType is meant to be a ChildAgeType code, including -1 for none. Nothing on the Java
	 * side checks it.
	 */
	public void setChildAgeType(int faceCount, @ChildAgeType.ConstantEnum int childAgeType) {
		nativeSetChildAgeType(nativeInstance, faceCount, childAgeType);
	}

	public @ChildAgeType.ConstantEnum int getChildAgeType(int faceCount) {
		return nativeGetChildAgeType(nativeInstance, faceCount);
	}

	/**
	 * Six floats go over in one call, in the order x, y, z, rx, ry, rz.
	 */
	public void setFacePosEstimate(int faceCount, float x, float y, float z, float rx, float ry, float rz) {
		nativeSetPosEstimate(nativeInstance, faceCount, x, y, z, rx, ry, rz);
	}

	/**
	 * Returns the native array as is, with no length check, unlike getFaceRect.
	 */
	public float[] getFacePosEstimate(int faceCount) {
		return nativeGetPosEstimate(nativeInstance, faceCount);
	}

	public void setNeckRect(int faceCount, float x0, float y0, float x1, float y1) {
		nativeSetNeckRect(nativeInstance, faceCount, x0, y0, x1, y1);
	}

	/**
	 * Same rule as getFaceRect: only a 4-element array becomes a RectF, and any other length gives
	 * null.
	 */
	public RectF getNeckRect(int faceCount) {
		float[] rect = nativeGetNeckRect(nativeInstance, faceCount);
        if (rect.length == 4) {
            return new RectF(rect[0], rect[1], rect[2], rect[3]);
        }
		return null;
	}

	public void setNeckPoints(int faceCount, float[] pointPairs) {
		nativeSetNeckPoints(nativeInstance, faceCount, pointPairs);
	}

	public float[] getNeckPoints(int faceCount) {
		return nativeGetNeckPoints(nativeInstance, faceCount);
	}

	public void setHeadPoints(int faceCount, float[] pointPairs) {
		nativeSetHeadPoints(nativeInstance, faceCount, pointPairs);
	}

	public float[] getHeadPoints(int faceCount) {
		return nativeGetHeadPoints(nativeInstance, faceCount);
	}

	public void setFaceEmotionFactor(int faceCount, float[] emotionFactor) {
		nativeSetFaceEmotionFactor(nativeInstance, faceCount, emotionFactor);
	}

	public float[] getFaceEmotionFactor(int faceCount) {
		return nativeGetFaceEmotionFactor(nativeInstance, faceCount);
	}

	/**
	 * Sets both eyes in one call, left first and then right. This class has no matching getter.
	 */
	public void setEyeLid(int faceCount, @EyeLidType.ConstantEnum int lefteye, @EyeLidType.ConstantEnum int righteye) {
		nativeSetEyeLid(nativeInstance, faceCount, lefteye, righteye);
	}

	public void setFacialInterPoint(int faceCount, float[] pointPairs) {
		nativeSetFacialInterPoint(nativeInstance, faceCount, pointPairs);
	}

	public float[] getFacialInterPoint(int faceCount) {
		return nativeGetFacialInterPoint(nativeInstance, faceCount);
	}

	/**
	 * The mask buffer is forwarded with its width, height, rect and process fields as given. Java
	 * does not check that the buffer size fits maskWidth by maskHeight.
	 */
	public void SetSegmentMouthMaskInfo(int faceCount, ByteBuffer maskBuffer, int maskWidth, int maskHeight, float[] maskRect, int processId, int processCount, int format) {
		nativeSetSegmentMouthMaskInfo(nativeInstance, faceCount, maskBuffer, maskWidth, maskHeight, maskRect, processId, processCount, format);
	}


	public void SetSegmentFaceMaskInfo(int faceCount, ByteBuffer maskBuffer, int maskWidth, int maskHeight, float[] maskRect, int processId, int processCount, int format) {
		nativeSetSegmentFaceMaskInfo(nativeInstance, faceCount, maskBuffer, maskWidth, maskHeight, maskRect, processId, processCount, format);
	}

	/**
	 * Three separate masks for one eye share a single width, height and format. The right-eye
	 * method below takes the same arguments.
	 */
	public void SetLeftEyeMask(int faceCount, ByteBuffer eyeMask, ByteBuffer irisMask, ByteBuffer eyeWhiteMask, int maskWidth, int maskHeight, int processCount, int format) {
		nativeSetLeftEyeMask(nativeInstance, faceCount, eyeMask, irisMask, eyeWhiteMask, maskWidth, maskHeight, processCount, format);
	}

	public void SetRightEyeMask(int faceCount, ByteBuffer eyeMask, ByteBuffer irisMask, ByteBuffer eyeWhiteMask, int maskWidth, int maskHeight, int processCount, int format) {
		nativeSetRightEyeMask(nativeInstance, faceCount, eyeMask, irisMask, eyeWhiteMask, maskWidth, maskHeight, processCount, format);
	}

	/**
	 * Unlike every other method here, this one uses the handle passed as an argument and ignores
	 * nativeInstance. It can therefore write into a different native object.
	 */
	public void SetFaceHairMask(long instance, int faceCount, ByteBuffer maskBuffer, int maskWidth, int maskHeight) {
		nativeSetFaceHairMask(instance, faceCount, maskBuffer, maskWidth, maskHeight);
	}
	
	/**
	 * Seven float arrays describing the posture go over in one call, in the order given. None of
	 * them is length-checked in Java.
	 */
	public void setPostureInfo(int faceCount, float[] postureCoordinate, float[] postureWorldPos, float[] trackedRect, float[] screenris, float[] eulerAngle, float[] glEulerAngle, float[] pro) {
		nativeSetPostureInfo(nativeInstance, faceCount, postureCoordinate,postureWorldPos,trackedRect,screenris,eulerAngle,glEulerAngle,pro);
	}

	/**
	 * This overload passes the name and data as long values with explicit counts. The ByteBuffer
	 * overload below takes no counts.
	 */
	public void setExpressionInfo(int faceCount, int expressionCount, long expressionName, int dataCount, long expressionData) {
		nativeSetExpressionInfo(nativeInstance, faceCount, expressionCount, expressionName, dataCount, expressionData);
	}

	public void setExpressionInfo(int faceCount, ByteBuffer expressionName, ByteBuffer expressionData) {
		nativeSetExpressionInfoByteBuffer(nativeInstance, faceCount, expressionName, expressionData);
	}

	/**
	 * Mesh parts arrive as long values, with vertexCount and indexCount given alongside. The
	 * ByteBuffer form below passes buffers without counts.
	 */
	public void setMeshInfo(int faceCount, int vertexCount, long vertex, long uv, long normal, long faceIndex, long colors, int indexCount, long index) {
		nativeSetMeshInfo(nativeInstance, faceCount, vertexCount, vertex, uv, normal, faceIndex, colors, indexCount, index);
	}

	public void setMeshInfo(int faceCount, ByteBuffer vertex, ByteBuffer uv, ByteBuffer normal, ByteBuffer faceIndex, ByteBuffer colors, ByteBuffer index) {
		nativeSetMeshInfoByteBuffer(nativeInstance, faceCount, vertex, uv, normal, faceIndex, colors, index);
	}

	/**
	 * Every native here takes the handle first. Their names and signatures must match the
	 * functions in the loaded native library, so renaming one or changing its parameters breaks
	 * the binding.
	 */
	private native long nativeCreateInstance();
	private native void nativeDestroyInstance(long instance);
	private native void nativeReset(long instance);
	private native void nativeSetFaceCount(long instance, int count);
	private native int nativeGetFaceCount(long instance);
	private native void nativeSetFaceID(long instance, int faceCount, int id);
	private native int nativeGetFaceID(long instance, int faceCount);
	private native void nativeSetFaceRect(long instance, int faceCount, float x0, float y0, float x1, float y1);
	private native float[] nativeGetFaceRect(long instance, int faceCount);
	private native void nativeSetLeftEarPointCount2D(long instance, int faceCount, int count);
	private native int nativeGetLeftEarPointCount2D(long instance, int faceCount);
	private native void nativeSetLeftEarLandmark2D(long instance, int faceCount, float[] pointPairs);
	private native float[] nativeGetLeftEarLandmark2D(long instance, int faceCount);
	private native void nativeSetRightEarPointCount2D(long instance, int faceCount, int count);
	private native int nativeGetRightEarPointCount2D(long instance, int faceCount);
	private native void nativeSetRightEarLandmark2D(long instance, int faceCount, float[] pointPairs);
	private native float[] nativeGetRightEarLandmark2D(long instance, int faceCount);
	private native void nativeSetPointCount2D(long instance, int faceCount, int count);
	private native int nativeGetPointCount2D(long instance, int faceCount);
	private native void nativeSetFacialLandmark2D(long instance, int faceCount, float[] pointPairs);
	private native float[] nativeGetFacialLandmark2D(long instance, int faceCount);
	private native void nativeSetFacialLandmark2DVisible(long instance, int faceCount, float[] values);
	private native float[] nativeGetFacialLandmark2DVisible(long instance, int faceCount);
	private native void nativeSetGender(long instance, int faceCount, int gender);
	private native int nativeGetGender(long instance, int faceCount);
	private native void nativeSetAge(long instance, int faceCount, int age);
	private native int nativeGetAge(long instance, int faceCount);
	private native void nativeSetChildAgeType(long instance, int faceCount, int childAgeType);
	private native int nativeGetChildAgeType(long instance, int faceCount);
	private native void nativeSetPosEstimate(long instance, int faceCount, float x, float y, float z, float rx, float ry, float rz);
	private native float[] nativeGetPosEstimate(long instance,int faceCount);
	private native void nativeSetNeckRect(long instance, int faceCount, float x0, float y0, float x1, float y1);
	private native float[] nativeGetNeckRect(long instance, int faceCount);
	private native void nativeSetNeckPoints(long instance, int faceCount, float[] pointPairs);
	private native float[] nativeGetNeckPoints(long instance, int faceCount);
	private native void nativeSetHeadPoints(long instance, int faceCount, float[] pointPairs);
	private native float[] nativeGetHeadPoints(long instance, int faceCount);
	private native void nativeSetFaceEmotionFactor(long instance, int faceCount, float[] emotionFactor);
	private native float[] nativeGetFaceEmotionFactor(long instance, int faceCount);
	private native void nativeSetEyeLid(long instance, int faceCount, int lefteye, int righteye);
	private native void nativeSetFacialInterPoint(long instance, int faceCount, float[] pointPairs);
	private native float[] nativeGetFacialInterPoint(long instance, int faceCount);
	private native void nativeSetSegmentMouthMaskInfo(long instance, int faceCount, ByteBuffer maskBuffer, int maskWidth, int maskHeight, float[] maskRect, int processId, int processCount, int format);
	private native void nativeSetSegmentFaceMaskInfo(long instance, int faceCount, ByteBuffer maskBuffer, int maskWidth, int maskHeight, float[] maskRect, int processId, int processCount, int format);
	private native void nativeSetLeftEyeMask(long instance, int faceCount, ByteBuffer eyeMask, ByteBuffer irisMask, ByteBuffer eyeWhiteMask, int maskWidth, int maskHeight, int processCount, int format);
	private native void nativeSetRightEyeMask(long instance, int faceCount, ByteBuffer eyeMask, ByteBuffer irisMask, ByteBuffer eyeWhiteMask, int maskWidth, int maskHeight, int processCount, int format);
	private native void nativeSetFaceHairMask(long instance, int faceCount, ByteBuffer maskBuffer, int maskWidth, int maskHeight);
	private native void nativeSetPostureInfo(long instance, int faceCount, float[] postureCoordinate, float[] postureWorldPos, float[] trackedRect, float[] screenris, float[] eulerAngle, float[] glEulerAngle, float[] pro);
	private native void nativeSetExpressionInfo(long instance, int faceCount, int expressionCount, long expressionName, int dataCount, long expressionData);
	private native void nativeSetExpressionInfoByteBuffer(long instance, int faceCount, ByteBuffer expressionName, ByteBuffer expressionData);
	private native void nativeSetMeshInfo(long instance, int faceCount, int vertexCount, long vertex, long uv, long normal, long faceIndex, long colors, int indexCount, long index);
	private native void nativeSetMeshInfoByteBuffer(long instance, int faceCount, ByteBuffer vertex, ByteBuffer uv, ByteBuffer normal, ByteBuffer faceIndex, ByteBuffer colors, ByteBuffer index);

}
