/*
 * Wraps one native canvas interaction property object behind a long handle. The constructor
 * creates the native instance and stores the handle in nativeInstance, a field inherited from
 * ARKernelBaseDataInterfaceClass. Each public getter and setter passes that handle, plus any
 * argument, to a matching private native method. finalize destroys the instance when the garbage
 * collector finalizes this object. No value is kept on the Java side, so every getter reads back
 * from the native object and every setter writes straight through to it.
 */
package com.renvozo.mtlab.arkernelinterface.interaction;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelBaseDataInterfaceClass;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * reset overrides a base class method and forwards to nativeReset.
 */
public class ARKernelCanvasPropertyJNI extends ARKernelBaseDataInterfaceClass {
    /**
     * Direction codes from 0 to 4 are plain int constants, with 0 as Invalid; any int passes
     * through SetCanvasDirectionType unchanged.
     */
    public @interface CanvasDirectionType {
        /**
         * ConstantEnum has SOURCE retention, so it marks the direction parameter and return value
         * in source only and is dropped at compile time.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface ConstantEnum {
        }

        int CanvasDirection_Invalid = 0;
        int CanvasDirection_Top = 1;
        int CanvasDirection_Bottom = 2;
        int CanvasDirection_Left = 3;
        int CanvasDirection_Right = 4;
    }

    /**
     * Creates the native instance only while the handle is still 0L; the superclass constructor
     * runs first, so a handle it has already set is kept.
     */
    public ARKernelCanvasPropertyJNI() {
        if (nativeInstance == 0L) {
            nativeInstance = nativeCreateInstance();
        }
    }

    /**
     * Destroys the native instance on the finalizer thread, at a time the garbage collector
     * chooses. The finally block makes super.finalize run even if the native call throws.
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
        // Forwards with the current handle; nothing on the Java side is cleared.
        nativeReset(nativeInstance);
    }
    /*设置获取画布大小*/

    public void setCanvasSize(int width, int height) {
        // Width and height go to native as two ints, in that order.
        nativeSetCanvasSize(nativeInstance, width, height);
    }

    /**
     * @return int size 长度为2 size[0] width , size[1] height.
     */
    public int[] getCanvasSize() {
        // The array comes straight from native and is returned as given.
        return nativeGetCanvasSize(nativeInstance);
    }
    /*设置获取画布朝向*/

    public void SetCanvasDirectionType(@CanvasDirectionType.ConstantEnum int type) {
        // These two accessors are spelled with a capital first letter, unlike the rest, and
        // callers must use them as spelled.
        nativeSetCanvasDirectionType(nativeInstance, type);
    }

    /**
     * The returned code is whatever native holds; the annotation does not restrict it to the
     * CanvasDirectionType values.
     */
    @CanvasDirectionType.ConstantEnum
    public int GetCanvasDirectionType() {
        return nativeGetCanvasDirectionType(nativeInstance);
    }
    /*设置获取click事件时间阀值*/

    public void setClickEventTimeValue(long clickEventTimeValue) {
        // The time threshold is a long, while the distance threshold below is an int.
        nativeSetClickEventTimeValue(nativeInstance, clickEventTimeValue);
    }

    public long getClickEventTimeValue() {
        return nativeGetClickEventTimeValue(nativeInstance);
    }
    /*设置获取click事件距离阀值*/

    public void setClickEventDistanceValue(int distanceValue) {
        nativeSetClickEventDistanceValue(nativeInstance, distanceValue);
    }

    public int getClickEventDistanceValue() {
        return nativeGetClickEventDistanceValue(nativeInstance);
    }
    /*@设置获取Layer点选区域半径@*/

    public void setLayerVertexMarkRadius(int layerVertexMarkRadius) {
        nativeSetLayerVertexMarkRadius(nativeInstance, layerVertexMarkRadius);
    }

    public int getLayerVertexMarkRadius() {
        return nativeGetLayerVertexMarkRadius(nativeInstance);
    }
    /*设置获取最小图层边长*/

    public void setLayerMinValue(int layerMinValue) {
        // The minimum and maximum layer values are set by separate calls and passed to native
        // unchanged.
        nativeSetLayerMinValue(nativeInstance, layerMinValue);
    }

    public int getLayerMinValue() {
        return nativeGetLayerMinValue(nativeInstance);
    }
    /*设置获取最大图层边长*/

    public void setLayerMaxValue(int layerMaxValue) {
        nativeSetLayerMaxValue(nativeInstance, layerMaxValue);
    }

    public int getLayerMaxValue() {
        return nativeGetLayerMaxValue(nativeInstance);
    }
    /*设置获取图层OutlineBorder最小间距,位点本身变换最小间距*/

