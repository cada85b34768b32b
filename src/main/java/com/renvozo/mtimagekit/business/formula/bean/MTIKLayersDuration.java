/*
 * Plain holder for timing values in float fields, each starting at zero; the base model keeps one
 * in mRenderTime.
 */
package com.renvozo.mtimagekit.business.formula.bean;

public class MTIKLayersDuration implements Cloneable {
    public float totalDuration = 0;
    public float renderDuration = 0;
    public float aiTotalDetection = 0;
    public float faceDetection = 0;
    public float skinDetection = 0;
    public float face3dDetection = 0;
}
