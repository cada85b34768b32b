/*
 * Declares static image-editing entry points for cropping, rotating, sharpening and stretching
 * bitmaps. As written, each boolean method returns false without reading its arguments, and crash
 * does nothing.
 */
package com.renvozo.mtimagekit.business.imageCore;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.core.types.NativeBitmap;

public class MTIKImageEditProcessor {
    /**
     * Returns false for any bitmap, rectangle and rotation, so every caller gets false as the
     * result.
     */
    public static boolean cutWithExif(NativeBitmap bmp, RectF rectF, int exifRotaion) {
        return false;
    }

    public static boolean cut(NativeBitmap bmp, RectF rectF) {
        return false;
    }

    public static boolean rotate(NativeBitmap bmp, float[] values, float value) {
        return false;
    }

    public static boolean rotate(NativeBitmap bmp, int degree) {
        return false;
    }

    public static boolean rotateCenterCut(NativeBitmap bmp, float[] values, float z) {
        return false;
    }

    public static boolean rotateCenterCut(NativeBitmap bmp, int radians, float z) {
        return false;
    }

    public static boolean smartSharpen(Bitmap mBitmap, float strengthX) {
        return false;
    }

    public static boolean smartSharpen(NativeBitmap mBitmap, float strengthX) {
        return false;
    }

    public static boolean cut(NativeBitmap bmp, Rect rect) {
        return false;
    }

    public static boolean stretchVerticle(NativeBitmap inNativeBitmap, float stretchRotatePointX, float stretchRotatePointY, float newY) {
        return false;
    }

    public static void crash(int code) {}
}