    public void setLayerOutlineBorderMinValue(int layerOutlineBorderMinValue) {
        // The minimum outline border value and the four margins that follow each have their own
        // native setter and getter.
        nativeSetLayerOutlineBorderMinValue(nativeInstance, layerOutlineBorderMinValue);
    }

    public int getLayerOutlineBorderMinValue() {
        return nativeGetLayerOutlineBorderMinValue(nativeInstance);
    }
    /*设置获取图层OutlineBorder左边间距*/

    public void setLayerOutlineBorderMarginLeft(int layerOutlineBorderMarginLeft) {
        nativeSetLayerOutlineBorderMarginLeft(nativeInstance, layerOutlineBorderMarginLeft);
    }

    public int getLayerOutlineBorderMarginLeft() {
        return nativeGetLayerOutlineBorderMarginLeft(nativeInstance);
    }
    /*设置获取图层OutlineBorder右边间距*/

    public void setLayerOutlineBorderMarginRight(int layerOutlineBorderMarginRight) {
        nativeSetLayerOutlineBorderMarginRight(nativeInstance, layerOutlineBorderMarginRight);
    }

    public int getLayerOutlineBorderMarginRight() {
        return nativeGetLayerOutlineBorderMarginRight(nativeInstance);
    }
    /*设置获取图层OutlineBorder顶部间距*/

    public void setLayerOutlineBorderMarginTop(int layerOutlineBorderMarginTop) {
        nativeSetLayerOutlineBorderMarginTop(nativeInstance, layerOutlineBorderMarginTop);
    }

    public int getLayerOutlineBorderMarginTop() {
        return nativeGetLayerOutlineBorderMarginTop(nativeInstance);
    }
    /*设置获取图层OutlineBorder底部间距*/

    public void setLayerOutlineBorderMarginBottom(int layerOutlineBorderMarginBottom) {
        nativeSetLayerOutlineBorderMarginBottom(nativeInstance, layerOutlineBorderMarginBottom);
    }

    public int getLayerOutlineBorderMarginBottom() {
        return nativeGetLayerOutlineBorderMarginBottom(nativeInstance);
    }
    /*设置获取是否开启图层限制区域*/

    public void setLayerLimitArea(boolean layerLimitArea) {
        // Boolean flags such as this one cross to native as JNI booleans.
        nativeSetLayerLimitArea(nativeInstance, layerLimitArea);
    }

    public boolean getLayerLimitArea() {
        return nativeGetLayerLimitArea(nativeInstance);
    }
    /*设置获取图层margin最小间距*/

    public void setLayerMarginMinValue(int layerMarginMinValue) {
        nativeSetLayerMarginMinValue(nativeInstance, layerMarginMinValue);
    }

    public int getLayerMarginMinValue() {
        return nativeGetLayerMarginMinValue(nativeInstance);
    }
    /*设置获取是否开启图层margin限制仅仅移动*/

    public void setLayerMarginLimitOnlyMove(boolean layerMarginLimitOnlyMove) {
        nativeSetLayerMarginLimitOnlyMove(nativeInstance, layerMarginLimitOnlyMove);
    }

    public boolean getLayerMarginLimitOnlyMove() {
        return nativeGetLayerMarginLimitOnlyMove(nativeInstance);
    }
    /*设置获取图层双指触控最小角度*/

    public void setLayerDoubleTouchRotateValue(int layerDoubleTouchRotateValue) {
        nativeSetLayerDoubleTouchRotateValue(nativeInstance, layerDoubleTouchRotateValue);
    }

    public int getLayerDoubleTouchRotateValue() {
        return nativeGetLayerDoubleTouchRotateValue(nativeInstance);
    }
    /*设置获取画布开启移动吸附*/

    public void setEnableMoveAdsorb(boolean enableMoveAdsorb) {
        // Turning move adsorb on or off is a separate call from the IValue and OValue thresholds
        // and the datum lines below.
        nativeSetEnableMoveAdsorb(nativeInstance, enableMoveAdsorb);
    }

    public boolean getEnableMoveAdsorb() {
        return nativeGetEnableMoveAdsorb(nativeInstance);
    }
    /*设置获取画布移动进入吸附阀值*/

    public void setLayerMoveAdsorbIValue(int layerMoveAdsorbIValue) {
        nativeSetLayerMoveAdsorbIValue(nativeInstance, layerMoveAdsorbIValue);
    }

    public int getLayerMoveAdsorbIValue() {
        return nativeGetLayerMoveAdsorbIValue(nativeInstance);
    }
    /*设置获取画布移动退出吸附阀值*/

