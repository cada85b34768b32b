/*
 * Wraps a per-face record that lives in native memory. Each instance creates its native object
 * when it is built and keeps only the returned handle. Its accessors forward to static native
 * methods, passing that handle first. Per-face values are addressed by a face index. Points,
 * rectangles and matrices are flattened into float arrays on the way across, and masks travel as
 * buffers. The enums translate integer codes to and from the native side, and finalize releases
 * the native object once the wrapper is collected.
 */
package com.renvozo.core;

import android.graphics.PointF;
import android.graphics.RectF;

import java.nio.ByteBuffer;

public class MTRtEffectFaceData {
    /**
     * Handle returned by nativeCreate during field initialisation. It is the only link to the
     * native record and is the first argument of every native call below apart from nativeCreate.
     */
    protected final long nativeInstance = nativeCreate();

    /**
     * Exposes the raw handle so other code can pass the same native record on. The record is still
     * released by this object's finalize, so the handle must not outlive the wrapper.
     */
    public long nativeInstance() {
        return nativeInstance;
    }

    /**
     * Values passed as the type argument of the landmark native calls. The plain 2D set, the
     * updated 2D set and the head 2D set each use their own value.
     */
    private static final int LANDMARK_TYPE_2D          = 2;
    private static final int LANDMARK_TYPE_2D_Update   = 4;
    private static final int LANDMARK_TYPE_HEAD_2D     = 5;

    /**
     * Gender codes shared with the native side. setGender sends id, and getGender maps the codes
     * back, with any code other than 0 or 1 becoming UNDEFINE_GENDER.
     */
    public enum RtEffectGender {
        UNDEFINE_GENDER(-1),
        FEMALE(0),
        MALE(1);

        public int id;
        RtEffectGender(int id) {
            this.id = id;
        }
        /**
         * Each listed id returns the constant's own name, so the result matches the default enum
         * name. The super call is reached only for an id outside the three listed.
         */
        @Override
        public String toString() {
            if(id == -1) {
                return "UNDEFINE_GENDER";
            } else if (id == 0) {
                return "FEMALE";
            } else if (id == 1) {
                return "MALE";
            }

            return super.toString();
        }
    }

    /**
     * Race codes shared with the native side. setRace sends id, and getRace maps 0, 1 and 2 back,
     * with anything else becoming UNDEFINE_SKIN_RACE.
     */
    public enum RtEffectRace {
        UNDEFINE_SKIN_RACE(-1),
        BLACK_SKIN_RACE(0),
        WHITE_SKIN_RACE(1),
        YELLOW_SKIN_RACE(2);

        public int id;
        RtEffectRace(int id) {
            this.id = id;
        }
        @Override
        public String toString() {
            if(id == -1) {
                return "UNDEFINE_SKIN_RACE";
            } else if (id == 0) {
                return "BLACK_SKIN_RACE";
            } else if (id == 1) {
                return "WHITE_SKIN_RACE";
            } else if (id == 2) {
                return "YELLOW_SKIN_RACE";
            }

            return super.toString();
        }
    }

    /**
     * Codes that setEyelidType sends separately for the left and the right eye. No method in this
     * class reads them back.
     */
    public enum RtEffectEyelidType{
        MTEYELID_NONE(-1),
        MTEYELID_SINGLE(0),
        MTEYELID_DOUBLE(1),
        MTEYELID_DOUBLE_INSIDE(2);

        public int id;
        RtEffectEyelidType(int id) {
            this.id = id;
        }
        @Override
        public String toString() {
            if(id == -1) {
                return "MTEYELID_NONE";
            } else if (id == 0) {
                return "MTEYELID_SINGLE";
            } else if (id == 1) {
                return "MTEYELID_DOUBLE";
            } else if (id == 2) {
                return "MTEYELID_DOUBLE_INSIDE";
            }

            return super.toString();
        }
    }

    /**
     * The native side returns x,y floats interleaved, so point j comes from slots 2j and 2j+1; for
     * example [10,20,30,40] becomes (10,20),(30,40). An odd trailing float is dropped by the
     * integer division. Null or empty native data yields null rather than an empty array.
     */
    public PointF[] getFaceLandmark2D(int index) {
        float[] landmarks = nativeGetLandmark(nativeInstance, LANDMARK_TYPE_2D, index);
        if (landmarks != null && landmarks.length > 0) {
            PointF[] data = new PointF[landmarks.length / 2];
            for (int j = 0; j < landmarks.length / 2; j++) {
                data[j] = new PointF();
                data[j].x = landmarks[j * 2];
                data[j].y = landmarks[j * 2 + 1];
            }
            return data;
        }

        return null;
    }

