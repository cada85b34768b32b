/*
 * Decides in native code whether an image and its face mask show short hair, after the Java side
 * rejects null or recycled bitmaps.
 */
package com.renvozo.mtimagekit.ai;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;

public class MTIKStaticHairDetectProcess extends NativeBaseClass {

    private static final String TAG = "MTIKStaticHairDetectProcess";

    /**
     * 判断是否为短发
     *
     * @param image    原始图
     * @param faceMask 人脸抠图
     * @return 是否为短发
     */
    public static boolean checkShortHair(Bitmap image, Bitmap faceMask) {

        // Bad input is logged and reported as false. A false result can therefore mean either "not
        // short hair" or "invalid bitmap".
        if (image == null || image.isRecycled() || faceMask == null || faceMask.isRecycled()){
            MTIKLog.e(TAG,"param is null.");
            return false;
        }
        return nCheckShortHair(image, faceMask);
    }

    private native static boolean nCheckShortHair(Bitmap image, Bitmap faceMask);
}
