package com.renvozo.mtlab.arkernelinterface.core;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

/**
 * 手势数据结构
 */
public class ARKernelHandInterfaceJNI extends ARKernelBaseDataInterfaceClass {
    /**
     * Creates the native object only if the inherited handle is still 0. This instance owns the
     * handle and frees it in finalize.
     */
    public ARKernelHandInterfaceJNI() {
        if (this.nativeInstance == 0) {
            this.nativeInstance = this.nativeCreateInstance();
        }
    }

    /**
     * 析构函数
     */
    @Override
    protected void finalize() throws Throwable {
        // Native memory is freed only when the garbage collector finalizes this object.
        // super.finalize runs even if the native destroy throws.
        try {
            this.nativeDestroyInstance(this.nativeInstance);
        } finally {
            super.finalize();
        }
    }

    /**
     * 重置
     */
    @Override
    public void reset() {
        this.nativeReset(this.nativeInstance);
    }

    /**
     * 设置手检测到的个数
     * @param nCount 手个数
     */
    public void setHandCount(int nCount) {
        // The hand count and all per-hand nIndex values below are passed to native code without
        // any range check on the Java side.
        this.nativeSetHandCount(this.nativeInstance, nCount);
    }

    /**
     * 获取手检测到的个数
     * @return 手检测到的个数
     */
    public int getHandCount() {
        return this.nativeGetHandCount(this.nativeInstance);
    }

    /**
     * 设置手id
     * @param nIndex 第几只手
     * @param nID 手id
     */
    public void setHandID(int nIndex, int nID) {
        this.nativeSetHandID(this.nativeInstance, nIndex, nID);
    }

    /**
     * 获取手id
     * @param nIndex 第几只手
     * @return 手id
     */
    public int getHandID(int nIndex) {
        return this.nativeGetHandID(this.nativeInstance, nIndex);
    }

    /**
     * 设置手框信息
     * @param nIndex 第几只手
     * @param left 左上角坐标
     * @param top 左上角坐标
     * @param right 右下角坐标
     * @param bottom 右下角坐标
     */
    public void setHandRect(int nIndex, float left, float top, float right, float bottom) {
        this.nativeSetHandRect(this.nativeInstance, nIndex, left, top, right, bottom);
    }

    /**
     * 获取手框信息
     * @param nIndex 第几只手
     * @return 获取手框信息
     */
    public RectF getHandRect(int nIndex) {
        // Native code returns left, top, right, bottom in that order. For example, {0.1, 0.2, 0.5,
        // 0.6} becomes RectF(0.1, 0.2, 0.5, 0.6). Any other length, including empty, returns null.
        float[] arrayRect = this.nativeGetHandRect(this.nativeInstance, nIndex);
        if (arrayRect.length == 4) {
            return new RectF(arrayRect[0], arrayRect[1], arrayRect[2], arrayRect[3]);
        }
        return null;
    }

    /**
     * 设置手中心点坐标
     * @param nIndex 第几只手
     * @param x 坐标x
     * @param y 坐标y
     */
    public void setHandPoint(int nIndex, float x, float y) {
        this.nativeSetHandPoint(this.nativeInstance, nIndex, x, y);
    }

    /**
     * 获取手中心点坐标
     * @param nIndex 第几只手
     * @return 手中心点坐标
     */
    public float[] getHandPoint(int nIndex) {
        // The native array is returned as is, with no length check, unlike getHandRect.
        return this.nativeGetHandPoint(this.nativeInstance, nIndex);
    }

    /**
     * 设置手的关键点
     * @param nIndex 第几只手
     * @param arrayFloat 关键点坐标
     */
    public void setHandKeyPoints(int nIndex, float[] arrayFloat) {
        // The key point array is forwarded unchanged; its layout is interpreted only by native
        // code.
        this.nativeSetHandKeyPoints(this.nativeInstance, nIndex, arrayFloat);
    }

    /**
     * 获取手的关键点
     * @param nIndex 第几只手
     * @return 手的关键点
     */
    public float[] getHandKeyPoints(int nIndex) {
        return this.nativeGetHandKeyPoints(this.nativeInstance, nIndex);
    }

    /**
     * 设置手分数
     * @param nIndex 第几只手
     * @param fScore 分数
     */
    public void setHandScore(int nIndex, float fScore) {
        this.nativeSetHandScore(this.nativeInstance, nIndex, fScore);
    }

    /**
     * 获取手分数
     * @param nIndex 第几只手
     * @return 手分数
     */
    public float getHandScore(int nIndex) {
        return this.nativeGetHandScore(this.nativeInstance, nIndex);
    }

