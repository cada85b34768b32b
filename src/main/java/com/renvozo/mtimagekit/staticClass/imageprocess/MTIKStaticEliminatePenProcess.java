/*
 * Applies an eliminate-pen operation that updates a source image from a removal mask, in two
 * forms: one takes the source as a NativeBitmap, the other takes both images as Bitmaps. Each
 * public method skips native code and returns false when either input is null. Otherwise it
 * returns the native call's boolean.
 */
package com.renvozo.mtimagekit.staticClass.imageprocess;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;

public class MTIKStaticEliminatePenProcess extends NativeBaseClass {

    /**
     * 消除笔，根据消除mask更新原图
     *
     * @param originTexture 原图
     * @param maskImage     消除Mask
     * @return              是否处理正常
     */
    public static boolean eliminatePen(NativeBitmap originTexture, Bitmap maskImage) {
        boolean result = false;
        if (originTexture != null && maskImage != null) {
            // The NativeBitmap is passed to native code as its handle from nativeInstance(), while
            // the mask stays a Bitmap.
            result = MTIKStaticEliminatePenProcess.nativeEliminatePen(originTexture.nativeInstance(), maskImage);
        }
        return result;
    }

    /**
     * bitmap方式的eliminate pen
     *
     * @param originTexture_bitmap 原图
     * @param maskImage_bitmap     消除Mask
     * @return 是否处理正常
     */
    public static boolean eliminatePen_bitmap(Bitmap originTexture_bitmap, Bitmap maskImage_bitmap) {
        boolean result = false;
        if (originTexture_bitmap != null && maskImage_bitmap != null) {
            result = MTIKStaticEliminatePenProcess.nativeEliminatePen_bitmap(originTexture_bitmap, maskImage_bitmap);
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------------------- 
    // native
    private static native boolean nativeEliminatePen(long originTexture, Bitmap maskImage);
    private static native boolean nativeEliminatePen_bitmap(Bitmap originTexture_bitmap, Bitmap maskImage_bitmap);
}
