/*
 * Wraps a native image object built from a Java ByteBuffer, a byte array, a raw address or a
 * Bitmap, and keeps size, stride, orientation and pixel format on the Java side next to the
 * handle. Factory methods fill that metadata first, then create the native image through
 * handleUnsatisfiedLinkError, so a link failure gets one library reload and retry. The source
 * buffer or array is stored in the object, which keeps it referenced as long as the wrapper lives.
 * rotateTo and clone read a byte buffer back from native code for the new image; release destroys
 * the handle, sets it to 0 and drops the buffer, and finalize calls release.
 */
package com.renvozo.mtlab.MTAiInterface.common;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class MTAiEngineImage extends MTAiEngineNativeBase implements Cloneable {
    /**
     * Set by createImageFromFormatByteBuffer, or filled from native code by rotateTo and clone;
     * MTAiEngineImageUtils.CreateBitmapFromImage reads pixels from it.
     */
    private ByteBuffer      mImageByteBuffer;
    /**
     * Set only by createImageFromFormatByteArray and returned by getImageByte; null for images
     * made any other way.
     */
    private byte[]          mImageBytes;
    /**
     * Raw address given to createImageFromFormatBytePointer; the native image is built from the
     * argument itself, and this field is only stored.
     */
    private long            mImageBytePointer;
    private int             mWidth;
    private int             mHeight;
    private int             mOrientation;
    private int             mStride;
    private int             mPixelFormat;

    /**
     * 0 means the object holds no native image, both before a factory sets it and after release.
     */
    private long            mNativeInstance = 0;

    /**
     * Orientation defaults to 1, the same value createImageFromBitmap(Bitmap) passes; the pixel
     * format stays 0, which equals PixelFormat.GRAY.
     */
    public MTAiEngineImage() {
        mWidth = 0;
        mHeight = 0;
        mOrientation = 1;
        mStride = 0;
        mNativeInstance = 0;
    }

    /**
     * Takes an existing native handle and buffer as they are, without calling native code.
     */
    private MTAiEngineImage(long nativeInstance, ByteBuffer imageBuffer, int width, int height, int pixelFormat, int orientation, int stride) {
        mNativeInstance = nativeInstance;
        mImageByteBuffer = imageBuffer;
        mWidth = width;
        mHeight = height;
        mPixelFormat = pixelFormat;
        mOrientation = orientation;
        mStride = stride;
    }

    public ByteBuffer getImageByteBuffer() {
        return mImageByteBuffer;
    }

    public byte[] getImageByte() {
        return mImageBytes;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public int getStride() {
        return mStride;
    }

    public void setStride(int stride) {
        this.mStride = stride;
    }

    public int getPixelFormat() {
        return mPixelFormat;
    }

    public void setPixelFormat(int pixelFormat) {
        this.mPixelFormat = pixelFormat;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        }
        finally {
            super.finalize();
        }
    }

    public long getNativeInstance() {
        return this.mNativeInstance;
    }

    /**
     * Can be called directly to free native memory early; when finalize later calls it again, the
     * handle is already 0 and the buffer already null. ByteBuffer.clear only resets position and
     * limit and does not erase the bytes.
     */
    public void release() {
        MTAiEngineImage.nativeDestroyInstance(this.mNativeInstance);
        this.mNativeInstance = 0;
        if (mImageByteBuffer != null) {
            mImageByteBuffer.clear();
            mImageByteBuffer = null;
        }
    }

    /**
     * 根据数据创建一个图像，并指定图像数据类型、格式
     * @param width 图像宽度
     * @param height 图像的高度
     * @param image 图像数据
     * @param pixel_format 图像像素格式
     * @param orientation 图像方向
     * @param stride 图像单行数据的长度
     * @return 返回一个图像，数据为NULL时返回NULL
     */
    public static MTAiEngineImage createImageFromFormatByteBuffer(int width, int height, ByteBuffer image, int pixel_format, int orientation, int stride) {
        // Returns null for a null buffer, whereas createImageFromFormatByteArray has no such
        // check.
        if (null == image) return null;

        MTAiEngineImage imageTemp = new MTAiEngineImage();
        imageTemp.mImageByteBuffer = image;
        imageTemp.setWidth(width);
        imageTemp.setHeight(height);
        imageTemp.setOrientation(orientation);
        imageTemp.setStride(stride);
        imageTemp.setPixelFormat(pixel_format);

        MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
            @Override
            public void run() {
                // A direct buffer is handed to native code as it is; a heap buffer is passed
                // through its backing array, and array() throws for a read-only buffer or one
                // without an accessible array. The whole backing array is passed, whatever the
                // buffer's position or arrayOffset.
                if (image.isDirect()) {
                    imageTemp.mNativeInstance = MTAiEngineImage.nativeCreateImageFromFormatByteDirectBuffer(width, height, image, pixel_format, orientation, stride);
                }
                else {
                    imageTemp.mNativeInstance = MTAiEngineImage.nativeCreateImageFromFormatByteArray(width, height, image.array(), pixel_format, orientation, stride);
                }
            }
        });

        return imageTemp;
    }

    public static MTAiEngineImage createImageFromFormatByteArray(int width, int height, byte[] image, int pixel_format, int orientation, int stride) {
        MTAiEngineImage imageTemp = new MTAiEngineImage();
        imageTemp.mImageBytes = image;
        imageTemp.setWidth(width);
        imageTemp.setHeight(height);
        imageTemp.setOrientation(orientation);
        imageTemp.setStride(stride);
        imageTemp.setPixelFormat(pixel_format);

        MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
            @Override
            public void run() {
                imageTemp.mNativeInstance = MTAiEngineImage.nativeCreateImageFromFormatByteArray(width, height, image, pixel_format, orientation, stride);
            }
        });
        return imageTemp;
    }

    public static MTAiEngineImage createImageFromFormatBytePointer(int width, int height, long image, int pixel_format, int orientation, int stride) {
        // Zero width, height or address is only logged; the image is still created with those
        // values.
        if ((0 == width) || (0 == height) || (0 == image)) {
            Log.e("MTAiEngineImage", "invalid image parameter");
        }
        MTAiEngineImage imageTemp = new MTAiEngineImage();
        imageTemp.mImageBytePointer = image;
        imageTemp.setWidth(width);
        imageTemp.setHeight(height);
        imageTemp.setOrientation(orientation);
        imageTemp.setStride(stride);
        imageTemp.setPixelFormat(pixel_format);

        MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
            @Override
            public void run() {
                imageTemp.mNativeInstance = MTAiEngineImage.nativeCreateImageFromFormatBytePointer(width, height, image, pixel_format, orientation, stride);
            }
        });
        return imageTemp;
    }

    /**
     * Chooses the format from the bitmap config: ARGB_8888 gives RGBA, ALPHA_8 gives GRAY, and any
     * other config is first copied to ARGB_8888 and so also gives RGBA. Example: a 100x50
     * ARGB_8888 bitmap yields a 20000-byte direct buffer and a stride of 400 from getRowBytes.
     */
    public static MTAiEngineImage createImageFromBitmap(Bitmap image, int orientation) {
        if ((null == image) || (image.isRecycled()) || (null == image.getConfig())) return null;

        Bitmap bitmap = image;
        int format = PixelFormat.RGBA;
        if (image.getConfig() != Bitmap.Config.ARGB_8888) {
            if (image.getConfig() == Bitmap.Config.ALPHA_8) {
                format = PixelFormat.GRAY;
            } else {
                bitmap = image.copy(Bitmap.Config.ARGB_8888, true);
            }
        }

        // A direct buffer is allocated so createImageFromFormatByteBuffer takes its direct-buffer
        // native path without a heap array.
        ByteBuffer image_buffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(image_buffer);
        MTAiEngineImage engine_image = MTAiEngineImage.createImageFromFormatByteBuffer(
                bitmap.getWidth(),
                bitmap.getHeight(),
                image_buffer,
                format,
                orientation,
                bitmap.getRowBytes()
        );

        return engine_image;
    }

    /**
     * Uses orientation 1.
     */
    public static MTAiEngineImage createImageFromBitmap(Bitmap image) {
        return MTAiEngineImage.createImageFromBitmap(image, 1);
    }

    /**
     * Normalizes the config the same way, but native code builds the whole MTAiEngineImage from
     * the bitmap, so no Java buffer is kept and orientation is fixed at 1. This path is not
     * wrapped in handleUnsatisfiedLinkError.
     */
    public static MTAiEngineImage createNativeImageFromBitmap(Bitmap image) {
        if ((null == image) || (image.isRecycled()) || (null == image.getConfig())) return null;

        Bitmap.Config config = image.getConfig();
        Bitmap newBitmap = (config == Bitmap.Config.ARGB_8888 || config == Bitmap.Config.ALPHA_8) ? image : image.copy(Bitmap.Config.ARGB_8888, true);

        return MTAiEngineImage.nativeCreateNativeImageFromBitmap(newBitmap, 1);
    }

    /**
     * Copies the metadata and duplicates the native image, but leaves the byte buffer null, unlike
     * clone, which fetches one from native code.
     */
    public static MTAiEngineImage cloneMTImage(MTAiEngineImage image) {
        MTAiEngineImage mmImage = new MTAiEngineImage();
        mmImage.setWidth(image.getWidth());
        mmImage.setHeight(image.getHeight());
        mmImage.setOrientation(image.getOrientation());
        mmImage.setStride(image.getStride());
        mmImage.setPixelFormat(image.getPixelFormat());
        mmImage.mNativeInstance = MTAiEngineImage.nativeCloneImage(image.mNativeInstance);
        return mmImage;
    }

    /**
     * Width, height and stride are read back from the rotated native image since they can differ
     * from this image's; the pixel format is copied from this image.
     */
    public MTAiEngineImage rotateTo(int orientation) {
        MTAiEngineImage mt_image_ptr = new MTAiEngineImage();
        mt_image_ptr.setOrientation(orientation);
        mt_image_ptr.setPixelFormat(this.getPixelFormat());
        mt_image_ptr.mNativeInstance = MTAiEngineImage.nativeRotateImageTo(this.mNativeInstance, orientation);
        mt_image_ptr.setWidth(MTAiEngineImage.nativeGetWidth(mt_image_ptr.mNativeInstance));
        mt_image_ptr.setHeight(MTAiEngineImage.nativeGetHeight(mt_image_ptr.mNativeInstance));
        mt_image_ptr.setStride(MTAiEngineImage.nativeGetStride(mt_image_ptr.mNativeInstance));
        mt_image_ptr.mImageByteBuffer = MTAiEngineImage.nativeCreateImageByteBuffer(mt_image_ptr.mNativeInstance);
        return mt_image_ptr;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field shallowly, including the byte array and raw address, so
        // the handle and buffer are replaced next; each object then owns its own native image and
        // destroys only that one on release.
        MTAiEngineImage mt_image_ptr = (MTAiEngineImage) super.clone();
        if (null != mt_image_ptr) {
            mt_image_ptr.mWidth = this.mWidth;
            mt_image_ptr.mHeight = this.mHeight;
            mt_image_ptr.mOrientation = this.mOrientation;
            mt_image_ptr.mStride = this.mStride;
            mt_image_ptr.mPixelFormat = this.mPixelFormat;

            mt_image_ptr.mNativeInstance = MTAiEngineImage.nativeCloneImage(this.mNativeInstance);
            mt_image_ptr.mImageByteBuffer = MTAiEngineImage.nativeCreateImageByteBuffer(mt_image_ptr.mNativeInstance);
        }

        return mt_image_ptr;
    }

    /**
     * Copies this image's pixels into memory at the given address and returns the result flag from
     * native code.
     */
    public boolean copyPixelsToBytePointer(long image) {
        return MTAiEngineImage.nativeCopyPixelsToBytePointer(this.mNativeInstance, image);
    }

    /**
     * Native code builds and returns the whole gray MTAiEngineImage object.
     */
    public MTAiEngineImage toGrayImage() {
        MTAiEngineImage grayImage = MTAiEngineImage.nativeToGrayImage(this.getNativeInstance());
        return grayImage;
    }

    private static native MTAiEngineImage nativeCreateNativeImageFromBitmap(Bitmap image, int orientation);
    private static native void            nativeDestroyInstance(long mt_image_ptr);
    private static native long            nativeCreateImageFromFormatByteArray(int width, int height, byte[] image_ptr, int pixel_format, int orientation, int stride);
    private static native long            nativeCreateImageFromFormatByteDirectBuffer(int width, int height, ByteBuffer image_ptr, int pixel_format, int orientation, int stride);
    private static native long            nativeCreateImageFromFormatBytePointer(int width, int height, long image_ptr, int pixel_format, int orientation, int stride);
    private static native long            nativeCloneImage(long mt_image_ptr);
    private static native long            nativeRotateImageTo(long mt_image_ptr, int orientation);
    private static native int             nativeGetWidth(long mt_image_ptr);
    private static native int             nativeGetHeight(long mt_image_ptr);
    private static native int             nativeGetStride(long mt_image_ptr);
    private static native ByteBuffer      nativeCreateImageByteBuffer(long mt_image_ptr);
    private static native boolean         nativeCopyPixelsToBytePointer(long mt_image_ptr, long image);
    private static native MTAiEngineImage nativeToGrayImage(long mt_image_ptr);

    /**
     * Integer codes passed as pixel_format to the native factories; createImageFromBitmap only
     * ever chooses GRAY or RGBA. Params has source retention, so it does not exist at run time.
     */
    public static class PixelFormat {
        @Retention(RetentionPolicy.SOURCE)
        public @interface Params {}

        public final static int GRAY = 0;
        public final static int RGBA = 1;
        public final static int BGRA = 2;
        public final static int NV12 = 3;
        public final static int NV21 = 4;
        public final static int I420 = 5;
    }

}