    /**
     * 设置手势
     * @param nIndex 第几只手
     * @param nGesture 手势
     */
    public void setHandGesture(int nIndex, int nGesture) {
        this.nativeSetHandGesture(this.nativeInstance, nIndex, nGesture);
    }

    /**
     * 获取手势
     * @param nIndex 第几只手
     * @return 手势
     */
    public int getHandGesture(int nIndex) {
        return this.nativeGetHandGesture(this.nativeInstance, nIndex);
    }

    /**
     * 设置手势分数
     * @param nIndex 第几只手
     * @param fScore 手势分数
     */
    public void setHandGestureScore(int nIndex, float fScore) {
        this.nativeSetHandGestureScore(this.nativeInstance, nIndex, fScore);
    }

    /**
     * 获取手势分数
     * @param nIndex 第几只手
     * @return 手势分数
     */
    public float getHandGestureScore(int nIndex) {
        return this.nativeGetHandGestureScore(this.nativeInstance, nIndex);
    }

    /**
     * 设置指甲个数
     * @param nCount 指甲个数
     */
    public void setNailCount(int nCount) {
        // Nail data is write-only through this class, since no nail getters exist. Nail indices
        // are forwarded unchecked, like hand indices.
        this.nativeSetNailCount(this.nativeInstance, nCount);
    }

    /**
     * 设置指甲id
     * @param nIndex 第几个指甲
     * @param nID 指甲id
     */
    public void setNailID(int nIndex, int nID) {
        this.nativeSetNailID(this.nativeInstance, nIndex, nID);
    }

    /**
     * 设置指甲分数
     * @param nIndex 第几个指甲
     * @param fScore 分数
     */
    public void setNailScore(int nIndex, float fScore) {
        this.nativeSetNailScore(this.nativeInstance, nIndex, fScore);
    }

    /**
     * 设置指甲框信息
     * @param nIndex 第几个指甲
     * @param left 左上角坐标
     * @param top 左上角坐标
     * @param right 右下角坐标
     * @param bottom 右下角坐标
     */
    public void setNailRect(int nIndex, float left, float top, float right, float bottom) {
        this.nativeSetNailRect(this.nativeInstance, nIndex, left, top, right, bottom);
    }

    /**
     * 设置指甲关键点
     * @param nIndex 第几个指甲
     * @param arrayFloat 关键点坐标
     */
    public void setNailKeyPoints(int nIndex, float[] arrayFloat) {
        this.nativeSetNailKeyPoints(this.nativeInstance, nIndex, arrayFloat);
    }

    /**
     * 设置指甲mask
     * @param nIndex 第几个指甲
     * @param byteBuffer mask
     * @param nWidth mask宽度
     * @param nHeight mask高度
     */
    public void setNailMaskInfo(int nIndex, ByteBuffer byteBuffer, int nWidth, int nHeight) {
        // The mask buffer goes to native code together with its width and height. The Java side
        // does not compare the buffer size against width times height.
        this.nativeSetNailMaskInfo(this.nativeInstance, nIndex, byteBuffer, nWidth, nHeight);
    }

    /**
     * 设置手检测到的个数
     * @param nCount 手个数
     */
    private native void nativeSetHandCount(long nativeInstance, int nCount);

    /**
     * 获取手检测到的个数
     * @return 手检测到的个数
     */
    private native int nativeGetHandCount(long nativeInstance);

    /**
     * 设置手id
     * @param nIndex 第几只手
     * @param nID 手id
     */
    private native void nativeSetHandID(long nativeInstance, int nIndex, int nID);

    /**
     * 获取手id
     * @param nIndex 第几只手
     * @return 手id
     */
    private native int nativeGetHandID(long nativeInstance, int nIndex);

    /**
     * 设置手框信息
     * @param nIndex 第几只手
     * @param left 左上角坐标
     * @param top 左上角坐标
     * @param right 右下角坐标
     * @param bottom 右下角坐标
     */
    private native void nativeSetHandRect(long nativeInstance, int nIndex, float left, float top, float right, float bottom);

    /**
     * 获取手框信息
     * @param nIndex 第几只手
     * @return 获取手框信息
     */
    private native float[] nativeGetHandRect(long nativeInstance, int nIndex);

    /**
     * 设置手中心点坐标
     * @param nIndex 第几只手
     * @param x 坐标x
     * @param y 坐标y
     */
    private native void nativeSetHandPoint(long nativeInstance, int nIndex, float x, float y);

    /**
     * 获取手中心点坐标
     * @param nIndex 第几只手
     * @return 手中心点坐标
     */
    private native float[] nativeGetHandPoint(long nativeInstance, int nIndex);

