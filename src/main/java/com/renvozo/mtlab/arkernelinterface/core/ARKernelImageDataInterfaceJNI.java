/*
 * Exposes one native image-data object to Java. The constructor obtains a native handle, and every
 * public method passes that handle and its own arguments to a matching native method, returning
 * the native result unchanged. Callers push grayscale, packed or planar YUV frames from byte
 * arrays or ByteBuffers. They can also set or read a per-index valid region and a per-index user
 * flag. The native object is freed only when the wrapper is finalized.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

/**
 * Image数据接口类
 */

public class ARKernelImageDataInterfaceJNI extends ARKernelBaseDataInterfaceClass {

    /**
     * Plain int constants, passed through to native code as ints; no method here checks that a
     * value is one of them.
     */
    public static class ImageType {
        public static final int kUserDefined = 0;           ///用户自定义
        public static final int kSourceGrayImage = 1;      ///源灰度图像
        public static final int kSourceColorImage = 2;     ///源彩色图像
        public static final int kSourceSkinMaskImage = 3;  ///皮肤Mask图像
        public static final int kDenserHairMaskImage = 4;  ///浓密头发Mask图像

        /**
         * Source-only marker annotation with no members; it is dropped at compile time and
         * enforces nothing at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }


    public static class PixelFormat {
        public static final int kPixelFormatGray = 0;   ///< 单通道灰度图
        public static final int kPixelFormatRGBA = 1;   ///< RGBA, 4通道
        public static final int kPixelFormatBGRA = 2;   ///< BGRA, 4通道
        public static final int kPixelFormatI420 = 3;   ///< I420
        public static final int kPixelFormatNV21 = 4;   ///< NV21
        public static final int kPixelFormatNV12 = 5;   ///< NV12

        /**
         * Same source-only marker as in ImageType, here for the pixel format values.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }

    public ARKernelImageDataInterfaceJNI() {
        super();
        // The base constructor runs first, and a native object is created only if the inherited
        // handle is still 0, so a handle already set by the base class is kept.
        if (0 == nativeInstance) {
            nativeInstance = nativeCreateInstance();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Frees the native object when the wrapper is garbage collected; the finally block
            // makes the superclass finalizer run even if the native call throws.
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public void reset() {
        nativeReset(nativeInstance);
    }

    /**
     * 设置图像有效区域
     */
    public void setImageValidRect(int index, int x, int y, int width, int height) {
        nativeSetImageValidRect(nativeInstance, index, x, y, width, height);
    }

    /**
     * 获取图像有效区域
     */
    public RectF getImageValidRect(int index) {
        RectF rc = null;
        float[] array = nativeGetImageValidRect(nativeInstance, index);
        // Only an array of exactly four values becomes a rectangle; any other length, for example
        // 0, gives null, so callers must check the result for null.
        if (4 == array.length) {
            // RectF takes left, top, right, bottom, so the four values are read in that order, not
            // as the x, y, width, height given to setImageValidRect; {10, 20, 110, 220} gives a
            // rect of width 100 and height 200.
            rc = new RectF(array[0], array[1], array[2], array[3]);
        }
        return rc;
    }

    /**
     * 设置图像数据的用户自定义标记
     */
    public void setImageDataUserDefineFlag(int index, int readyFlag) {
        nativeSetImageDataUserDefineFlag(nativeInstance, index, readyFlag);
    }

    /**
     * 获取图像数据的用户自定义标记
     */
    public int getImageDataUserDefineFlag(int index) {
        return nativeGetImageDataUserDefineFlag(nativeInstance, index);
    }

    /**
     * 推送源灰度图像
     */
    public int pushSourceGrayImageData(byte[] byteData, int width, int height, int type, int timestamp) {
        return nativePushSourceGrayImageData(nativeInstance, byteData, width, height, type, timestamp);
    }

    public int pushSourceGrayImageDataWithByteBuffer(ByteBuffer buffer, int width, int height, int type, int timestamp) {
        return nativePushSourceGrayImageDataWithByteBuffer(nativeInstance, buffer, width, height, type, timestamp);
    }

    /**
     * 推送图像
     */
    public int pushImageData(int dataType, int index, byte[] byteData, int width, int height, int pixelFormat, int timestamp) {
        return nativePushImageData(nativeInstance, dataType, index, byteData, width, height, pixelFormat, timestamp);
    }

    public int pushImageDataWithByteBuffer(int dataType, int index, ByteBuffer buffer, int width, int height, int pixelFormat, int timestamp) {
        return nativePushImageDataWithByteBuffer(nativeInstance, dataType, index, buffer, width, height, pixelFormat, timestamp);
    }

    /**
     * 推送YUV图像，第一个参数不会传给native层
     */
    public int pushYUVImageData(int reserved, int dataType, int index, byte[] byteData, byte[] uData, byte[] vData, int pixelFormat, int uStride, int vStride, int width, int height, int timestamp) {
        // In the YUV variants pixelFormat and the two chroma strides come before width and height,
        // the reverse of pushImageData's order, so positional arguments cannot be copied between
        // the two.
        return nativePushYUVImageData(nativeInstance, dataType, index, byteData, uData, vData, pixelFormat, uStride, vStride, width, height, timestamp);
    }

    /**
     * Unlike pushYUVImageData this variant has no leading reserved argument, so its list starts
     * directly with dataType.
     */
    public int pushYUVImageDataWithByteBuffer(int dataType, int index, ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int pixelFormat, int uStride, int vStride, int width, int height, int timestamp) {
        return nativePushYUVImageDataWithByteBuffer(nativeInstance, dataType, index, yBuffer, uBuffer, vBuffer, pixelFormat, uStride, vStride, width, height, timestamp);
    }

    /**
     * Each native entry point below takes the handle returned here as its first argument.
     */
    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long instance);

    private native void nativeReset(long instance);

    private native void nativeSetImageValidRect(long instance, int index, int x, int y, int width, int height);

    private native float[] nativeGetImageValidRect(long instance, int index);

    private native void nativeSetImageDataUserDefineFlag(long instance, int index, int flag);

    private native int nativeGetImageDataUserDefineFlag(long instance, int index);

    private native int nativePushSourceGrayImageData(long instance, byte[] byteData, int width, int height, int type, int timestamp);

    private native int nativePushSourceGrayImageDataWithByteBuffer(long instance, ByteBuffer buffer, int width, int height, int type, int timestamp);

    private native int nativePushImageData(long instance, int dataType, int index, byte[] byteData, int width, int height, int pixelFormat, int timestamp);

    private native int nativePushImageDataWithByteBuffer(long instance, int dataType, int index, ByteBuffer buffer, int width, int height, int pixelFormat, int timestamp);

    private native int nativePushYUVImageData(long instance, int dataType, int index, byte[] yByteData, byte[] uData, byte[] vData, int pixelFormat, int uStride, int vStride, int width, int height, int timestamp);

    private native int nativePushYUVImageDataWithByteBuffer(long instance, int dataType, int index, ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int pixelFormat, int uStride, int vStride, int width, int height, int timestamp);
}
