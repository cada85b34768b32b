/*
 * Two run overloads each take an image, as an Android Bitmap or a NativeBitmap, together with face
 * data, and getLandmarks takes a point count and a PointType; MTIKStaticRemoveSpotsProcess
 * receives an instance of this class next to the face data.
 */
package com.renvozo.mtimagekit.staticClass.imageprocess;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;

public class MTIKStaticInterPoint {
    public MTIKStaticInterPoint() {
    }

    public boolean run(Bitmap resource, MTIKStaticOldFaceData inFaceData) {
        return false;
    }

    public boolean run(NativeBitmap resource, MTIKStaticOldFaceData inFaceData) {
        return false;
    }

    public ArrayList<PointF> getLandmarks(int landmarkNum, PointType type) {
        return null;
    }

    public long nativeInstance() {
        return 0;
    }

    public enum PointType {
        TYPE_171(171),
        TYPE_211(211),
        TYPE_310(310);
        /**
         * Set from the constructor argument, so each constant carries the number in its name; for
         * example, TYPE_211 holds 211.
         */
        final int nativeInt;

        PointType(int nativeValue) {
            nativeInt = nativeValue;
        }
    }
}
