// Stand-in for uCrop (com.yalantis:ucrop; only 2.2.0 is served, built on the old support library, without the
// five-argument crop callback the app uses): only the members the app calls, written from its callers.
package com.yalantis.ucrop.callback;

import android.net.Uri;

/** The result of cropping and saving an image. */
public interface BitmapCropCallback {
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
