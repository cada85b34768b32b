/*
 * Holds confidence values for eyebrows, eyes, nose and lips, plus a partial-face flag; eyebrow and
 * eye scores are split into left and right values in small nested holders.
 */
package com.renvozo.mtimagekit.ai;

// 五官信息
public class MTIKFacialFeature {
    // 眉毛置信度
    public static class EyebrowScore {
        public float left;
        public float right;
    }
    // 眼睛置信度
    public static class EyeScore {
        public float left;
        public float right;
    }

    // 是否半脸
    public boolean isPartialFace;
    // 眉毛置信度
    public EyebrowScore eyebrowScore;
    // 眼睛置信度
    public EyeScore eyeScore;
    // 鼻子置信度
    public float noseScore;
    // 嘴巴置信度
    public float lipScore;
}
