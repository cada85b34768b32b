/*
 * Wraps a natively held record of detected animals. Every accessor forwards its arguments to a
 * matching native method, together with the inherited handle nativeInstance. The ID, corner
 * rectangle, 2D landmarks, label and score are each addressed by an index. The count is stored
 * through its own setter, and the Java side never checks an index against that count.
 */
package com.renvozo.mtee.data;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTEEAnimalData extends MTEEBaseData {

    @Override
    protected long createInstance() {
        // Creates the native record through nativeCreateInstance and returns its handle unchanged;
        // this class keeps no state of its own.
        return nativeCreateInstance();
    }

    public void setAnimalCount(int animalCount) {
        nativeSetAnimalCount(nativeInstance, animalCount);
    }

    public int getAnimalCount() {
        return nativeGetAnimalCount(nativeInstance);
    }

    public void setAnimalID(int index, int ID) {
        nativeSetAnimalID(nativeInstance, index, ID);
    }

    public int getAnimalID(int index) {
        return nativeGetAnimalID(nativeInstance, index);
    }

    /**
     * Takes the box as two corner points (x1, y1) and (x2, y2) and passes them through exactly as
     * given, with no reordering of corners in Java.
     */
    public void setAnimalRect(int index, float x1, float y1, float x2, float y2) {
        nativeSetAnimalRect(nativeInstance, index, x1, y1, x2, y2);
    }

    public RectF getAnimalRect(int index) {
        // The native side returns the box as a float array rather than a RectF.
        float[] rect = nativeGetAnimalRect(nativeInstance, index);
        // Builds a RectF only when the array has exactly four entries, read as left, top, right,
        // bottom. For example, {10, 20, 110, 220} gives a 100 by 200 rectangle. Any other length
        // returns null, so callers must null-check the result.
        return (rect.length == 4) ? new RectF(rect[0], rect[1], rect[2], rect[3]) : null;
    }

    public void setLandmark2D(int index, float[] pts) {
        nativeSetLandmark2D(nativeInstance, index, pts);
    }

    /**
     * Returns the native array for that index as is; this Java code fixes neither its length nor
     * its point layout.
     */
    public float[] getLandmark2D(int index) {
        return nativeGetLandmark2D(nativeInstance, index);
    }

    /**
     * Takes one of the AnimalLabel constants; other ints pass through unchecked.
     */
    public void setAnimalLabel(int index, int label) {
        nativeSetAnimalLabel(nativeInstance, index, label);
    }

    public int getAnimalLabel(int index) {
        return nativeGetAnimalLabel(nativeInstance, index);
    }

    public void setScore(int index, float score) {
        nativeSetScore(nativeInstance, index, score);
    }

    public float getScore(int index) {
        return nativeGetScore(nativeInstance, index);
    }

    private native long nativeCreateInstance();

    private native void nativeSetAnimalCount(long ptr, int animalCount);

    private native int nativeGetAnimalCount(long ptr);

    private native void nativeSetAnimalID(long ptr, int index, int ID);

    private native int nativeGetAnimalID(long ptr, int index);

    private native void nativeSetAnimalRect(long ptr, int index, float x1, float y1, float x2, float y2);

    private native float[] nativeGetAnimalRect(long ptr, int index);

    private native void nativeSetLandmark2D(long ptr, int index, float[] pts);

    private native float[] nativeGetLandmark2D(long ptr, int index);

    private native void nativeSetAnimalLabel(long ptr, int index, int label);

    private native int nativeGetAnimalLabel(long ptr, int index);

    private native void nativeSetScore(long ptr, int index, float score);

    private native float nativeGetScore(long ptr, int index);

    /**
     * Int codes for setAnimalLabel and getAnimalLabel: 0 background, 1 cat face, 2 dog face.
     * ConstantEnum has SOURCE retention, so it is dropped at compile time and has no runtime
     * effect.
     */
    public static class AnimalLabel {
        public static final int kAnimalLabelBackGround   =  0;
        public static final int kAnimalLabelCatFace      =  1;
        public static final int kAnimalLabelDogFace      =  2;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }
}
