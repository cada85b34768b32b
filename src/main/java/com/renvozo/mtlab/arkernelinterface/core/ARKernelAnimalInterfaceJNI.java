/*
 * Wraps a native record of detected animals, holding a count and, for each index, an ID, a
 * rectangle, 2D landmark points, a label and a score. Each accessor forwards the handle in
 * nativeInstance and its arguments to a matching native method. The handle is created in the
 * constructor and destroyed in finalize. reset and every setter write into that native record, and
 * the getters read back from it.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelAnimalInterfaceJNI extends ARKernelBaseDataInterfaceClass {

    /**
     * A native instance is created only while nativeInstance is still 0, so a handle that is
     * already set is kept rather than replaced.
     */
    public ARKernelAnimalInterfaceJNI() {
        if (nativeInstance == 0)
            nativeInstance = nativeCreateInstance();
    }

    /**
     * The native instance is released when the object is collected. super.finalize runs in
     * finally, so it still runs if the native destroy throws.
     */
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

    public void setAnimalCount(int animalCount) {
        nativeSetAnimalCount(nativeInstance, animalCount);
    }

    public int getAnimalCount() {
        return nativeGetAnimalCount(nativeInstance);
    }

    public void setAnimalID(int animalIndex, int animalID) {
        nativeSetAnimalID(nativeInstance, animalIndex, animalID);
    }

    public int getAnimalID(int animalIndex) {
        return nativeGetAnimalID(nativeInstance, animalIndex);
    }

    /**
     * The rectangle is passed as left, top, right and bottom, the same order getAnimalRect uses
     * when it rebuilds a RectF.
     */
    public void setAnimalRect(int animalIndex, float l, float t, float r, float b) {
        nativeSetAnimalRect(nativeInstance, animalIndex, l, t, r, b);
    }

    /**
     * A RectF is built only from an array of exactly four values, read as left, top, right and
     * bottom. Any other length gives null. For example, {10, 20, 110, 220} becomes a 100 by 200
     * rectangle.
     */
    public RectF getAnimalRect(int animalIndex) {

        float[] animalRectValue = nativeGetAnimalRect(nativeInstance, animalIndex);
        if (animalRectValue.length == 4) {
            return new RectF(animalRectValue[0], animalRectValue[1], animalRectValue[2], animalRectValue[3]);
        }
        return null;
    }

    /**
     * The points array is passed to native code as it is; this method does not check its length or
     * layout.
     */
    public void setLandmark2D(int animalIndex, float[] points) {
        nativeSetLandmark2D(nativeInstance, animalIndex, points);
    }

    public float[] getLandmark2D(int animalIndex) {
        return nativeGetLandmark2D(nativeInstance, animalIndex);
    }

    public void setAnimalLabel(int animalIndex, int animalLabel) {
        nativeSetAnimalLabel(nativeInstance, animalIndex, animalLabel);
    }

    public int getAnimalLabel(int animalIndex) {
        return nativeGetAnimalLabel(nativeInstance, animalIndex);
    }

    public void setScore(int animalIndex, float score) {
        nativeSetScore(nativeInstance, animalIndex, score);
    }

    public float getScore(int animalIndex) {
        return nativeGetScore(nativeInstance, animalIndex);
    }

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long instance);
    private native void nativeReset(long instance);
    private native void nativeSetAnimalCount(long instance, int animalCount);
    private native int nativeGetAnimalCount(long instance);
    private native void nativeSetAnimalID(long instance, int animalIndex, int animalID);
    private native int nativeGetAnimalID(long instance, int animalIndex);
    private native void nativeSetAnimalRect(long instance, int animalIndex, float l, float t, float r, float b);
    private native float[] nativeGetAnimalRect(long instance, int animalIndex);
    private native void nativeSetLandmark2D(long instance, int animalIndex, float[] points);
    private native float[] nativeGetLandmark2D(long instance, int animalIndex);
    private native void nativeSetAnimalLabel(long instance, int animalIndex, int animalLabel);
    private native int nativeGetAnimalLabel(long instance, int animalIndex);
    private native void nativeSetScore(long instance, int animalIndex, float score);
    private native float nativeGetScore(long instance, int animalIndex);

    /**
     * Constants for setAnimalLabel and getAnimalLabel: 0 for background, 1 for cat face and 2 for
     * dog face.
     */
    public static class AnimalLabel {
        // Label
        public static final int kAnimalLabelBackGround = 0;
        public static final int kAnimalLabelCatFace    = 1;
        public static final int kAnimalLabelDogFace    = 2;

        /**
         * The annotation has SOURCE retention, so it is dropped at compile time and has no effect
         * at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }
}
