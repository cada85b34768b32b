package com.renvozo.core.util;

import android.graphics.Bitmap;

import com.renvozo.core.TypesBaseClass;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

/**
 * Utility class for saving and loading cache data.
 * 
 */
public class CacheUtil extends TypesBaseClass {

    /**
     * Convert an Android Bitmap to a cache file with native implementation.
     * 
     * @param bmp
     *            The input Android bitmap.
     * @param cacheName
     *            The path of the cache file to be saved.
     * @return Return true if convert success.
     */
    public static boolean androidBitmap2Cache(Bitmap bmp, String cacheName) {
        // Times only the native conversion; a null bitmap is logged and returns false without
        // calling native code.
        long time = System.currentTimeMillis();
        boolean res = false;
        if (bmp != null) {
            res = nativeAndroidBitmap2Cache(bmp, cacheName);
            long time_end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "bmp2cache(" + bmp.getWidth() + "*" + bmp.getHeight() + ") use" + (time_end - time) + " ms");
        } else {
            NDebug.e(NDebug.TAG, "ERROR:image2cache image is null");
        }

        return res;
    }

    /**
     * Unlike androidBitmap2Cache, bmp must not be null: isPremultiplied() is read before the
     * native call. The premultiplied flag is passed along so the native side knows the pixels'
     * alpha state.
     */
    public static boolean aBitmap2Cache(Bitmap bmp, String cacheName) {
        long time = System.currentTimeMillis();
        boolean res = nAndroidBitmap2Cache(bmp, bmp.isPremultiplied(), cacheName);
        long time_end = System.currentTimeMillis();
        // The log line's elapsed time covers only the native conversion.
        NDebug.i(NDebug.TAG, "aBmp2Cache(" + bmp.getWidth() + "*" + bmp.getHeight() + ") cost " + (time_end - time) + "ms.");
        return res;
    }

    /**
     * Convert a cache file to an Android Bitmap with native implementation.
     * 
     * @param cacheName
     *            The path of the cache file.
     * @return The Android Bitmap stored in cache file.
     */
    public static Bitmap cache2AndroidBitmap(String cacheName) {
        // A failed read is returned as whatever the native side produces, possibly null.
        return nativeCache2AndroidBitmap(cacheName);
    }

    public static Bitmap cache2aBitmap(String cacheName) {
        return nCache2aBitmap(cacheName);
    }

    /**
     * Convert a MTImageKit NativeBitmap to cache file.
     * 
     * @param image
     *            MTImageKit image.
     * @param fileName
     *            The path of the cache file to be saved.
     * @return Return true if convert success.
     */
    public static boolean image2cache(NativeBitmap image, String fileName) {
        // The native side works on the image's native instance address, not on the Java object.
        long time = System.currentTimeMillis();
        boolean res = false;
        if (image != null) {
            res = nativeImage2Cache(image.nativeInstance(), fileName);
            long time_end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "addr:" + image.nativeInstance() + " -> image2cache(" + image.getWidth() + " * " + image.getHeight() + ") use" + (time_end - time) + " ms");
        } else {
            NDebug.e(NDebug.TAG, "ERROR:image2cache image is null");
        }

        return res;
    }

    /**
     * Convert a cache file to a MTImageKit NativeBitmap.
     * 
     * @param fileName
     *            The cache file name.
     * @param image
     *            The output MTImageKit NativeBitmap.
     * @return Return true if convert success.
     */
    public static boolean cache2image(String fileName, NativeBitmap image) {
        boolean res = false;
        if (image != null) {
            res = nativeCache2Image(fileName, image.nativeInstance());
            image.invalidate();
        }

        return res;
    }

    /**
     * Convert a cache file to a new MTImageKit NativeBitmap.
     * 
     * @param fileName
     *            The cache file name.
     * @return Return the MTImageKit NativeBitmap.
     */
    public static NativeBitmap cache2image(String fileName) {
        // A new empty NativeBitmap is always returned, even if the cache file could not be read;
        // callers cannot tell failure from this overload.
        NativeBitmap bmp = NativeBitmap.createBitmap();
        cache2image(fileName, bmp);
        return bmp;
    }

    /**
     * Convert face data to cache file.
     * 
     * @param face
     *            The face data.
     * @param fileName
     *            The cache file name.
     * @return Return true if convert success.
     */
    public static boolean faceData2Cache(FaceData face, String fileName) {
        // Null face data is logged and returns false without touching native code.
        long time = System.currentTimeMillis();
        boolean res = false;
        if (face != null) {
            res = nativeFaceData2Cache(face.nativeInstance(), fileName);
            long time_end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "faceData2Cache use" + (time_end - time) + " ms");
        } else {
            NDebug.e(NDebug.TAG, "ERROR:faceData2Cache face data is null");
        }

        return res;
    }

    /**
     * Convert a cache file to face data.
     * 
     * @param fileName
     *            The cache file name.
     * @param face
     *            The output face data.
     * @return Return true if convert success.
     */
    public static boolean cache2FaceData(String fileName, FaceData face) {
        // face must not be null: its native instance is read without a check.
        boolean res = false;
        res = nativeCache2FaceData(fileName, face.nativeInstance());
        return res;
    }

    /**
     * Convert a cache file to face data.
     * 
     * @param fileName
     *            The cache file name.
     * @return Return the face data.
     */
    public static FaceData cache2FaceData(String fileName) {
        // The native result is ignored, so a missing or unreadable file still yields a new,
        // unfilled FaceData.
        FaceData face = new FaceData();
        nativeCache2FaceData(fileName, face.nativeInstance());
        return face;
    }

    private static native boolean nativeAndroidBitmap2Cache(Bitmap image, String fileName);

    private static native boolean nAndroidBitmap2Cache(Bitmap image, boolean isPremultiplied, String cacheName);

    private static native boolean nativeImage2Cache(long address, String fileName);

    private static native Bitmap nativeCache2AndroidBitmap(String fileName);

    private static native Bitmap nCache2aBitmap(String cacheName);

    private static native boolean nativeCache2Image(String fileName, long address);

    private static native boolean nativeFaceData2Cache(long address, String fileName);

    private static native boolean nativeCache2FaceData(String fileName, long address);
}
