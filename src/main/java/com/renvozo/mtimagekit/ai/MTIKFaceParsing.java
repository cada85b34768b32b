/*
 * Holds a face-parsing mask bitmap together with its matrix and detection size.
 */
package com.renvozo.mtimagekit.ai;

import android.graphics.Bitmap;
import android.util.SizeF;

public class MTIKFaceParsing {
    public Bitmap faceParsingMask;
    public float[] faceParsingMatrix;
    public SizeF detectSize;
}
