/*
 * Wraps a native record of detected bodies. For each body index it holds a rectangle and four
 * groups of point and score arrays: body, contour, neck and breast. Each setter sends points,
 * scores and a count in one call, and the matching pair of getters reads the points and scores
 * back separately. The handle in nativeInstance is created in the constructor, used by every
 * accessor and destroyed in finalize.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import android.graphics.RectF;

public class ARKernelBodyInterfaceJNI extends ARKernelBaseDataInterfaceClass {

    /**
     * Creates a native instance only while nativeInstance is 0.
     */
    public ARKernelBodyInterfaceJNI() {
        if (nativeInstance == 0)
            nativeInstance = nativeCreateInstance();
    }

    /**
     * The native destroy runs first, and super.finalize follows in finally even if the destroy
     * throws.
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

    /**
     * Sets the body count on the native record; the per-index setters are separate calls.
     */
    public void setBodyCount(int bodyCount) {
        nativeSetBodyCount(nativeInstance, bodyCount);
    }

    public int getBodyCount() {
        return nativeGetBodyCount(nativeInstance);
    }

    /**
     * The rectangle order is left, top, right, bottom, which getBodyRect uses to rebuild it.
     */
    public void setBodyRect(int bodyIndex, float l, float t, float r, float b) {
        nativeSetBodyRect(nativeInstance, bodyIndex, l, t, r, b);
    }

    /**
     * The parameter faceIndex is used as the body index. A RectF is returned only for a four-value
     * array, for example {0, 0, 50, 80} gives a 50 by 80 rectangle; any other length returns null.
     */
    public RectF getBodyRect(int faceIndex) {

        float[] bodyRectValue = nativeGetBodyRect(nativeInstance, faceIndex);
        if (bodyRectValue.length == 4) {
            return new RectF(bodyRectValue[0], bodyRectValue[1], bodyRectValue[2], bodyRectValue[3]);
        }
        return null;
    }

    /**
     * Points, scores and count go to native code in one call, and count is not compared with the
     * array lengths here. getBodyPoints and getBodyScores later return these as separate arrays.
     */
    public void setBodyData(int bodyIndex, float[] points, float[] scores, int count) {
        nativeSetBodyData(nativeInstance, bodyIndex, points, scores, count);
    }

    public float[] getBodyPoints(int bodyIndex) {
        return nativeGetBodyPoints(nativeInstance, bodyIndex);
    }

    public float[] getBodyScores(int bodyIndex) {
        return nativeGetBodyScores(nativeInstance, bodyIndex);
    }

    /**
     * Contour data uses the same points, scores and count form as setBodyData, kept under the same
     * body index.
     */
    public void setContourData(int bodyIndex, float[] points, float[] scores, int count) {
        nativeSetContourData(nativeInstance, bodyIndex, points, scores, count);
    }

    public float[] getContourPoints(int bodyIndex) {
        return nativeGetContourPoints(nativeInstance, bodyIndex);
    }

    public float[] getContourScores(int bodyIndex) {
        return nativeGetContourScores(nativeInstance, bodyIndex);
    }

    /**
     * Neck data follows the same form and has its own getter pair.
     */
    public void setNeckData(int bodyIndex, float[] points, float[] scores, int count) {
        nativeSetNeckData(nativeInstance, bodyIndex, points, scores, count);
    }

    public float[] getNeckPoints(int bodyIndex) {
        return nativeGetNeckPoints(nativeInstance, bodyIndex);
    }

    public float[] getNeckScores(int bodyIndex) {
        return nativeGetNeckScores(nativeInstance, bodyIndex);
    }

    /**
     * Breast data follows the same form and has its own getter pair.
     */
    public void setBreastData(int bodyIndex, float[] points, float[] scores, int count) {
        nativeSetBreastData(nativeInstance, bodyIndex, points, scores, count);
    }

    public float[] getBreastPoints(int bodyIndex) {
        return nativeGetBreastPoints(nativeInstance, bodyIndex);
    }

    public float[] getBreastScores(int bodyIndex) {
        return nativeGetBreastScores(nativeInstance, bodyIndex);
    }

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long instance);
    private native void nativeReset(long instance);
    private native void nativeSetBodyCount(long instance, int bodyCount);
    private native int nativeGetBodyCount(long instance);
    private native void nativeSetBodyRect(long instance, int faceIndex, float l, float t, float r, float b);
    private native float[] nativeGetBodyRect(long instance, int faceIndex);
    private native void nativeSetBodyData(long instance, int bodyIndex, float[] points, float[] scores, int count);
    private native float[] nativeGetBodyPoints(long instance, int bodyIndex);
    private native float[] nativeGetBodyScores(long instance, int bodyIndex);
    private native void nativeSetContourData(long instance, int bodyIndex, float[] points, float[] scores, int count);
    private native float[] nativeGetContourPoints(long instance, int bodyIndex);
    private native float[] nativeGetContourScores(long instance, int bodyIndex);
    private native void nativeSetNeckData(long instance, int bodyIndex, float[] points, float[] scores, int count);
    private native float[] nativeGetNeckPoints(long instance, int bodyIndex);
    private native float[] nativeGetNeckScores(long instance, int bodyIndex);
    private native void nativeSetBreastData(long instance, int bodyIndex, float[] points, float[] scores, int count);
    private native float[] nativeGetBreastPoints(long instance, int bodyIndex);
    private native float[] nativeGetBreastScores(long instance, int bodyIndex);
}
