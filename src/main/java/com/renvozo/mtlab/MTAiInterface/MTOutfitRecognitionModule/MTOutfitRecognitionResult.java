/*
 * Carries an outfit-recognition result with deep-copy support, plus a static lookup that turns a
 * class number into a label string. clone() copies the fields, then gives the copy its own size
 * object and its own cloned element for each recognition.
 */
package com.renvozo.mtlab.MTAiInterface.MTOutfitRecognitionModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 穿搭识别结果.
 */
public class MTOutfitRecognitionResult implements Cloneable {
    /**
     * 输入图片的大小.
     */
    public MTAiEngineSize size;
    /**
     * 分类结果.
     */
    public MTOutfitRecognition[] outfitRecognitions;
    /**
     * 图片的主方向.
     */
    public int orientation;
    /**
     * 是否已归一化.
     */
    public boolean normalize;
    /**
     * 运行时间（ms）.
     */
    public float runTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTOutfitRecognitionResult result = (MTOutfitRecognitionResult) super.clone();
        if (result == null) {
            return result;
        }
        if (size != null) {
            result.size = new MTAiEngineSize(size.width, size.height);
        }

        // Null or empty arrays are kept as super.clone() copied them; only non-empty arrays are
        // rebuilt.
        if (null != outfitRecognitions && outfitRecognitions.length > 0) {
            MTOutfitRecognition[] newOutfits = new MTOutfitRecognition[outfitRecognitions.length];
            for (int i = 0; i < outfitRecognitions.length; i++) {
                newOutfits[i] = (MTOutfitRecognition) outfitRecognitions[i].clone();
            }
            result.outfitRecognitions = newOutfits;
        }
        return result;
    }

    /**
     * Passes classID and the chinese flag straight to native code and returns its string; no range
     * check is made on classID here.
     */
    public static String GetOutfitRecognitionLabelName(int classID, boolean chinese) {
        return nativeGetOutfitRecognitionLabelName(classID, chinese);
    }

    private static native String nativeGetOutfitRecognitionLabelName(int classID, boolean chinese);
}
