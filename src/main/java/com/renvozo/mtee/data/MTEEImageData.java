/*
 * Holds image inputs for a native record, each slot addressed by an index. Each slot has a type, a
 * valid region and a user-defined flag. Pixel data goes in through push methods, with one method
 * for each pixel layout and each kind of container, either a Java byte array or a ByteBuffer. The
 * format is picked by choosing the push method, not by passing a PixelFormat value. Every push
 * returns the native int result unchanged.
 */
package com.renvozo.mtee.data;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class MTEEImageData extends MTEEBaseData {

    /**
     * None of these format codes is passed by any method in this class. They name the layouts that
     * the push methods below accept.
     */
    public static class PixelFormat {
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}

        public static final int kPixelFormatGray = 0; //只有单通道（亮度)
        public static final int kPixelFormatRGBA = 1; //RGBA
        public static final int kPixelFormatBGRA = 2; //BGRA
        /**
         * For a 640x480 I420 image, Y takes 640*480 = 307200 bytes, and U and V each take 320*240
         * = 76800 bytes.
         */
        public static final int kPixelFormatI420 = 3; //YYYYYYYY UU VV
        /**
         * NV21 and NV12 differ only in chroma order: VU pairs versus UV pairs in one interleaved
         * plane.
         */
        public static final int kPixelFormatNV21 = 4; //YYYYYYYY VUVU
        public static final int kPixelFormatNV12 = 5; //YYYYYYYY UVUV
    }

    /**
     * Slot types mirror the TextureType kinds in MTEETextureData, but the numbering differs. Here
     * gray and color sources are separate, so body mask is 3, not 2.
     */
    public static class ImageType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}

        public static final int kUserDefined = 0; //用户自定义数据
        public static final int kSourceGrayImage = 1; //原始灰度图
        public static final int kSourceColorImage = 2; //原始彩色图
        public static final int kBodyMaskImage = 3; //人体分割像素矩阵
        public static final int kHairMaskImage = 4; //头发分割像素矩阵
        public static final int kSkyMaskImage = 5; //天空分割像素矩阵
        public static final int kSkinMaskImage = 6; //皮肤分割像素矩阵
        public static final int kHeadMaskImage = 7; //头部分割图
        public static final int kNevusMaskImage = 8; //痣分割像素矩阵
        public static final int kFaceContourMaskImage = 9; //在脸中间的二值图
        public static final int kClothMaskImage = 10; //衣服mask
    }

    @Override
    protected long createInstance() {
        return native_createInstance();
    }

    /**
     * 设置类型
     * @param index
     * @param type
     */
    public void setImageType(int index, @ImageType.ConstantEnum int type) {
        // The index goes to the native parameter named texture, as it does in every per-slot
        // method here.
        native_setImageType(nativeInstance, index, type);
    }

    @ImageType.ConstantEnum
    public int getImageType(int index) {
        return native_getImageType(nativeInstance, index);
    }

    /**
     * 设置的有效区域
     * @param texture
     * @param xg0
     * @param yg0
     * @param xg1
     * @param yg1
     */
    public void setImageValidRect(int texture,int xg0,int yg0,int xg1,int yg1) {
        // The region is written as four ints but read back by getImageValidRect as floats.
        native_setImageValidRect(nativeInstance,texture,xg0,yg0,xg1,yg1);
    }

    public RectF getImageValidRect(int texture) {
        float[] rect = native_getImageValidRect(nativeInstance,texture);
        // Only a four-element result becomes a RectF (left, top, right, bottom in order); any
        // other length returns null.
        return (rect.length == 4 ? new RectF(rect[0], rect[1], rect[2], rect[3]) : null);
    }

    /**
     * 为用户自定义类型数据的标记，用于区分道具内不同使用场景输入的用户自定义图。
     * @param index
     * @param flag
     */
    public void setImageUserDefineFlag(int index,int flag) {
        native_setImageUserDefineFlag(nativeInstance, index, flag);
    }

    public int getImageUserDefineFlag(int index) {
        // Reads back the flag that setImageUserDefineFlag stored for the same index.
        return native_getImageUserDefineFlag(nativeInstance, index);
    }

    /*压入图片数据，可指定图片的格式
        1*1字节里放1个像素的灰度图
        RGBA图，4个字节一个像素，R通道在低地址上，A通道在高地址上
        BGRA图，4个字节一个像素，B通道在低地址上，A通道在高地址上
        YUV420P，分3个通道存放，Y通道宽和高和图片像素相同，U通道宽和高都是图片一半，V通道和U通道一致*/
    public int pushGrayImageByteArray(byte[] pixels, int bufferW, int bufferH,int width, int height) {
        // One byte per pixel. Both the buffer size (bufferW, bufferH) and the image size (width,
        // height) are forwarded, and the native side interprets them.
        return native_pushGrayImageByteArray(nativeInstance, pixels,bufferW, bufferH,width,height);
    }
    public int pushGrayImageByteBuffer(ByteBuffer pixels, int bufferW, int bufferH,int width, int height) {
        // Same contract as the byte-array version, with the pixels in a ByteBuffer handed straight
        // to the native side.
        return native_pushGrayImageByteBuffer(nativeInstance, pixels,bufferW, bufferH,width,height);
    }

    public int pushRGBAImageByteArray(byte[] pixels, int bufferW, int bufferH,int width, int height) {
        // Four bytes per pixel with R first, so a 640x480 frame needs 640*480*4 = 1228800 bytes.
        return native_pushRGBAImageByteArray(nativeInstance, pixels,bufferW, bufferH,width,height);
    }
    public int pushRGBAImageByteBuffer(ByteBuffer pixels, int bufferW, int bufferH,int width, int height) {
        return native_pushRGBAImageByteBuffer(nativeInstance, pixels,bufferW, bufferH,width,height);
    }

    public int pushBGRAImageByteArray(byte[] pixels, int bufferW, int bufferH,int width, int height) {
        // Same size as RGBA; only the order of the B and R bytes differs.
        return native_pushBGRAImageByteArray(nativeInstance, pixels,bufferW, bufferH,width,height);
    }
    public int pushBGRAImageByteBuffer(ByteBuffer pixels, int bufferW, int bufferH,int width, int height) {
        return native_pushBGRAImageByteBuffer(nativeInstance, pixels,bufferW, bufferH,width,height);
    }

    public int pushI420ImageByteArray(byte[] pixelsY, byte[] pixelsU, byte[] pixelsV,int bufferW, int bufferH,int width, int height, int strideU, int strideV) {
        // The three planes come as separate arrays. Only the U and V planes get a stride argument,
        // and the Y plane has none.
        return native_pushI420ImageByteArray(nativeInstance, pixelsY,pixelsU,pixelsV,bufferW,bufferH, width,height,strideU,strideV);
    }
    public int pushI420ImageByteBuffer(ByteBuffer pixelsY, ByteBuffer pixelsU, ByteBuffer pixelsV,int bufferW, int bufferH,int width, int height, int strideU, int strideV) {
        return native_pushI420ImageByteBuffer(nativeInstance, pixelsY,pixelsU,pixelsV,bufferW,bufferH,width,height,strideU,strideV);
    }

    public int pushNV12ImageByteArray(byte[] pixelsY, byte[] pixelsUV,int bufferW, int bufferH,int width, int height, int strideUV) {
        // Two planes: Y, plus one interleaved UV plane whose row stride is strideUV. At 640x480
        // that plane holds 320*240 pairs = 153600 bytes.
        return native_pushNV12ImageByteArray(nativeInstance, pixelsY,pixelsUV,bufferW,bufferH, width,height,strideUV);
    }
    public int pushNV12ImageByteBuffer(ByteBuffer pixelsY, ByteBuffer pixelsUV,int bufferW, int bufferH,int width, int height, int strideUV) {
        return native_pushNV12ImageByteBuffer(nativeInstance, pixelsY,pixelsUV,bufferW,bufferH,width,height,strideUV);
    }

    public int pushNV21ImageByteArray(byte[] pixelsY, byte[] pixelsVU,int bufferW, int bufferH,int width, int height, int strideVU) {
        // Same as NV12 except that the interleaved plane stores V before U, so its stride argument
        // is strideVU.
        return native_pushNV21ImageByteArray(nativeInstance, pixelsY,pixelsVU,bufferW,bufferH, width,height,strideVU);
    }
    public int pushNV21ImageByteBuffer(ByteBuffer pixelsY, ByteBuffer pixelsVU,int bufferW, int bufferH,int width, int height, int strideVU) {
        return native_pushNV21ImageByteBuffer(nativeInstance, pixelsY,pixelsVU,bufferW,bufferH,width,height,strideVU);
    }

    private native long native_createInstance();
    private native void native_setImageType(long instance,int texture,int type);
    private native int native_getImageType(long instance,int texture);

    private native void native_setImageValidRect(long instance,int texture,int xg0,int yg0,int xg1,int yg1);
    private native float[] native_getImageValidRect(long instance,int texture);
    private native void native_setImageUserDefineFlag(long instance,int texture,int flag);
    private native int native_getImageUserDefineFlag(long instance,int texture);

    private native int native_pushGrayImageByteArray(long instance, byte[] pixels,int bufferW,int bufferH, int width, int height);
    private native int native_pushGrayImageByteBuffer(long instance, ByteBuffer pixels,int bufferW,int bufferH,int width, int height);

    private native int native_pushRGBAImageByteArray(long instance, byte[] pixels,int bufferW,int bufferH, int width, int height);
    private native int native_pushRGBAImageByteBuffer(long instance, ByteBuffer pixels,int bufferW,int bufferH, int width, int height);

    private native int native_pushBGRAImageByteArray(long instance, byte[] pixels,int bufferW, int bufferH,int width, int height);
    private native int native_pushBGRAImageByteBuffer(long instance, ByteBuffer pixels,int bufferW, int bufferH,int width, int height);

    private native int native_pushI420ImageByteArray(long instance, byte[] pixelsY, byte[] pixelsU, byte[] pixelsV,int bufferW,int bufferH,int width, int height, int strideU, int strideV);
    private native int native_pushI420ImageByteBuffer(long instance, ByteBuffer pixelsY, ByteBuffer pixelsU, ByteBuffer pixelsV,int bufferW,int bufferH,int width, int height, int strideU, int strideV);

    private native int native_pushNV12ImageByteArray(long instance, byte[] pixelsY, byte[] pixelsUV,int bufferW,int bufferH, int width, int height, int strideUV);
    private native int native_pushNV12ImageByteBuffer(long instance, ByteBuffer pixelsY, ByteBuffer pixelsUV,int bufferW,int bufferH, int width, int height, int strideUV);

    private native int native_pushNV21ImageByteArray(long instance, byte[] pixelsY, byte[] pixelsVU,int bufferW,int bufferH, int width, int height, int strideVU);
    private native int native_pushNV21ImageByteBuffer(long instance, ByteBuffer pixelsY, ByteBuffer pixelsVU,int bufferW,int bufferH, int width, int height, int strideVU);

}
