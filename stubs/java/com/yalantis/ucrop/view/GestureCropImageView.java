// Stand-in for uCrop (com.yalantis:ucrop; only 2.2.0 is served, built on the old support library, without the
// five-argument crop callback the app uses): only the members the app calls, written from its callers.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;

/** The crop image of a UCropView (the stand-in takes no gestures: the crop is the centred area). */
public class GestureCropImageView extends CropImageView {
    public GestureCropImageView(Context context) {
        super(context);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
