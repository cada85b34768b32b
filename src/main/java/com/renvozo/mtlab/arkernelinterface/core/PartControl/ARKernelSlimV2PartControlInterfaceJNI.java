/*
 * Controls a native body-slimming part through the handle given to the superclass. It reads
 * transformed body points into a caller's array and reads or writes an int of enable options. It
 * also sets parameters for manual long legs, head slimming and the manual slimming-3 pass, each
 * with its own enable switch. BodyStyle lists body-part indices and BodyEnableEnum lists bit
 * flags; both are plain int constants, and their SOURCE-retention marker annotations do not exist
 * at run time.
 */
package com.renvozo.mtlab.arkernelinterface.core.PartControl;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelSlimV2PartControlInterfaceJNI extends ARKernelPartControlInterfaceJNI {

    public ARKernelSlimV2PartControlInterfaceJNI(long instance) {
        super(instance);
    }

    ////////////////////////////////////////////////////
    // Body Point
    ////////////////////////////////////////////////////
    public void GetTransformationPoint(float[] points, int index) {
        // Returns nothing, so any result can reach the caller only through the points array the
        // caller allocates; index is passed to native code as its number argument.
        nativeGetTransformationPoint(nativeInstance, points, index);
    }

    /**
     * 获取使能开关
     */
    public int GetEnableOption() {
        return nativeGetEnableOption(nativeInstance);
    }

    /**
     * 设置使能开关
     */
    public void SetEnableOption(int option) {
        nativeSetEnableOption(nativeInstance, option);
    }


    /* 长腿的参数 */
    public void SetManualLongLegParam(float ratio, float offsetY) {
        nativeSetManualLongLegParam(nativeInstance, ratio, offsetY);
    }

    /**
     * 通过使能关闭接口，设置手动长腿效果
     */
    public void SetManualLongLegEnable(boolean enable) {
        nativeSetManualLongLegEnable(nativeInstance, enable);
    }

    public void SetSlimHeadParam(float y, float tl, float br) {
        nativeSetSlimHeadParam(nativeInstance, y, tl, br);
    }

    public void SetManualSlimming3Param(float shoulder, float armUpper, float armLower, float armForearm, float armHand) {
        nativeSetManualSlimming3Param(nativeInstance, shoulder, armUpper, armLower, armForearm, armHand);
    }

    /**
     * 通过使能关闭接口，设置手动瘦身3
     */
    public void SetManualSlimming3Enable(boolean enable) {
        nativeSetManualSlimming3Enable(nativeInstance, enable);
    }

    private native void nativeGetTransformationPoint(long nativeInstance, float[] points, int number);

    private native int nativeGetEnableOption(long nativeInstance);

    private native void nativeSetEnableOption(long nativeInstance, int option);

    private native void nativeSetManualLongLegParam(long nativeInstance, float legRatio, float offsetY);

    private native void nativeSetManualLongLegEnable(long nativeInstance, boolean enable);

    private native void nativeSetSlimHeadParam(long nativeInstance, float y, float tl, float br);

    private native void nativeSetManualSlimming3Param(long nativeInstance, float shoulder, float armUpper,
                                                      float armLower, float armForearm, float armHand);

    private native void nativeSetManualSlimming3Enable(long nativeInstance, boolean enable);

    /**
     * Values 0 to 9 index body parts; BODY_STYLENUM is their count, 10, not a part, so a loop over
     * parts runs while index < BODY_STYLENUM.
     */
    public static class BodyStyle {
        public static final int BODY_HEAD = 0;             //一键瘦头
        public static final int BODY_HAND = 1;             //稍长或翘起的部位手动: 大臂、小臂、大腿、小腿、双肩 编辑手动线伴随变化
        public static final int BODY_CHEST = 2;            //胸部
        public static final int BODY_WAIST = 3;            //腰部
        public static final int BODY_HIP = 4;              //腹部
        public static final int BODY_SHOULDER = 5;         //背部
        public static final int BODY_MING = 6;             //一键明腿
        public static final int BODY_LEGS = 7;             //腿部整体
        public static final int BODY_FOOT = 8;             //闭合的部位手动: 脚 编辑手动线不伴随变化
        public static final int BODY_WINKSHOULDER = 9;     //手动调整的双肩
        public static final int BODY_STYLENUM = 10;

        /**
         * SOURCE retention means the compiler discards this marker; it has no members, and nothing
         * here applies it.
         */
        @Retention( RetentionPolicy.SOURCE )
        public @interface ConstantEnum {}
    }

    /**
     * Each value is a distinct bit, so several can share one int: GRADIENT_APPEARANCE | HALF_BODY
     * is 1 | 8 = 9, and (9 & HALF_BODY) != 0 tests for a single flag.
     */
    public static class BodyEnableEnum {
        public static final int GRADIENT_APPEARANCE = 1 << 0;
        public static final int GRADIENT_DISAPPEARANCE = 1 << 1;
        public static final int DISAPPEARANCE_RESET = 1 << 2;
        public static final int HALF_BODY = 1 << 3;
        public static final int SMOOTH_JOIN_POINTS = 1 << 4;

        @Retention( RetentionPolicy.SOURCE )
        public @interface ConstantEnum {}
    }
}
