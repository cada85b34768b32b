/*
 * Static helpers that check facial landmark integrity and portrait composition, and blend a smear
 * mask into a bitmap. Each one runs a single native call through MTIKFunc.runSync without a
 * manager context. The result comes back through a one-element array whose default is false or
 * null.
 */
package com.renvozo.mtimagekit.filters.specialFilters.identityPhotoFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;

/**
 * Desc: 证件照图片处理接口
 */

public class MTIKIdentityPhotoProcess extends NativeBaseClass {

    /**
     * 检查人脸特征点是否完整
     */
    public static boolean checkFacialLandmarkIntegrity(final String originImagePath, final String landmarkFilePath) {
        // Starts as false, so the method returns false if the runnable never stores a result.
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nCheckFacialLandmarkIntegrity(originImagePath, landmarkFilePath);
            }
        });
        return ret[0];
    }

    /**
     * 根据抹图遮罩混合遮罩
     * @param originBitmap  原图
     * @param smearMaskBitmap  遮罩图
     * @param smearBitmap  抹图的预览图的Bitmap
     * @return
     */
    public static Bitmap mixMaskBySmearMask(final Bitmap originBitmap, final Bitmap smearMaskBitmap, final Bitmap smearBitmap) {
        // Starts as null, so the method returns null if the native blend is not performed.
        final Bitmap[] ret = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Blends the three bitmaps into a new one, as the Javadoc describes, and returns
                // it to the caller.
                ret[0] = nMixMaskBySmearMask(originBitmap, smearMaskBitmap, smearBitmap);
            }
        });

        return ret[0];
    }

    /**
     * 判断肖像的构图是否合法
     */
    public static boolean checkCompositionOfPortrait(final Bitmap originBitmap) {
        // Starts as false, so only a true result from the native check reaches the caller as true.
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nCheckCompositionOfPortrait(originBitmap);
            }
        });
        return ret[0];
    }


    private static native boolean nCheckFacialLandmarkIntegrity(String originImagePath, String landmarkFilePath);

    private static native Bitmap nMixMaskBySmearMask(Bitmap originBitmap, Bitmap smearMaskBitmap, Bitmap smearBitmap);

    private static native boolean nCheckCompositionOfPortrait(Bitmap originBitmap);

}
