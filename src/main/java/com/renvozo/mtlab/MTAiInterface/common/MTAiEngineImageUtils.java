/*
 * Connects engine images to drawing and to Bitmap output. The two Draw methods pass the image's
 * native handle with point paths or rectangles, a color value and a type to native code, which
 * returns a new MTAiEngineImage. CreateBitmapFromImage copies the image's Java byte buffer into a
 * newly created Bitmap.
 */
package com.renvozo.mtlab.MTAiInterface.common;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class MTAiEngineImageUtils extends MTAiEngineNativeBase {

    public static MTAiEngineImage DrawMaskPathsOnImage(MTAiEngineImage image, ArrayList<ArrayList<PointF>> paths2d, long rgb, int type) {
        return MTAiEngineImageUtils.nativeDrawMaskPathsOnImage(image.getNativeInstance(), paths2d, rgb, type);
    }

    public static MTAiEngineImage DrawMaskRectsOnImage(MTAiEngineImage image, ArrayList<RectF> mask_rects, long rgb, int type) {
        return MTAiEngineImageUtils.nativeDrawMaskRectsOnImage(image.getNativeInstance(), mask_rects, rgb, type);
    }

    /**
     * GRAY maps to ALPHA_8 (one byte per pixel) and every other format to ARGB_8888 (four bytes),
     * so a 100x50 RGBA image needs at least 20000 bytes or copyPixelsFromBuffer throws. Rows are
     * read using the bitmap's own row length, not the image stride. The buffer must be non-null,
     * which is not the case for images made from a byte array or a raw address.
     */
    public static Bitmap CreateBitmapFromImage(MTAiEngineImage image) {
        Bitmap image_bitmap;
        if (image.getPixelFormat() == MTAiEngineImage.PixelFormat.GRAY) {
            image_bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ALPHA_8);
        } else {
            image_bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // rewind is needed because copyPixelsToBuffer in createImageFromBitmap leaves the position
        // at the end of the data.
        image.getImageByteBuffer().rewind();
        image_bitmap.copyPixelsFromBuffer(image.getImageByteBuffer());
        return image_bitmap;
    }

    private static native MTAiEngineImage nativeDrawMaskPathsOnImage(long image, ArrayList<ArrayList<PointF>> paths2d, long rgb, int type);
    private static native MTAiEngineImage nativeDrawMaskRectsOnImage(long image, ArrayList<RectF> mask_rects, long rgb, int type);

}
