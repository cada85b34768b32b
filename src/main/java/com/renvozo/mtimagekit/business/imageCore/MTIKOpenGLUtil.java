/*
 * Defines zero-valued OpenGL handle constants; the texture-readback helper returns null and the
 * framebuffer-binding helper returns false.
 */
package com.renvozo.mtimagekit.business.imageCore;

import android.graphics.Bitmap;

public class MTIKOpenGLUtil {

    /**
     * OpenGL reserves name 0 for "no object", so these values mark a handle that has not been
     * created.
     */
    public static final int NO_PROGRAM = 0;
    public static final int NO_TEXTURE = 0;
    public static final int NO_FRAMEBUFFER =  0;

    /**
     * Returns null whatever texture, size, viewport or sampler is passed.
     */
    public static android.graphics.Bitmap getBitmapFromTexture(
            int texture,
            int bitmap_w,
            int bitmap_h,
            int viewPort_w,
            int viewPort_h,
            int sampler_id){
        Bitmap resultBitmap = null;
        return resultBitmap;
    }

    /**
     * Always returns false, reporting that nothing was bound.
     */
    public static boolean bindFBO(int Fbo, int texture) {
        return false;
    }
}