    /**
     * Flattens the points into the same x,y interleaving that getFaceLandmark2D reads. Null or
     * empty input skips the native call, so the stored landmarks stay as they were. Every element
     * must be non-null.
     */
    public void setFaceLandmark2D(PointF[] data, int index) {
        if(data != null && data.length > 0) {
            float[] landmarks = new float[data.length * 2];
            for(int j = 0; j < data.length; j ++) {
                landmarks[j * 2] = data[j].x;
                landmarks[j * 2 + 1] = data[j].y;
            }

            nativeSetLandmark(nativeInstance, LANDMARK_TYPE_2D, index, landmarks);
        }
    }

    /**
     * Copies the matrix element by element, so the native call receives a new array rather than
     * the caller's. A null or empty matrix is skipped.
     */
    public void setFullFaceMaskMatrix(float[] matrix, int faceid) {
        if(matrix != null && matrix.length > 0) {
            float[] _matrix = new float[matrix.length];
            for(int i=0; i<matrix.length; i++) {
                _matrix[i] = matrix[i];
            }

            nativeSetFullFaceMaskMatrix(nativeInstance, faceid, _matrix);
        }
    }

    /**
     * Visibility values go unchanged to the plain 2D landmark type for faceid. A null or empty
     * array is skipped.
     */
    public void setFaceLandmark2DVisible(float[] visible, int faceid) {
        if (visible!=null && visible.length>0) {
            nativeSetLandmarkVisible(nativeInstance, LANDMARK_TYPE_2D, faceid, visible);
        }
    }

    /**
     * Sends left, top, width and height, not right and bottom. For example RectF(10,20,110,70)
     * becomes [10,20,100,50]. A null rect is ignored.
     */
    public void setFaceRect(int index, RectF rect) {
        if (rect == null)
            return;
        float[] tmp = new float[4];
        tmp[0] = rect.left;
        tmp[1] = rect.top;
        tmp[2] = rect.width();
        tmp[3] = rect.height();

        nativeSetFaceRect(nativeInstance, index, tmp);
    }

    /**
     * Reverses setFaceRect by turning [x, y, w, h] into RectF(x, y, x+w, y+h), so [10,20,100,50]
     * gives back (10,20,110,70). A null array or any length other than 4 gives null.
     */
    public RectF getFaceRect(int index)
    {
        float[] tmp = nativeGetFaceRect(nativeInstance, index);

        if (tmp != null && tmp.length == 4)
        {
            return new RectF(tmp[0], tmp[1], tmp[0] + tmp[2], tmp[1] + tmp[3]);
        }

        return null;
    }

    public void setDetectSize(int width, int height) {
        nativeSetDetectSize(nativeInstance, width, height);
    }

    public int getDetectWidth() { return nativeGetDetectWidth(nativeInstance); }

    public int getDetectHeight() { return nativeGetDetectHeight(nativeInstance); }

    public int getAge(int index) {
        return nativeGetAge(nativeInstance, index);
    }

    public void setAge(int index, int age) {
        nativeSetAge(nativeInstance, index, age);
    }

    public void setHasGlasses(int index, int hasGlasses) {
    nativeSetHasGlasses(nativeInstance, index, hasGlasses);
    }

    /**
     * Converts the native code by value rather than by ordinal, so unknown codes fall back to
     * UNDEFINE_GENDER instead of throwing.
     */
    public RtEffectGender getGender(int index) {
        int gender = nativeGetGender(nativeInstance, index);
        if (gender == 0) {
            return RtEffectGender.FEMALE;
        } else if (gender == 1) {
            return RtEffectGender.MALE;
        } else {
            return RtEffectGender.UNDEFINE_GENDER;
        }
    }

    public void setGender(int index, RtEffectGender gender) {
        nativeSetGender(nativeInstance, index, gender.id);
    }

