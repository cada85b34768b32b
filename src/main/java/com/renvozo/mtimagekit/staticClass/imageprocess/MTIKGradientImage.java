/*
 * Produces a gradient bitmap from sticker fix info by calling native code inside MTIKFunc.runSync
 * and returning what it stored.
 */
package com.renvozo.mtimagekit.staticClass.imageprocess;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.param.MTIKStickerFixInfo;

public class MTIKGradientImage extends NativeBaseClass{
    private static final String TAG = "MTIKGradientImage";

    public Bitmap getGradientImage(final MTIKStickerFixInfo fixinfo) {
        // A one-element array lets the runnable, which can capture only effectively final locals,
        // hand back the bitmap.
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetGradientImage(fixinfo);
            }
        }, null);
        return result[0];
    }

    native Bitmap nGetGradientImage(final MTIKStickerFixInfo fixInfo);
}
