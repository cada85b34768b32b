/*
 * Declares an image-segmentation API whose methods all ignore their arguments and return a fixed
 * value (0 or false) or do nothing.
 */
package com.renvozo.mtimagekit.business.imageCore;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.staticClass.imageprocess.MTIKStaticInterPoint;
import com.renvozo.mtimagekit.staticClass.imageprocess.MTIKStaticOldFaceData;

import java.util.ArrayList;

public class MTIKImageSegment {

    public MTIKImageSegment() {
    }

    /**
     * Returns 0 whatever image, face data, sizes or flags are passed.
     */
    public  double setImage(NativeBitmap inputImage,
                            MTIKStaticOldFaceData oldFaceData,
                            MTIKStaticInterPoint interPoint,
                            int hairWidth,
                            int hairHeight,
                            int hairColor,
                            int mode,
                            int option,
                            boolean getImageColor,
                            boolean needScale) {
        return 0;
    }

    /**
     * Always returns false and leaves the bitmap untouched.
     */
    public boolean undo(android.graphics.Bitmap bmap, int max_size) {
        return false;
    }

    /**
     * Always returns false and leaves the bitmap untouched.
     */
    public  boolean redo(android.graphics.Bitmap bmap, int max_size) {
        return false;
    }

    public void reset() {

    }

    /**
     * Always returns false, so callers see every point list as not applied.
     */
    public boolean addPoints(ArrayList<android.graphics.PointF> points,
                             boolean type, boolean debug,
                             Bitmap resourceBitmap,
                             Bitmap edgeBitmap) {
        return false;
    }

    /**
     * Has no effect, and the radius is not stored.
     */
    public void setBrushRadius(int radius) {

    }
}
