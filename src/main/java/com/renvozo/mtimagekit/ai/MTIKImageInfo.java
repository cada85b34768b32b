/*
 * Records image detection metrics: face count, a face crop rectangle and face share, a skin crop
 * rectangle and skin share, and a combined skin-and-face rectangle and share. toString formats
 * these in one line, with rectToString turning each rectangle into text.
 */
package com.renvozo.mtimagekit.ai;

import com.renvozo.mtimagekit.util.MTIKRectF;

/**
 * 图像检测信息
 */
public class MTIKImageInfo {

    /**
     * The fields have package-private access, so only classes in this package can set them; the
     * counts and shares start at zero and the rectangles start as null.
     */
    int      faceCount = 0;
    MTIKRectF faceCropRect;
    float    facePercent = 0f;
    MTIKRectF skinCropRect;
    float    skinPercent = 0f;
    MTIKRectF skinCropRectWithFace;
    float    skinPercentWithFace = 0f;

    @Override
    public String toString() {
        return "MTIKImageInfo{" +
                "人脸数量=" + faceCount +
                ", 人脸裁图区域=" + rectToString(faceCropRect) +
                ", 人脸占比=" + facePercent +
                ", 皮肤裁图区域=" + rectToString(skinCropRect) +
                ", 皮肤占比=" + skinPercent +
                ", 皮肤和人脸区域=" + rectToString(skinCropRectWithFace) +
                ", 皮肤和人脸占比=" + skinPercentWithFace +
                '}';
    }

    /**
     * A null rectangle prints as "null", so toString does not throw when a rectangle is unset;
     * otherwise x and y are printed as left and top, e.g. [left=0.1, top=0.2, width=0.5,
     * height=0.4].
     */
    private String rectToString(MTIKRectF rect) {
        if(rect == null) {
            return "null";
        }
        return "["+
                "left=" + rect.x +
                ", top=" + rect.y +
                ", width=" + rect.width +
                ", height=" + rect.height+
                ']';
    }
}
