/*
 * Plain int codes for a detected face's skin tone, with -1 for unknown and 0 to 4 for the named
 * tones.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * 人脸肤色
 */
public class MTSkinColor {
    public static final int None   = -1; // 未知
    public static final int White  = 0;  // 白皙
    public static final int Yellow = 1;  // 黄皙
    public static final int Brown  = 2;  // 古铜
    public static final int Black  = 3;  // 深色
    public static final int Other  = 4;  // 其它

}
