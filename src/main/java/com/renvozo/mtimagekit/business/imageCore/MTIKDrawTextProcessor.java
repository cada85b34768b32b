/*
 * Declares static entry points that blend a text bitmap onto a background in multiply or overlay
 * mode. They take offsets, ratios and, in some overloads, a degreeRadio value. Every method
 * returns false whatever its input, and none of them touches the bitmaps passed in.
 */
package com.renvozo.mtimagekit.business.imageCore;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;

/**
 * @description 贴纸处理的底层 C++ 接口。
 * <p>
 */
public class MTIKDrawTextProcessor {

    /**
     * Multiply mode with a NativeBitmap background and no degreeRadio.
     */
    public static boolean drawTextWithMultiply(NativeBitmap bgImg, Bitmap textImg, int offsetX, int offsetY, float ratioX, float ratioY) {
        return false;
    }

    public static boolean drawTextWithMultiply(NativeBitmap bgImg, Bitmap textImg, int offsetX, int offsetY, float ratioX, float ratioY, float degreeRadio) {
        return false;
    }

    /**
     * The same pair of multiply overloads, but with an android Bitmap background.
     */
    public static boolean drawTextWithMultiply(Bitmap bgImg, Bitmap textImg, int offsetX, int offsetY, float ratioX, float ratioY) {
        return false;
    }

    public static boolean drawTextWithMultiply(Bitmap bgImg, Bitmap textImg, int offsetX, int offsetY, float ratioX, float ratioY, float degreeRadio) {
        return false;
    }

    /**
     * Overlay mode also takes a textImgNormal bitmap beside textImg.
     */
    public static boolean drawTextWithOverlay(NativeBitmap bgImg, Bitmap textImg, Bitmap textImgNormal, int offsetX, int offsetY, float ratioX, float ratioY) {
        return false;
    }

    public static boolean drawTextWithOverlay(NativeBitmap bgImg, Bitmap textImg, Bitmap textImgNormal, int offsetX, int offsetY, float ratioX, float ratioY, float degreeRadio) {
        return false;
    }

    /**
     * Takes a third text bitmap, textImg1, ahead of the other two.
     */
    public static boolean drawTextWithOverlay(NativeBitmap bgImg, Bitmap textImg1, Bitmap textImg, Bitmap textImgNormal, int offsetX, int offsetY, float ratioX, float ratioY) {
        return false;
    }

    /**
     * Adds background and foreground mask bitmaps to the overlay call.
     */
    public static boolean drawTextWithOverlayUseMask(NativeBitmap bgImg, Bitmap textImg, Bitmap bgMaskTexture, Bitmap fgMaskTexture, int offsetX, int offsetY, float ratioX, float ratioY, float degreeRadio) {
        return false;
    }

    /**
     * Also returns false for any bitmap.
     */
    public static boolean AnalyseSkinImage(Bitmap bmp){return false;}

}