    public void setLayerMoveAdsorbOValue(int layerMoveAdsorbOValue) {
        nativeSetLayerMoveAdsorbOValue(nativeInstance, layerMoveAdsorbOValue);
    }

    public int getLayerMoveAdsorbOValue() {
        return nativeGetLayerMoveAdsorbOValue(nativeInstance);
    }
    /*设置获取画布移动基准线数量*/

    public void setLayerAdsorbDatumLineCount(int layerAdsorbDatumLineCount) {
        // The datum line count is stored apart from the lines themselves.
        nativeSetLayerAdsorbDatumLineCount(nativeInstance, layerAdsorbDatumLineCount);
    }

    public int getLayerAdsorbDatumLineCount() {
        return nativeGetLayerAdsorbDatumLineCount(nativeInstance);
    }
    /*设置获取画布移动基准线*/

    public void setLayerAdsorbDatumLines(int count, int adsorbDatumLineX, int adsorbDatumLineY) {
        // Sends count, one x and one y to native together in one call.
        nativeSetLayerAdsorbDatumLines(nativeInstance, count, adsorbDatumLineX, adsorbDatumLineY);
    }

    public int[] getLayerAdsorbDatumLines(int count) {
        // Returns the int array native builds for the given count.
        return nativeGetLayerAdsorbDatumLines(nativeInstance, count);
    }
    /*设置获取画布开启旋转吸附*/

    public void setLayerEnableRotateAdsorb(boolean layerEnableRotateAdsorb) {
        nativeSetLayerEnableRotateAdsorb(nativeInstance, layerEnableRotateAdsorb);
    }

    public boolean getLayerEnableRotateAdsorb() {
        return nativeGetLayerEnableRotateAdsorb(nativeInstance);
    }
    /*设置获取画布旋转进入吸附角度*/

    public void setLayerRotateAdsorbIValue(int layerRotateAdsorbIValue) {
        nativeSetLayerRotateAdsorbIValue(nativeInstance, layerRotateAdsorbIValue);
    }

    public int getLayerRotateAdsorbIValue() {
        return nativeGetLayerRotateAdsorbIValue(nativeInstance);
    }
    /*设置获取画布旋转退出吸附角度*/

    public void setLayerRotateAdsorbOValue(int layerRotateAdsorbOValue) {
        nativeSetLayerRotateAdsorbOValue(nativeInstance, layerRotateAdsorbOValue);
    }

    public int getLayerRotateAdsorbOValue() {
        return nativeGetLayerRotateAdsorbOValue(nativeInstance);
    }
    /*设置获取画布旋转基准角度数量*/

    public void setLayerAdsorbDatumAngleCount(int layerAdsorbDatumAngleCount) {
        nativeSetLayerAdsorbDatumAngleCount(nativeInstance, layerAdsorbDatumAngleCount);
    }

    public int getLayerAdsorbDatumAngleCount() {
        return nativeGetLayerAdsorbDatumAngleCount(nativeInstance);
    }
    /*设置获取画布旋转基准线角度*/

    public void setLayerAdsorbDatumAngles(int count, int layerRotateAdsorbAngle) {
        // Takes a count and a single angle, with no second coordinate as the line setter has.
        nativeSetLayerAdsorbDatumAngles(nativeInstance, count, layerRotateAdsorbAngle);
    }

    public int getLayerAdsorbDatumAngles(int count) {
        // Unlike getLayerAdsorbDatumLines, this returns one int rather than an array.
        return nativeGetLayerAdsorbDatumAngles(nativeInstance, count);
    }
    /*设置获取画布双指触控时是否允许平移*/

    public void setLayerEnableDoubleTouchTranslate(boolean layerEnableDoubleTouchTranslate) {
        nativeSetLayerEnableDoubleTouchTranslate(nativeInstance, layerEnableDoubleTouchTranslate);
    }

    public boolean getLayerEnableDoubleTouchTranslate() {
        return nativeGetLayerEnableDoubleTouchTranslate(nativeInstance);
    }

    /**
     * Returns the new native handle as a long, which the constructor stores in nativeInstance.
     */
    private native long nativeCreateInstance();

    /**
     * Called only from finalize.
     */
    private native void nativeDestroyInstance(long instance);

    /**
     * Each native method from here on takes the handle first, then the value for a setter; int,
     * long, boolean and int[] map to their JNI counterparts.
     */
    private native void nativeReset(long instance);

    private native void nativeSetCanvasSize(long instance, int width, int height);

    private native int[] nativeGetCanvasSize(long instance);

    private native void nativeSetCanvasDirectionType(long instance, int type);

    private native int nativeGetCanvasDirectionType(long instance);