    /**
     * Same value-based mapping as getGender, with 0, 1 and 2 recognised and anything else
     * UNDEFINE_SKIN_RACE.
     */
    public RtEffectRace getRace(int index) {
        int race = nativeGetRace(nativeInstance, index);
        if (race == 0) {
            return RtEffectRace.BLACK_SKIN_RACE;
        } else if (race == 1) {
            return RtEffectRace.WHITE_SKIN_RACE;
        } else if (race == 2) {
            return RtEffectRace.YELLOW_SKIN_RACE;
        } else {
            return RtEffectRace.UNDEFINE_SKIN_RACE;
        }
    }

    public void setRace(int index, RtEffectRace race) {
        nativeSetRace(nativeInstance, index, race.id);
    }

    public int getFaceID(int index) {
        return nativeGetFaceID(nativeInstance, index);
    }

    public void setFaceID(int index, int faceID) {
        nativeSetFaceID(nativeInstance, index, faceID);
    }

    public int getFaceCount() {
        return nativeGetFaceCount(nativeInstance);
    }

    public void setFaceCount(int num) {
        nativeSetFaceCount(nativeInstance, num);
    }

    public void clear() {
        nativeClear(nativeInstance);
    }

    public void setPitchAngle(int index, float angle) {
        nativeSetPitchAngle(nativeInstance, index, angle);
    }

    public void setYawAngle(int index, float angle) {
        nativeSetYawAngle(nativeInstance, index, angle);
    }

    public void setRollAngle(int index, float angle) {
        nativeSetRollAngle(nativeInstance, index, angle);
    }

    public void setFullFaceMaskTexture(int index, int textureID, int textureW, int textureH) {
        nativeSetFullFaceMaskTexture(nativeInstance, index, textureID, textureW, textureH);
    }

    /**
     * The wrapper takes faceid first, but the native call takes the buffer before faceid. Argument
     * order here must follow the native signature, not the Java one.
     */
    public void setFullFaceMask(int faceid, ByteBuffer mask, int maskW, int maskH, int maskformat, int maskChannel, int isOrder, float[] matrix, boolean isFlipY) {
        nativeSetFullFaceMask(nativeInstance, mask, faceid, maskW, maskH, maskformat, maskChannel, isOrder, matrix, isFlipY);
    }

    /**
     * As with the full-face mask, the buffer moves ahead of the index in the native call.
     */
    public void setMouthMask(int index, ByteBuffer mask, int maskW, int maskH, int maskformat, float[] matrix, boolean isFlipY) {
        nativeSetMouthMask(nativeInstance, mask, index, maskW, maskH, maskformat, matrix, isFlipY);
    }

    public void setFullFaceMaskDetectSize(int index, int width, int height) {
        nativeSetFullFaceMaskDetectSize(nativeInstance, index, width, height);
    }

    public void setEyelidType(int index, RtEffectEyelidType lefteye, RtEffectEyelidType righteye){
        nativeSetEyelidType(nativeInstance, index, lefteye.id, righteye.id);
    }


    /**
     * Returns the native result unchanged. maskval is passed straight through without a null or
     * length check.
     */
    public boolean setNecklineTexture(int index, int textureid, int textureW, int textureH, float[] maskval){
        return nativeSetNecklineTexture(nativeInstance, index, textureid, textureW, textureH, maskval);
    }

    /**
     * Same interleaved decoding as getFaceLandmark2D, applied to the LANDMARK_TYPE_2D_Update set.
     * Returns null when the native side returns nothing.
     */
    public PointF[] getFaceLandmark2D_Update(int index) {
        float[] landmarks = nativeGetLandmark(nativeInstance, LANDMARK_TYPE_2D_Update, index);
        if (landmarks != null && landmarks.length > 0) {
            PointF[] data = new PointF[landmarks.length / 2];
            for (int j = 0; j < landmarks.length / 2; j++) {
                data[j] = new PointF();
                data[j].x = landmarks[j * 2];
                data[j].y = landmarks[j * 2 + 1];
            }
            return data;
        }

        return null;
    }

    public boolean getHasFaceLandmark2D_Update(int index){
        return nativeGetHasFaceLandmark2D_Update(nativeInstance, index);
    }

    /**
     * Same flattening as setFaceLandmark2D, stored under the head landmark type. This class has no
     * getter for that set.
     */
    public void setHeadLandmark2D(PointF[] data, int index) {
        if(data != null && data.length > 0) {
            float[] landmarks = new float[data.length * 2];
            for(int j = 0; j < data.length; j ++) {
                landmarks[j * 2] = data[j].x;
                landmarks[j * 2 + 1] = data[j].y;
            }

            nativeSetLandmark(nativeInstance, LANDMARK_TYPE_HEAD_2D, index, landmarks);
        }
    }

