/*
 * Wraps a native record of 3D body-slimming input. It holds the image width and height, a body
 * count for each slim type and, for each type and body index, point coordinates and weights. Each
 * method forwards the handle in nativeInstance to a matching native call. The handle is created in
 * the constructor and released in finalize.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelBodySlim3DDataInterfaceJNI extends ARKernelBaseDataInterfaceClass {

    /**
     * A native instance is created only if nativeInstance is still 0.
     */
    public ARKernelBodySlim3DDataInterfaceJNI() {
        if (nativeInstance == 0)
            nativeInstance = nativeCreateInstance();
    }

    /**
     * super.finalize runs in finally after the native instance is released.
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

    public void SetWidthAndHeight(int imageWidth, int imageHeight) {
        nativeSetWidthAndHeight(nativeInstance, imageWidth, imageHeight);
    }

    /**
     * bodyslimtype takes a BodySlim3DType value, and the count is kept per type.
     */
    public void SetBodySlim3DCount(int bodyslimtype, int bodycount) {
        nativeSetBodySlim3DCount(nativeInstance, bodyslimtype, bodycount);
    }

    /**
     * The x, y and z coordinates come as three separate arrays, with weights as a fourth. The pair
     * of bodyslimtype and bodyIndex chooses the entry.
     */
    public void SetBodySlim3DData(int bodyslimtype, int bodyIndex, float[] mPointsWX, float[] mPointsWY, float[] mPointsWZ, float[] weights) {
        nativeSetBodySlim3DData(nativeInstance, bodyslimtype, bodyIndex, mPointsWX, mPointsWY, mPointsWZ, weights);
    }

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long instance);
    private native void nativeReset(long instance);
    private native void nativeSetWidthAndHeight(long instance, int imageWidth, int imageHeight);
    private native void nativeSetBodySlim3DCount(long instance, int bodyslimtype, int bodycount);
    private native void nativeSetBodySlim3DData(long instance, int bodyslimtype, int bodyIndex, float[] mPointsWX, float[] mPointsWY, float[] mPointsWZ, float[] weights);

    /**
     * The seven effect types use 0 to 6. kBodySlim3DTypelNum is 7, the count of those types, and
     * kBodySlim3DNone uses -1, outside that range.
     */
    public static class BodySlim3DType {
        public static final int kBodySlim3DAbundantButtocks = 0;
        public static final int kBodySlim3DThinLowerAbdomens = 1;
        public static final int kBodySlim3DShoulderBrace = 2;
        public static final int kBodySlim3DBreastLift = 3;
        public static final int kBodySlim3DButtLift = 4;
        public static final int kBodySlim3DAbundantBreast = 5;
        public static final int kBodySlim3DBreastReduction = 6;
        public static final int kBodySlim3DTypelNum = 7;
        public static final int kBodySlim3DNone = -1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }
}
