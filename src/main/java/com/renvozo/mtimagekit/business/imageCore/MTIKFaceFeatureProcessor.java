/*
 * Static face-feature entry points that return null whatever their arguments, so a caller must
 * handle a null array or mask.
 */
package com.renvozo.mtimagekit.business.imageCore;

import android.graphics.RectF;

import com.renvozo.core.types.NativeBitmap;

public class MTIKFaceFeatureProcessor {

    public static RectF[] faceFeatureDetect(RectF faceRect[], RectF effectRect, Boolean isVideoMode) { return null; }

    /**
     * The second overload adds a faceId, and both overloads return null.
     */
    public static NativeBitmap GetMoleMask(int width, int height, RectF faceRect[], RectF effectRect, Boolean isVideoMode) { return null; }

    public static NativeBitmap GetMoleMask(int width, int height, RectF faceRect[], RectF effectRect, Boolean isVideoMode, int faceId) { return null; }


}
