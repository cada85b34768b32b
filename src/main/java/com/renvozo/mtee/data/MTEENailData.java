/*
 * Writes fingernail detection results into a native record: a count, then an ID, box score, box
 * and key points for each index. It has no getters, so the data only flows from Java to native.
 */
package com.renvozo.mtee.data;

public class MTEENailData extends MTEEBaseData {

    @Override
    protected long createInstance() {
        return nativeCreateInstance();
    }

    // 设置手指甲数目
    public void setNailCount(int count) {
        nativeSetNailCount(nativeInstance, count);
    }

    // 设置第index个手指甲的ID
    public void setNailID(int index, int id) {
        nativeSetNailID(nativeInstance, index, id);
    }

    // 设置第index个手指甲的框分数
    public void setNailScore(int index, float s) {
        nativeSetNailScore(nativeInstance, index, s);
    }

    // 设置第index个手指甲的框点坐标
    public void setNailRect(int index, float x, float y, float w, float h) {
        // The box goes down as x, y, w, h floats, as in the other detection classes.
        nativeSetNailRect(nativeInstance, index, x, y, w, h);
    }

    // 设置第index个手指甲的关键点坐标
    public void setNailKeyPoints(int index, float[] points) {
        // Key points are passed as one flat float array without a length check.
        nativeSetNailKeyPoints(nativeInstance, index, points);
    }

    private native long nativeCreateInstance();

    private native void nativeSetNailCount(long l, int count);

    private native void nativeSetNailID(long l, int index, int id);

    private native void nativeSetNailScore(long l, int index, float s);

    private native void nativeSetNailRect(long l, int index, float x, float y, float w, float h);

    private native void nativeSetNailKeyPoints(long l, int index, float[] points);
}
