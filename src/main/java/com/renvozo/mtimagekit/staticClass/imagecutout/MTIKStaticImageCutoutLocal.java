/*
 * Computes a body mask bitmap from a source bitmap through native code run inside
 * MTIKFunc.runSync.
 */
package com.renvozo.mtimagekit.staticClass.imagecutout;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;

public class MTIKStaticImageCutoutLocal extends NativeBaseClass{
    public Bitmap getBodyMaskImageFrom(Bitmap srcBitmap, boolean detectResult) {
        // The runnable can capture only effectively final locals, so it stores its result in this
        // one-element array, which is read after runSync returns.
        final Bitmap[] bitmaps = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null source skips the native call, so the method returns null.
                if (srcBitmap == null){
                    return;
                }
                bitmaps[0] = nGetBodyMaskImageFrom(srcBitmap, detectResult);
            }
        }, true);
        return bitmaps[0];
    }

    private static native Bitmap nGetBodyMaskImageFrom(Bitmap bitmap, boolean detectAutoResult);
}