    /**
     * Releases the native record through finalizer. The finally block lets the superclass
     * finalizer still run if the native release throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            finalizer(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    /**
     * Builds a debug summary from live native state: face count and detect size first, then for
     * each face its landmark count, first landmark, age, race and gender. getFaceCount is queried
     * again on every loop test.
     */
    @Override
    public String toString() {
        String info = "\n";
        info += "faceCount: " + getFaceCount();
        info += "\ndetect image width: " +getDetectWidth() + "; height: " + getDetectHeight();
        for (int i = 0; i < getFaceCount(); i ++) {
            info += "\n{";
            PointF[] landmarks2D = getFaceLandmark2D(i);
            info += "\n" + "  landmarks2D count: " + (landmarks2D == null ? 0 : landmarks2D.length);
            // Shows only the first landmark as a sample rather than the whole set.
            info += "; landmarks2D: " + (landmarks2D == null ? null : landmarks2D[0]);
            info += ";";

            info += "\n" + "  age: " + getAge(i);
            info += "; race: " + getRace(i);
            info += "; Gender: " + getGender(i);
            info += ";";

            info += "\n}";
        }

        return info;
    }

    /**
     * Native entry points. All are static and take the handle explicitly, so the wrapper reaches
     * native state only through nativeInstance.
     */
    private static native long nativeCreate();
    private static native void finalizer(long nativeInstance);

    private static native boolean nativeSetFullFaceMaskMatrix(long nativeInstance, int faceid, float[] matrix);

    /**
     * One setter serves every landmark kind, and the type argument selects which set at index
     * receives the data.
     */
    private static native boolean nativeSetLandmark(long nativeInstance, int type, int index, float[] data);
    private static native boolean nativeSetLandmarkVisible(long nativeInstance, int type, int index, float[] data);

    private static native float[] nativeGetLandmark(long nativeInstance, int type, int index);

    private static native void nativeSetFaceRect(long nativeInstance, int index, float[] data);
    private static native float[] nativeGetFaceRect(long nativeInstance, int index);


    private static native void nativeSetDetectSize(long nativeInstance, int width, int height);
    private static native int nativeGetDetectWidth(long nativeInstance);
    private static native int nativeGetDetectHeight(long nativeInstance);


    private static native int nativeGetAge(long nativeInstance, int index);
    private static native void nativeSetAge(long nativeInstance, int index, int value);

    private static native void nativeSetHasGlasses(long nativeInstance, int index, int value);

    private static native int nativeGetGender(long nativeInstance, int index);
    private static native void nativeSetGender(long nativeInstance, int index, int value);

    private static native int nativeGetRace(long nativeInstance, int index);
    private static native void nativeSetRace(long nativeInstance, int index, int value);

    private static native int nativeGetFaceID(long nativeInstance, int index);
    private static native void nativeSetFaceID(long nativeInstance, int index, int value);

    private static native int nativeGetFaceCount(long nativeInstance);
    private static native void nativeSetFaceCount(long nativeInstance, int value);

    private static native void nativeClear(long nativeInstance);


    private static native void nativeSetPitchAngle(long nativeInstance, int index, float value);
    private static native void nativeSetYawAngle(long nativeInstance, int index, float value);
    private static native void nativeSetRollAngle(long nativeInstance, int index, float value);
    private static native void nativeSetFullFaceMaskTexture(long nativeInstance, int index, int textureID, int textureW, int textureH);

    private static native void nativeSetFullFaceMask(long nativeInstance, ByteBuffer mask, int faceid, int maskW, int maskH, int maskformat, int maskChannel, int isOrder, float[] matrix, boolean isFlipY);
    private static native void nativeSetMouthMask(long nativeInstance, ByteBuffer mask, int index, int width, int height, int format, float[] transMatrix, boolean isFlipY);
    private static native boolean nativeSetFullFaceMaskDetectSize(long nativeInstance, int index, int width, int height);
    private static native void nativeSetEyelidType(long nativeInstance, int index, int lefteye, int righteye);

    private static native boolean nativeSetNecklineTexture(long nativeInstance, int faceindex, int textureid, int textureW, int textureH, float[] segval);

    private static native boolean nativeGetHasFaceLandmark2D_Update(long nativeInstance, int index);



}
