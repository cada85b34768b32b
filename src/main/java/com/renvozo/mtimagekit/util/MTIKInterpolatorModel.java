/*
 * Java wrappers for native animation interpolators. Each subclass constructor first lets the base
 * constructor set a zero handle and the unknown type, then records its own type, stores any shape
 * parameters, and asks native code for a new interpolator, keeping the returned handle in
 * nativeInterpolator. The base class finalize hands that handle to nDispose when the object is
 * collected, and since no subclass overrides finalize, this covers every kind. The enum names each
 * kind, and the factor and Bezier fields hold Java-side copies of the values sent to native code
 * at construction.
 */
package com.renvozo.mtimagekit.util;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

/**
 * 动画插值器
 */
public class MTIKInterpolatorModel extends NativeBaseClass{

    /**
     * 插值器类型
     */
    public enum MTIKInterpolatorType {
        MTIKLinearInterpolatorType, //线性插值器（返回值和输入值一致）
        MTIKAccelerateInterpolatorType, //加速插值器
        MTIKDecelerateInterpolatorType,//减速插值器
        MTIKAccelerateDecelerateInterpolatorType,//先加速后减速插值器
        MTIKHesitateInterpolatorType,//先减速后加速插值器
        MTIKCubicBezierInterpolatorType,//三次贝塞尔插值器
        MTIKUnKnowInterpolatorType,//未知插值器
    }

    /**
     *  插值器类
     */
    public static class MTIKInterpolator{
        /**
         * finalize disposes of whatever handle this public field holds when the object is
         * collected.
         */
        public long nativeInterpolator; //native插值器
        public MTIKInterpolatorType mType; //插值器类型

        public MTIKInterpolator(){
            nativeInterpolator = 0;
            mType = MTIKInterpolatorType.MTIKUnKnowInterpolatorType;
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            // Handles every subclass, since none of them overrides finalize.
            nDispose(nativeInterpolator);
        }
    }

    /**
     * 线性插值器
     */
    public static class MTIKLinearInterpolator extends MTIKInterpolator{
        public MTIKLinearInterpolator(){
            // super() sets the unknown type first, so the subclass must overwrite mType after it.
            super();
            mType = MTIKInterpolatorType.MTIKLinearInterpolatorType;
            nativeInterpolator = nCreateLinearInterpolator();
        }
    }


    /**
     * 加速插值器
     */
    public static class MTIKAccelerateInterpolator extends MTIKInterpolator{
        public float factor;

        /**
         * 创建加速插值器
         *
         * @param factor 加速因子
         */
        public MTIKAccelerateInterpolator(float factor){
            super();
            // Changing this field later does not rebuild the native interpolator, which was
            // created from the constructor argument.
            this.factor = factor;
            mType = MTIKInterpolatorType.MTIKAccelerateInterpolatorType;
            nativeInterpolator = nCreateAccelerateInterpolator(factor);
        }
    }

    /**
     * 减速插值器
     */
    public static class MTIKDecelerateInterpolator extends MTIKInterpolator {
        public float factor;

        /**
         * 创建减速插值器
         *
         * @param factor 减速因子
         */
        public MTIKDecelerateInterpolator(float factor){
            super();
            // A Java-side copy only; the native handle below is built from the argument itself.
            this.factor = factor;
            mType = MTIKInterpolatorType.MTIKDecelerateInterpolatorType;
            nativeInterpolator = nCreateDecelerateInterpolator(factor);
        }
    }


    /**
     * 先加速后减速插值器
     */
    public static class MTIKAccelerateDecelerateInterpolator extends MTIKInterpolator {
        public MTIKAccelerateDecelerateInterpolator(){
            super();
            mType = MTIKInterpolatorType.MTIKAccelerateDecelerateInterpolatorType;
            nativeInterpolator = nCreateAccelerateDecelerateInterpolator();
        }
    }


    /**
     * 先减速后加速插值器
     */
    public static class MTIKHesitateInterpolator extends MTIKInterpolator {
        public MTIKHesitateInterpolator(){
            super();
            mType = MTIKInterpolatorType.MTIKHesitateInterpolatorType;
            nativeInterpolator = nCreateHesitateInterpolator();
        }
    }


    /**
     * 三次贝塞尔插值器
     */
    public static class MTIKCubicBezierInterpolator extends MTIKInterpolator {
        private float endX;
        public float endY;
        public float startX;
        public float startY;
        /**
         * The four values go to native code in the order x1, y1, x2, y2 and are stored as startX,
         * startY, endX and endY; endX is private while the other three are public.
         */
        public MTIKCubicBezierInterpolator(float x1, float y1, float x2, float y2) {
            super();
            mType = MTIKInterpolatorType.MTIKCubicBezierInterpolatorType;
            startX = x1;
            startY = y1;
            endX = x2;
            endY = y2;
            // Created after the fields are set, from the same four arguments.
            nativeInterpolator = nCreateCubicBezierInterpolator(x1, y1, x2, y2);
        }
    }

    //Native methods

    private static native long nCreateLinearInterpolator();

    private static native long nCreateAccelerateInterpolator(float factor);

    private static native long nCreateDecelerateInterpolator(float factor);

    private static native long nCreateAccelerateDecelerateInterpolator();

    private static native long nCreateHesitateInterpolator();

    private static native long nCreateCubicBezierInterpolator(float x1, float y1, float x2, float y2);

    private static native void nDispose(long nativeInterpolator);
}