    private native void nativeSetClickEventTimeValue(long instance, long clickEventTimeValue);

    private native long nativeGetClickEventTimeValue(long instance);

    private native void nativeSetClickEventDistanceValue(long instance, int distanceValue);

    private native int nativeGetClickEventDistanceValue(long instance);

    private native void nativeSetLayerVertexMarkRadius(long instance, int layerVertexMarkRadius);

    private native int nativeGetLayerVertexMarkRadius(long instance);

    private native void nativeSetLayerMinValue(long instance, int layerMinValue);

    private native int nativeGetLayerMinValue(long instance);

    private native void nativeSetLayerMaxValue(long instance, int layerMaxValue);

    private native int nativeGetLayerMaxValue(long instance);

    private native void nativeSetLayerOutlineBorderMinValue(long instance,
                                                            int layerOutlineBorderMinValue);

    private native int nativeGetLayerOutlineBorderMinValue(long instance);

    private native void nativeSetLayerOutlineBorderMarginLeft(long instance,
                                                              int layerOutlineBorderMarginLeft);

    private native int nativeGetLayerOutlineBorderMarginLeft(long instance);

    private native void nativeSetLayerOutlineBorderMarginRight(long instance,
                                                               int layerOutlineBorderMarginRight);

    private native int nativeGetLayerOutlineBorderMarginRight(long instance);

    private native void nativeSetLayerOutlineBorderMarginTop(long instance,
                                                             int layerOutlineBorderMarginTop);

    private native int nativeGetLayerOutlineBorderMarginTop(long instance);

    private native void nativeSetLayerOutlineBorderMarginBottom(long instance,
                                                                int layerOutlineBorderMarginBottom);

    private native int nativeGetLayerOutlineBorderMarginBottom(long instance);

    private native void nativeSetLayerLimitArea(long instance, boolean layerLimitArea);

    private native boolean nativeGetLayerLimitArea(long instance);

    private native void nativeSetLayerMarginMinValue(long instance, int layerMarginMinValue);

    private native int nativeGetLayerMarginMinValue(long instance);

    private native void nativeSetLayerMarginLimitOnlyMove(long instance,
                                                          boolean layerMarginLimitOnlyMove);

    private native boolean nativeGetLayerMarginLimitOnlyMove(long instance);

    private native void nativeSetLayerDoubleTouchRotateValue(long instance,
                                                             int layerDoubleTouchRotateValue);

    private native int nativeGetLayerDoubleTouchRotateValue(long instance);

    private native void nativeSetEnableMoveAdsorb(long instance, boolean enableMoveAdsorb);

    private native boolean nativeGetEnableMoveAdsorb(long instance);

    private native void nativeSetLayerMoveAdsorbIValue(long instance, int layerMoveAdsorbIValue);

    private native int nativeGetLayerMoveAdsorbIValue(long instance);

    private native void nativeSetLayerMoveAdsorbOValue(long instance, int layerMoveAdsorbOValue);

    private native int nativeGetLayerMoveAdsorbOValue(long instance);

    private native void nativeSetLayerAdsorbDatumLineCount(long instance,
                                                           int layerAdsorbDatumLineCount);

    private native int nativeGetLayerAdsorbDatumLineCount(long instance);

    private native void nativeSetLayerAdsorbDatumLines(long instance, int count,
                                                        int adsorbDatumLineX, int adsorbDatumLineY);

    private native int[] nativeGetLayerAdsorbDatumLines(long instance, int count);

    private native void nativeSetLayerEnableRotateAdsorb(long instance,
                                                          boolean layerEnableRotateAdsorb);

    private native boolean nativeGetLayerEnableRotateAdsorb(long instance);

    private native void nativeSetLayerRotateAdsorbIValue(long instance, int layerRotateAdsorbIValue);

    private native int nativeGetLayerRotateAdsorbIValue(long instance);

    private native void nativeSetLayerRotateAdsorbOValue(long instance, int layerRotateAdsorbOValue);

    private native int nativeGetLayerRotateAdsorbOValue(long instance);

    private native void nativeSetLayerAdsorbDatumAngleCount(long instance,
                                                             int layerAdsorbDatumAngleCount);

    private native int nativeGetLayerAdsorbDatumAngleCount(long instance);

    private native void nativeSetLayerAdsorbDatumAngles(long instance, int count,
                                                         int layerRotateAdsorbAngle);

    private native int nativeGetLayerAdsorbDatumAngles(long instance, int count);

    private native void nativeSetLayerEnableDoubleTouchTranslate(long instance,
                                                                  boolean layerEnableDoubleTouchTranslate);

    private native boolean nativeGetLayerEnableDoubleTouchTranslate(long instance);
}
