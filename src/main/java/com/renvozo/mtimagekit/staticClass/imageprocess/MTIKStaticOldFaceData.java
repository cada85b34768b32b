/*
 * Setters and getters for the detection size, face count, first-face gender, per-face rectangles
 * and 2D or 83-point landmarks, with each face addressed by an index. An instance is passed as the
 * face input to MTIKStaticInterPoint.run and to MTIKStaticRemoveSpotsProcess.
 */
package com.renvozo.mtimagekit.staticClass.imageprocess;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class MTIKStaticOldFaceData {
    public void setDetectSize(int immageWidth, int imageHigh) {

    }

    public int getFirstFaceGender() {
        return 0;
    }

    public void setFirstFaceGender(int gender) {
    }

    public ArrayList<Integer> getFaceIndexArrayWithTeeth() {
        return null;
    }

    public int getFaceCount() {
        return 0;
    }

    public void setFaceCount(int count) {
    }

    public void setFaceRect(RectF face, int index) {

    }

    /**
     * Same index-based setter as the overload below, but it also takes a separate float array of
     * teeth landmarks.
     */
    public boolean setFaceLandmark2D(PointF[] landmark, float[] teethLandmark, int index) {
        return false;
    }

    public boolean setFaceLandmark2D(PointF[] landmark, int index) {
        return false;
    }

    public boolean setFaceLandmark83(PointF[] landmark, int index) {
        return false;
    }

    public long nativeInstance() {
        return 0;
    }
}
