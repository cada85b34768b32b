/*
 * Describes up to eight imported images for a native record. Each slot, keyed by an
 * ImportImageType index, takes a file path, raw gray pixels or an existing texture id with its
 * size. Unlike the other data classes here, it extends MTEEBaseNative and frees its native object
 * in releaseInstance.
 */
package com.renvozo.mtee.data;

import com.renvozo.mtee.MTEEBaseNative;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class MTEEImportImageData extends MTEEBaseNative {
    public static class ImportImageType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}

        /**
         * Slots run from 0 to 7, eight in total, and they are not checked in Java.
         */
        public static final int kImportImage0 = 0; //IMage 0 用户ImageType
        public static final int kImportImage1 = 1; //Image 1 用户ImageType
        public static final int kImportImage2 = 2;
        public static final int kImportImage3 = 3;
        public static final int kImportImage4 = 4;
        public static final int kImportImage5 = 5;
        public static final int kImportImage6 = 6;
        public static final int kImportImage7 = 7;
    }

    @Override
    protected long createInstance() {
        return native_createInstance();
    }

    @Override
    protected void releaseInstance() {
        // Destroys the native object behind nativeInstance; the handle is not cleared here.
        native_destroyInstance(nativeInstance);
    }

    /**
     * 设置导入的图片路径
     * @param texture
     * @param path
     */
    public void setImagePath(@ImportImageType.ConstantEnum int texture,String path) {
        native_setImagePath(nativeInstance,texture,path);
    }

    public String getImagePath(int texture) {
        return native_getImagePath(nativeInstance,texture);
    }

    /**
     *
     * @param texture
     * @param sourceGrayImage :灰度图
     * @param width
     * @param height
     */
    public void setImageInfo(int texture, ByteBuffer sourceGrayImage,int width,int height) {
        // The ByteBuffer and byte[] overloads call different native functions, so the container
        // type chooses the native entry point.
        native_setImageInfo(nativeInstance,texture,sourceGrayImage,width,height);
    }

    public void setImageInfo(int texture, byte[] sourceGrayImage,int width,int height) {
        native_setImageInfoWithByteArray(nativeInstance,texture,sourceGrayImage,width,height);
    }

    /**
     * 输入导入图片的纹理数据
     * @param texture
     * @param sourceTexture  纹理
     * @param width
     * @param height
     */
    public void setTextureInfo(int texture, int sourceTexture,int width,int height) {
        // sourceTexture is an int texture id, not pixel data, so only the id and its size reach
        // the native side.
        native_setTextureInfo(nativeInstance,texture,sourceTexture,width,height);
    }

    private native long native_createInstance();
    private native void native_destroyInstance(long mNativeInstance);

    private native void native_setImagePath(long instance,int texture,String path);
    private native String native_getImagePath(long instance,int texture);

    private native void native_setImageInfo(long instance, int texture, ByteBuffer sourceGrayImage,int width,int height);
    private native void native_setImageInfoWithByteArray(long instance, int texture, byte[] sourceGrayImage,int width,int height);

    private native void native_setTextureInfo(long instance, int texture,int sourceTexture,int width,int height);

}
