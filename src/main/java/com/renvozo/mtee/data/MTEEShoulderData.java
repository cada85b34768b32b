/*
 * Wraps a native record of shoulder results, with a count plus indexed fields. Each field has a
 * setter and a getter: ID, box, box score, key-point threshold, 2D landmarks and per-point scores.
 * Array getters return the native arrays directly, and only the box is turned into a RectF.
 */
package com.renvozo.mtee.data;

import android.graphics.RectF;

public class MTEEShoulderData extends MTEEBaseData {

    @Override
    protected long createInstance() {
        return nativeCreateInstance();
    }

    // 设置肩膀数目
    public void setShoulderCount(int count) {
        nativeSetShoulderCount(nativeInstance, count);
    }

    // 得到肩膀数目
    public int getShoulderCount() {
        return nativeGetShoulderCount(nativeInstance);
    }

    // 设置第index个肩膀的ID
    public void setShoulderID(int index, int id) {
        nativeSetShoulderID(nativeInstance, index, id);
    }

    // 得到第index个肩膀的ID
    public int getShoulderID(int index) {
        return nativeGetShoulderID(nativeInstance, index);
    }

    // 设置第index个肩膀的框点坐标
    public void setShoulderRect(int index, float x, float y, float w, float h) {
        nativeSetShoulderRect(nativeInstance, index, x, y, w, h);
    }

    // 得到第index个肩膀的框点坐标
    public RectF getShoulderRect(int index) {
        float[] rect = nativeGetShoulderRect(nativeInstance, index);
        // A four-element result becomes a RectF in left, top, right, bottom order; any other
        // length gives null.
        return (rect.length == 4 ? new RectF(rect[0], rect[1], rect[2], rect[3]) : null);
    }

    // 设置第index个肩膀的关键点阈值
    public void setShoulderPointThreshold(int index, float thresh) {
        // Stores one threshold per shoulder index, separate from the box score.
        nativeSetShoulderPointThreshold(nativeInstance, index, thresh);
    }

    // 得到第index个肩膀的关键点阈值
    public float getShoulderPointThresholde(int index) {
        // The method name ends in "Thresholde"; any callers must use that exact name.
        return nativeGetShoulderPointThreshold(nativeInstance, index);
    }

    // 设置第index个肩膀的框分数
    public void setShoulderRectScore(int index, float s) {
        nativeSetShoulderRectScore(nativeInstance, index, s);
    }

    // 得到第index个肩膀的框分数
    public float getShoulderRectScore(int index) {
        return nativeGetShoulderRectScore(nativeInstance, index);
    }

    // 设置第index个肩膀的2D点坐标
    public void setLandmark2D(int index, float[] landmarks) {
        // Landmarks are a flat float array whose length is not checked here.
        nativeSetLandmark2D(nativeInstance, index, landmarks);
    }

    // 得到第index个肩膀的2D点坐标
    public float[] getLandmark2D(int index) {
        return nativeGetLandmark2D(nativeInstance, index);
    }

    // 设置第index个肩膀的2D点分数
    public void setScore(int index, float[] score) {
        // Per-point scores go through nativeSetScores as a float array. They are separate from the
        // single box score set by setShoulderRectScore.
        nativeSetScores(nativeInstance, index, score);
    }

    // 得到第index个肩膀的2D点分数
    public float[] getScore(int index) {
        // Returns the native array as is, with no check on its length.
        return nativeGetScores(nativeInstance, index);
    }

    private native long nativeCreateInstance();

    private native void nativeSetShoulderCount(long l, int count);

    private native int nativeGetShoulderCount(long l);

    private native void nativeSetShoulderID(long l, int index, int id);

    private native int nativeGetShoulderID(long l, int index);

    private native void nativeSetShoulderRect(long l, int index, float x, float y, float w, float h);

    private native float[] nativeGetShoulderRect(long l, int index);

    private native void nativeSetShoulderRectScore(long l, int index, float s);

    private native float nativeGetShoulderRectScore(long l, int index);

    private native void nativeSetLandmark2D(long l, int index, float[] landmarks);

    private native float[] nativeGetLandmark2D(long l, int index);

    private native void nativeSetShoulderPointThreshold(long l, int index, float thresh);

    private native float nativeGetShoulderPointThreshold(long l, int index);

    private native void nativeSetScores(long l, int index, float[] score);

    private native float[] nativeGetScores(long l, int index);
}
