/*
 * Wraps a native hand-detection record so that per-hand results can be written and read through a
 * handle. The handle comes from createInstance and is passed as the inherited nativeInstance
 * field. The count is set as a whole, and each other field is addressed by a hand index. Getters
 * return whatever the native side reports. Gestures are plain ints drawn from HandGestureType.
 */
package com.renvozo.mtee.data;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTEEHandData extends MTEEBaseData {
    /**
     * Gesture codes are plain int constants rather than a Java enum, so any int can be passed or
     * returned. ConstantEnum has SOURCE retention, so it marks ints that should hold these codes
     * but is not in the class file and performs no check.
     */
    public static class HandGestureType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }

        /**
         * Codes run without gaps from 0 to 15, and 0 (kHandGestureNone) means no gesture.
         */
        public static final int kHandGestureNone = 0; // 无手势
        public static final int kHandGesturePalm = 1; // 手掌
        public static final int kHandGestureThumb = 2; // 点赞
        public static final int kHandGestureHoldFist = 3; // 握拳
        public static final int kHandGestureHoldHand = 4; // 抓
        public static final int kHandGestureLove = 5; // 双手比心
        public static final int kHandGestureLoveOneHand = 6; // 单手比心
        public static final int kHandGestureOk = 7; // OK
        public static final int kHandGestureYeah = 8; // 耶
        public static final int kHandGestureGun = 9; // 枪手
        public static final int kHandGestureFinger = 10; // 手指
        public static final int kHandGestureFist = 11; // 拳头
        public static final int kHandGesture666 = 12;
        public static final int kHandGesturePrayer = 13; // 拜年
        public static final int kHandGestureILoveU = 14; // 我爱你
        public static final int kHandGestureShoot = 15;
    }

    /**
     * Returns a fresh native handle; every accessor below passes it back as nativeInstance.
     */
    @Override
    protected long createInstance() {
        return nativeCreateInstance();
    }

    public MTEEHandData() {
        // Adds no setup beyond the superclass constructor.
        super();
    }

    // 设置手数目
    public void setHandCount(int count) {
        // Nothing in Java compares a later index against this count, so index bounds are left
        // entirely to the native side.
        nativeSetHandCount(nativeInstance, count);
    }

    // 得到手数目
    public int getHandCount() {
        return nativeGetHandCount(nativeInstance);
    }

    // 设置第index只手的ID
    public void setHandID(int index, int id) {
        nativeSetHandID(nativeInstance, index, id);
    }

    // 得到第index只手的ID
    public int getHandID(int index) {
        return nativeGetHandID(nativeInstance, index);
    }

    // 设置第index只手的框坐标
    public void setHandRect(int index, float x, float y, float w, float h) {
        // The box goes down as four separate floats in x, y, w, h order.
        nativeSetHandRect(nativeInstance, index, x, y, w, h);
    }

    // 得到第index只手的框坐标
    public RectF getHandRect(int index) {
        // The native side returns a float array rather than an object, so it is wrapped here.
        float[] rect = nativeGetHandRect(nativeInstance, index);
        // Only an array of exactly four floats becomes a RectF, filled in order as left, top,
        // right, bottom; an array of length 0 or 8, for example, yields null.
        return (rect.length == 4 ? new RectF(rect[0], rect[1], rect[2], rect[3]) : null);
    }

    // 设置第index只手的中心点坐标
    public void setHandPoint(int index, float x, float y) {
        nativeSetHandPoint(nativeInstance, index, x, y);
    }

    // 得到第index只手的中心点坐标
    public float[] getHandPoint(int index) {
        // The native array is returned as is, with no length check, unlike getHandRect.
        return nativeGetHandPoint(nativeInstance, index);
    }

    // 设置第index个手的关键点坐标
    public void setHandKeyPoints(int index, float[] points) {
        // Key points travel as one flat float array, and Java neither copies nor checks its
        // length.
        nativeSetHandKeyPoints(nativeInstance, index, points);
    }

    // 得到第index个手的关键点坐标
    public float[] getHandKeyPoints(int index) {
        return nativeGetHandKeyPoints(nativeInstance, index);
    }

    // 设置第index只手的框分数
    public void setHandScore(int index, float s) {
        nativeSetHandScore(nativeInstance, index, s);
    }

    // 得到第index只手的框分数
    public float getHandScore(int index) {
        return nativeGetHandScore(nativeInstance, index);
    }

    // 设置第index只手的手势信息
    public void setHandGesture(int index, int type) {
        // The type is not checked against HandGestureType here.
        nativeSetHandGesture(nativeInstance, index, type);
    }

    // 得到第index只手的手势信息
    @HandGestureType.ConstantEnum
    public int getHandGesture(int index) {
        // The returned int is tagged with ConstantEnum, but it is whatever the native side holds.
        return nativeGetHandGesture(nativeInstance, index);
    }

    // 设置第index只手的手势分数
    public void setHandGestureScore(int index, float s) {
        nativeSetHandGestureScore(nativeInstance, index, s);
    }

    // 得到第index只手的手势分数
    public float getHandGestureScore(int index) {
        return nativeGetHandGestureScore(nativeInstance, index);
    }


    /**
     * Each native method takes the handle as its first argument, followed by the per-hand index
     * where one applies.
     */
    private native long nativeCreateInstance();

    private native void nativeSetHandCount(long l, int count);

    private native int nativeGetHandCount(long l);

    private native void nativeSetHandID(long l, int index, int id);

    private native int nativeGetHandID(long l, int index);

    private native void nativeSetHandRect(long l, int index, float x, float y, float w, float h);

    private native float[] nativeGetHandRect(long l, int index);

    private native void nativeSetHandPoint(long l, int index, float x, float y);

    private native float[] nativeGetHandPoint(long l, int index);

    private native void nativeSetHandKeyPoints(long l, int index, float[] points);

    private native float[] nativeGetHandKeyPoints(long l, int index);

    private native void nativeSetHandScore(long l, int index, float s);

    private native float nativeGetHandScore(long l, int index);

    private native void nativeSetHandGesture(long l, int index, int type);

    private native int nativeGetHandGesture(long l, int index);

    private native void nativeSetHandGestureScore(long l, int index, float s);

    private native float nativeGetHandGestureScore(long l, int index);
}
