/*
 * Holds one outfit classification, a class number with its confidence, and copies field by field
 * with clone().
 */
package com.renvozo.mtlab.MTAiInterface.MTOutfitRecognitionModule;

/**
 * 穿搭识别.
 */
public class MTOutfitRecognition implements Cloneable {
    public int classID; // 分类编号
    public float confidence; // 置信度

    public MTOutfitRecognition() {
        this.classID = -1;
        this.confidence = 0.0f;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (MTOutfitRecognition) super.clone();
    }
}
