/*
 * Reads and adjusts a static makeup part on a native control whose handle lives in the superclass.
 * Getters report the part's makeup type, eye-shadow type, global-filter flag and hair mid points,
 * and setHairMidPoints reports success as a boolean. For logo sub-materials,
 * getMakeupInfoWaterMark builds a descriptor from three separate native reads: placement
 * rectangle, final file path and operation. Nested classes hold int constants for makeup type,
 * eye-shadow type and watermark location.
 */
package com.renvozo.mtlab.arkernelinterface.core.PartControl;

import android.graphics.RectF;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelStaticPartControlInterfaceJNI extends ARKernelPartControlInterfaceJNI {

    public ARKernelStaticPartControlInterfaceJNI(long instance) {
        super(instance);
    }

    public int getMUType() {
        return nativeGetMUType(nativeInstance);
    }

    public float[] getHairMidPoints() {
        return nativeGetHairMidPoints(nativeInstance);
    }

    /**
     * The whole array goes to native code without a length check on the Java side, and the
     * returned boolean is native code's answer.
     */
    public boolean setHairMidPoints(float[] midPoints) {
        return nativeSetHairMidPoints(nativeInstance, midPoints);
    }

    public int getEyeShadowType() {
        return nativeGetEyeShadowType(nativeInstance);
    }

    public boolean getIsGlobalFilter() {
        return nativeGetIsGlobalFilter(nativeInstance);
    }

    /**
     * An inner, non-static class, so each descriptor holds a reference to the control that made
     * it; it is a plain mutable holder with no native backing.
     */
    public class WaterMarkDescriptor {
        public RectF rect;
        public String filePath;
        public int location;
    }

    /**
     * 获取水印描述符
     */
    public WaterMarkDescriptor getMakeupInfoWaterMark() {
        WaterMarkDescriptor desc = new WaterMarkDescriptor();
        desc.rect = getRectangle();
        desc.filePath = getPath();
        // location receives the operation code, which is the placement-adjustment type.
        desc.location = getOperation();
        return desc;
    }

    /**
     * 获取子素材单元在Logo中的摆放位置
     */
    public RectF getRectangle() {
        float[] rectF = nativeGetRectangle(nativeInstance);
        // Native data arrive as x, y, width, height and become left, top, right, bottom: {10, 20,
        // 30, 40} gives RectF(10, 20, 40, 60). The array must have at least four entries.
        return new RectF(rectF[0], rectF[1], rectF[0] + rectF[2], rectF[1] + rectF[3]);
    }

    /**
     * 获取子素材操作类型--摆放位置的调整情况
     */
    public int getOperation() {
        return nativeGetOperation(nativeInstance);
    }

    /**
     * 获取子素材最终路径
     */
    public String getPath() {
        return nativeGetPath(nativeInstance);
    }

    private native int nativeGetMUType(long nativeInstance);

    private native float[] nativeGetHairMidPoints(long nativeInstance);

    private native boolean nativeSetHairMidPoints(long nativeInstance, float[] values);

    private native int nativeGetEyeShadowType(long nativeInstance);

    private native boolean nativeGetIsGlobalFilter(long nativeInstance);

    private native float[] nativeGetRectangle(long nativeInstance);

    private native int nativeGetOperation(long nativeInstance);

    private native String nativeGetPath(long nativeInstance);

    /**
     * kMU_COUNT (13) counts the values 0 to 12; kMU_UNDEFINED is -1, outside that range.
     */
    public static class MUTypeEnum {
        public static final int kMU_COMMON = 0;
        public static final int kMU_MOUTH = 1;
        public static final int kMU_EYEBROW = 2;
        public static final int kMU_EYE = 3;
        public static final int kMU_CHEEK = 4;
        public static final int kMU_ACCESSORIES = 5;
        public static final int kMU_HAIR = 6;
        public static final int kMU_NOSE = 7;
        public static final int kMU_OTHER = 8;
        public static final int kMU_LIFT = 9;
        public static final int kMU_LOGO_PREVIEW = 10;
        public static final int kMU_LOGO_PREVIEW_MASK = 11;
        public static final int kMU_LOGO_ML = 12;
        public static final int kMU_UNDEFINED = -1;
        public static final int kMU_COUNT = 13;

        @Retention( RetentionPolicy.SOURCE )
        public @interface ConstantEnum {}
    }

    /**
     * The numbers do not follow the ordinal names: kEyeShadowSequins is 3, so kEyeShadowThird and
     * kEyeShadowFourth are 4 and 5.
     */
    public static class EyeShadowType {
        public static final int kEyeShadowNone = 0;
        public static final int kEyeShadowFirst = 1;
        public static final int kEyeShadowSecond = 2;
        public static final int kEyeShadowSequins = 3;
        public static final int kEyeShadowThird = 4;
        public static final int kEyeShadowFourth = 5;

        @Retention( RetentionPolicy.SOURCE )
        public @interface ConstantEnum {}
    }


    /**
     * kWaterMark_ERROR is -1, set apart from the placement values 0 to 12.
     */
    public static class WaterMarkLocation {
        public static final int kWaterMark_ERROR = -1;
        public static final int kWaterMark_NORMAL = 0;
        public static final int kWaterMark_ALIGN_LEFT_TOP = 1;
        public static final int kWaterMark_ALIGN_RIGHT_TOP = 2;
        public static final int kWaterMark_ALIGN_LEFT_BOTTOM = 3;
        public static final int kWaterMark_ALIGN_RIGHT_BOTTOM = 4;
        public static final int kWaterMark_ALIGN_MIDDLE_TOP = 5;
        public static final int kWaterMark_ALIGN_MIDDLE_BOTTOM = 6;
        public static final int kWaterMark_OVERSPREAD = 7;
        public static final int kWaterMark_OVERSPREAD_ROTATE = 8;
        public static final int kWaterMark_ALIGN_IN_CENTER = 9;
        public static final int kWaterMark_ALIGN_OUT_CENTER = 10;
        public static final int kWaterMark_SELF_TEST_ALIGN_IN_CENTER = 11;
        public static final int kWaterMark_SELF_TEST_ALIGN_OUT_CENTER = 12;

        @Retention( RetentionPolicy.SOURCE )
        public @interface ConstantEnum {}
    }
}
