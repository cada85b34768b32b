/*
 * Stores per-body pose data natively. Each body index holds a point array with scores, a contour
 * point array with scores, and a rotated rectangle. All accessors forward to native methods with
 * nativeInstance. Points and scores are written in one call but read back through separate
 * getters.
 */
package com.renvozo.mtee.data;

public class MTEEBodyData extends MTEEBaseData {

    @Override
    protected long createInstance() {
        return nativeCreateInstance();
    }

    public void setBodyCount(int bodyCount) {
        nativeSetBodyCount(nativeInstance, bodyCount);
    }

    public int getBodyCount() {
        return nativeGetBodyCount(nativeInstance);
    }

    /**
     * scoresLength travels separately from scores, so it can differ from scores.length; Java does
     * not reconcile the two.
     */
    public void setBodyData(int index, float[] points, float[] scores, int scoresLength) {
        nativeSetBodyData(nativeInstance, index, points, scores, scoresLength);
    }

    /**
     * Returns the point array alone; its scores come from getBodyScores with the same index.
     */
    public float[] getBodyPoints(int index) {
        return nativeGetBodyPoints(nativeInstance, index);
    }

    public float[] getBodyScores(int index) {
        return nativeGetBodyScores(nativeInstance, index);
    }

    /**
     * Mirrors setBodyData for contour points, including a separate scoresLength.
     */
    public void setContourData(int index, float[] points, float[] scores, int scoresLength) {
        nativeSetContourData(nativeInstance, index, points, scores, scoresLength);
    }

    public float[] getContourPoints(int index) {
        return nativeGetContourPoints(nativeInstance, index);
    }

    public float[] getContourScores(int index) {
        return nativeGetContourScores(nativeInstance, index);
    }

    /**
     * Describes the box as origin, width, height and angle, unlike MTEEAnimalData's corner form;
     * there is no getter for it.
     */
    public void setBodyRect(int index, float x, float y, float w, float h, float angle) {
        nativeSetBodyRect(nativeInstance, index, x, y, w, h, angle);
    }

    private native long nativeCreateInstance();
    private native void nativeSetBodyCount(long ptr, int bodyCount);
    private native int nativeGetBodyCount(long ptr);
    private native void nativeSetBodyData(long ptr, int index, float[] points, float[] scores, int scoresLength);
    private native float[] nativeGetBodyPoints(long ptr, int index);
    private native float[] nativeGetBodyScores(long ptr, int index);
    private native void nativeSetContourData(long ptr, int index, float[] points, float[] scores, int scoresLength);
    private native float[] nativeGetContourPoints(long ptr, int index);
    private native float[] nativeGetContourScores(long ptr, int index);
    private native void nativeSetBodyRect(long ptr, int index, float x, float y, float w, float h, float angle);
}