    /**
     * 设置手的关键点
     * @param nIndex 第几只手
     * @param arrayFloat 关键点坐标
     */
    private native void nativeSetHandKeyPoints(long nativeInstance, int nIndex, float[] arrayFloat);

    /**
     * 获取手的关键点
     * @param nIndex 第几只手
     * @return 手的关键点
     */
    private native float[] nativeGetHandKeyPoints(long nativeInstance, int nIndex);

    /**
     * 设置手分数
     * @param nIndex 第几只手
     * @param fScore 分数
     */
    private native void nativeSetHandScore(long nativeInstance, int nIndex, float fScore);

    /**
     * 获取手分数
     * @param nIndex 第几只手
     * @return 手分数
     */
    private native float nativeGetHandScore(long nativeInstance, int nIndex);

    /**
     * 设置手势
     * @param nIndex 第几只手
     * @param nGesture 手势
     */
    private native void nativeSetHandGesture(long nativeInstance, int nIndex, int nGesture);

    /**
     * 获取手势
     * @param nIndex 第几只手
     * @return 手势
     */
    private native int nativeGetHandGesture(long nativeInstance, int nIndex);

    /**
     * 设置手势分数
     * @param nIndex 第几只手
     * @param fScore 手势分数
     */
    private native void nativeSetHandGestureScore(long nativeInstance, int nIndex, float fScore);

    /**
     * 获取手势分数
     * @param nIndex 第几只手
     * @return 手势分数
     */
    private native float nativeGetHandGestureScore(long nativeInstance, int nIndex);

    /**
     * 设置指甲个数
     * @param nCount 指甲个数
     */
    private native void nativeSetNailCount(long nativeInstance, int nCount);

    /**
     * 设置指甲id
     * @param nIndex 第几个指甲
     * @param nID 指甲id
     */
    private native void nativeSetNailID(long nativeInstance, int nIndex, int nID);

    /**
     * 设置指甲分数
     * @param nIndex 第几个指甲
     * @param fScore 分数
     */
    private native void nativeSetNailScore(long nativeInstance, int nIndex, float fScore);

    /**
     * 设置指甲框信息
     * @param nIndex 第几个指甲
     * @param left 左上角坐标
     * @param top 左上角坐标
     * @param right 右下角坐标
     * @param bottom 右下角坐标
     */
    private native void nativeSetNailRect(long nativeInstance, int nIndex, float left, float top, float right, float bottom);

    /**
     * 设置指甲关键点
     * @param nIndex 第几个指甲
     * @param arrayFloat 关键点坐标
     */
    private native void nativeSetNailKeyPoints(long nativeInstance, int nIndex, float[] arrayFloat);

    /**
     * 设置指甲mask
     * @param nIndex 第几个指甲
     * @param byteBuffer mask
     * @param nWidth mask宽度
     * @param nHeight mask高度
     */
    private native void nativeSetNailMaskInfo(long nativeInstance, int nIndex, ByteBuffer byteBuffer, int nWidth, int nHeight);
    /**
     * 重置
     */
    private native void nativeReset(long nativeInstance);

    /**
     * 构造函数
     */
    private native long nativeCreateInstance();

    /**
     * 析构函数
     */
    private native void nativeDestroyInstance(long nativeInstance);

    /**
     * Gesture codes returned by getHandGesture. -1 means unknown, and the named gestures run from
     * 0 to 14.
     */
    public static class HandGestureType {
        ////////////////////////////// 手势信息
        // 未知手势
        public static final int kHandGestureNone = -1;
        // OK
        public static final int kHandGestureOK = 0;
        // 剪刀手
        public static final int kHandGestureScissor = 1;
        // 大拇指
        public static final int kHandGestureGood = 2;
        // 手掌
        public static final int kHandGesturePalm = 3;
        // 手枪手势
        public static final int kHandGesturePistol = 4;
        // 爱心手势
        public static final int kHandGestureLove = 5;
        // 托举手势
        public static final int kHandGestureHoldup = 6;
        // 恭喜手势
        public static final int kHandGestureCongratulate = 7;
        // 单手爱心
        public static final int kHandGestureFingerHeart = 8;
        // 食指手势
        public static final int kHandGestureFingerIndex = 9;
        // 拳头
        public static final int kHandGestureFist = 10;
        // 666手势
        public static final int kHandGesture666 = 11;
        // 祈祷手势
        public static final int kHandGesturePrayer = 12;
        // 我爱你
        public static final int kHandGestureILoveU = 13;
        // 射击手势
        public static final int kHandGestureShoot = 14;

        /**
         * SOURCE retention means this marker annotation is discarded at compile time and cannot be
         * seen through reflection.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }
}
